/*
 * Reuses PostFragment's tab handling with two tabs: the constructor replaces the page number,
 * layout and id arrays before onCreateView reads them. select sends both tabs to InNewsFragment
 * and tells it which one through an "out" argument.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;

// tab 3 of MainActivity: internal news (GL.NewsActiveFragment 1) and foreign news (2), both InNewsFragment
public class NewsFragment extends PostFragment
{
    public NewsFragment()
    {
        page = 3;
        layout = R.layout.fragment_news_tabs;
        tabs = new int[]{R.id.in_tab, R.id.out_tab};
        texts = new int[]{R.id.in_text, R.id.out_text};
        imgs = new int[]{R.id.in_img, R.id.out_img};
        vs = new int[]{R.id.in_v, R.id.out_v};
    }

    @Override
    Fragment select(int tab)
    {
        GL.NewsActiveFragment = tab;
        Fragment fragment = new InNewsFragment();
        Bundle bundle = new Bundle();
        // Tab 2 gives out=true and tab 1 gives out=false; this flag is the only difference between
        // the two lists.
        bundle.putBoolean("out", tab == 2);
        fragment.setArguments(bundle);
        return fragment;
    }
}
