/*
 * Hosts a row of sub-tabs, each swapping a child list fragment into R.id.frame through the child
 * fragment manager. The page, layout and parallel id arrays are package fields, so a subclass such
 * as NewsFragment can replace them in its constructor. Index i in tabs, texts, imgs and vs must
 * describe the same tab. show calls select, which records the active tab and builds the child,
 * then recolours every tab.
 */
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

// tab 2 of MainActivity: competition videos (GL.PostActiveFragment 1), posts (2), analysis (3), slow-motion videos (4)
public class PostFragment extends Fragment
{
    int page = 2;
    int layout = R.layout.fragment_post;
    int[] tabs = {R.id.comp_tab, R.id.posts_tab, R.id.analiz_tab, R.id.slow_tab};
    int[] texts = {R.id.comp_text, R.id.posts_text, R.id.analiz_text, R.id.slow_text};
    int[] imgs = {R.id.comp_img, R.id.posts_img, R.id.analiz_img, R.id.slow_img};
    int[] vs = {R.id.comp_v, R.id.posts_v, R.id.analiz_v, R.id.slow_v};
    View v;
    FragmentManager fm;

    private SharedPreferences shared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(layout, container, false);
        shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);

        fm = getChildFragmentManager();
        // show needs both v and fm, so it can run only after both are set; the first sub-tab is
        // always shown when the view is created.
        show(1);
        // ACTIVE_TAB defaults to 3, so when nothing is saved only the fragment whose page is 3
        // sets the title here.
        if(shared.getInt("ACTIVE_TAB",3) == page) MainActivity.setTopTitle(page);

        for (int i = 0; i < tabs.length; i++)
        {
            // Tabs are numbered from 1, so the index is shifted by one; the local is final so the
            // listener can capture its own copy.
            final int tab = i + 1;
            v.findViewById(tabs[i]).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    show(tab);
                    MainActivity.setTopTitle(page);
                }
            });
        }

        return v;
    }

    // the child list of a sub-tab, which becomes the active one
    Fragment select(int tab)
    {
        GL.PostActiveFragment = tab;
        // Any tab other than 1, 2 or 3 falls through to SlowVideoFragment.
        return tab == 1 ? new CompetitionVideoFragment() : tab == 2 ? new PostListFragment() : tab == 3 ? new AnalizFragment() : new SlowVideoFragment();
    }

    private void show(int tab)
    {
        fm.beginTransaction()
                .replace(R.id.frame, select(tab))
                .commit();

        for (int i = 0; i < tabs.length; i++)
        {
            // The selected tab's underline, text and icon tint use dark_gray and the others use
            // address. For example, tab 2 lights only index 1.
            int color = i + 1 == tab ? R.color.dark_gray : R.color.address;
            v.findViewById(vs[i]).setVisibility(i + 1 == tab ? View.VISIBLE : View.INVISIBLE);
            ((TextView) v.findViewById(texts[i])).setTextColor(getResources().getColor(color));
            ((ImageView) v.findViewById(imgs[i])).setColorFilter(ContextCompat.getColor(getActivity(), color), PorterDuff.Mode.MULTIPLY);
        }
    }
}
