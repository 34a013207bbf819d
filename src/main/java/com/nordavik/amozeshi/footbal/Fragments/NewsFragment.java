package com.nordavik.amozeshi.footbal.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.MainActivity;
import com.nordavik.amozeshi.footbal.R;

// tab 3 of MainActivity: internal news (GL.NewsActiveFragment 1) and foreign news (2), both InNewsFragment
public class NewsFragment extends Fragment
{
    int[] tabs = {R.id.in_tab, R.id.out_tab};
    int[] texts = {R.id.in_text, R.id.out_text};
    int[] imgs = {R.id.in_img, R.id.out_img};
    int[] vs = {R.id.in_v, R.id.out_v};
    View v;
    FragmentManager fm;

    private SharedPreferences shared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.fragment_news_tabs, container, false);
        shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);

        fm = getChildFragmentManager();
        show(1);
        if(shared.getInt("ACTIVE_TAB",3) == 3) MainActivity.setTopTitle(3);

        for (int i = 0; i < tabs.length; i++)
        {
            final int tab = i + 1;
            v.findViewById(tabs[i]).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    show(tab);
                    MainActivity.setTopTitle(3);
                }
            });
        }

        return v;
    }

    private void show(int tab)
    {
        Fragment fragment = new InNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("out", tab == 2);
        fragment.setArguments(bundle);
        fm.beginTransaction()
                .replace(R.id.frame, fragment)
                .commit();
        GL.NewsActiveFragment = tab;

        for (int i = 0; i < tabs.length; i++)
        {
            int color = i + 1 == tab ? R.color.dark_gray : R.color.address;
            v.findViewById(vs[i]).setVisibility(i + 1 == tab ? View.VISIBLE : View.INVISIBLE);
            ((TextView) v.findViewById(texts[i])).setTextColor(getResources().getColor(color));
            ((ImageView) v.findViewById(imgs[i])).setColorFilter(ContextCompat.getColor(getActivity(), color), PorterDuff.Mode.MULTIPLY);
        }
    }
}
