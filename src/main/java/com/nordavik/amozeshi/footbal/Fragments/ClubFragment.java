/*
 * Hosts three tabs, each of which swaps a different child fragment (ClubListFragment,
 * coachFragment or CompetitioFragment) into R.id.frame and restyles the tab bar so the chosen tab
 * stands out. onCreateView loads ClubListFragment first and styles the bar as if the club tab had
 * been clicked. Each click handler repeats the swap and the styling for its own tab. The chosen
 * tab is also recorded in GL.ClubActiveFragment as 1, 2 or 3. A banner ad is loaded only when the
 * TABLIGHAT preference is true.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.MainActivity;
import com.nordavik.amozeshi.footbal.R;

import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;
import ir.tapsell.sdk.bannerads.TapsellBannerViewEventListener;

public class ClubFragment extends Fragment
{
    /**
     * Each tab has an image, a label, a clickable container and an indicator view. INIT finds all
     * of them, and they are restyled together on every switch.
     */
    ImageView club_img,coach_img,comp_img;
    TextView club_text,coach_text,comp_text;
    LinearLayout club_tab,coach_tab,comp_tab;
    View club_v,coach_v,comp_v;
    /**
     * Static, so code outside this instance can reach it. Each onCreateView replaces it with this
     * fragment's own child manager, so it always points to the most recently created ClubFragment.
     */
    public static FragmentManager fm;

    private SharedPreferences shared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_club,container,false);
        
        // INIT must run before anything else here, because it loads shared and every tab view used
        // below.
        INIT(v);

        // A missing preference reads as false, so ads stay off until TABLIGHAT has been saved as
        // true.
        if(shared.getBoolean("TABLIGHAT",false))
            ShowAds(v);

        fm = getChildFragmentManager();
        // The child manager ties the nested fragment's lifecycle to this fragment. replace removes
        // whatever fragment the frame held before.
        fm.beginTransaction()
                .replace(R.id.frame, new ClubListFragment())
                .commit();

        // 1 marks ClubListFragment, the same value the club tab sets. The other two tabs set 2 and
        // 3.
        GL.ClubActiveFragment = 1;
        // The title is set here only when ACTIVE_TAB is 0. A missing value defaults to 3, which
        // skips the call. The tab clicks below set the title unconditionally.
        if(shared.getInt("ACTIVE_TAB",3) == 0) MainActivity.setTopTitle(0);

        // Unselected styling: the indicator is hidden but still takes up space (INVISIBLE, not
        // GONE), and the text and icon use the address color. MULTIPLY tints the icon by
        // multiplying its pixels with that color.
        coach_v.setVisibility(View.INVISIBLE);
        coach_text.setTextColor(getResources().getColor(R.color.address));
        coach_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.address), PorterDuff.Mode.MULTIPLY);
        comp_v.setVisibility(View.INVISIBLE);
        comp_text.setTextColor(getResources().getColor(R.color.address));
        comp_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.address), PorterDuff.Mode.MULTIPLY);

        // Selected styling: the indicator is shown, and the text and icon use dark_gray.
        club_v.setVisibility(View.VISIBLE);
        club_text.setTextColor(getResources().getColor(R.color.dark_gray));
        club_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.dark_gray), PorterDuff.Mode.MULTIPLY);

        club_tab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each click creates a new fragment instance, even when its tab is already
                // selected, so that tab's content is rebuilt.
                fm.beginTransaction()
                        .replace(R.id.frame, new ClubListFragment())
                        .commit();
                GL.ClubActiveFragment = 1;

                club_v.setVisibility(View.VISIBLE);
                club_text.setTextColor(getResources().getColor(R.color.dark_gray));
                club_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.dark_gray), PorterDuff.Mode.MULTIPLY);
                coach_v.setVisibility(View.INVISIBLE);
                coach_text.setTextColor(getResources().getColor(R.color.address));
                coach_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.address), PorterDuff.Mode.MULTIPLY);
                comp_v.setVisibility(View.INVISIBLE);
                comp_text.setTextColor(getResources().getColor(R.color.address));
                comp_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.address), PorterDuff.Mode.MULTIPLY);

                // Every tab click passes 0, the same value used at creation.
                MainActivity.setTopTitle(0);
            }
        });

        coach_tab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                fm.beginTransaction()
                        .replace(R.id.frame, new coachFragment())
                        .commit();
                GL.ClubActiveFragment = 2;

                // Every handler sets all three views of every tab, so no highlight is left over
                // from whichever tab was selected before.
                club_v.setVisibility(View.INVISIBLE);
                club_text.setTextColor(getResources().getColor(R.color.address));
                club_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.address), PorterDuff.Mode.MULTIPLY);
                coach_v.setVisibility(View.VISIBLE);
                coach_text.setTextColor(getResources().getColor(R.color.dark_gray));
                coach_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.dark_gray), PorterDuff.Mode.MULTIPLY);
                comp_v.setVisibility(View.INVISIBLE);
                comp_text.setTextColor(getResources().getColor(R.color.address));
                comp_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.address), PorterDuff.Mode.MULTIPLY);

                MainActivity.setTopTitle(0);
            }
        });

        comp_tab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                fm.beginTransaction()
                        .replace(R.id.frame, new CompetitioFragment())
                        .commit();
                GL.ClubActiveFragment = 3;

                club_v.setVisibility(View.INVISIBLE);
                club_text.setTextColor(getResources().getColor(R.color.address));
                club_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.address), PorterDuff.Mode.MULTIPLY);
                coach_v.setVisibility(View.INVISIBLE);
                coach_text.setTextColor(getResources().getColor(R.color.address));
                coach_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.address), PorterDuff.Mode.MULTIPLY);
                comp_v.setVisibility(View.VISIBLE);
                comp_text.setTextColor(getResources().getColor(R.color.dark_gray));
                comp_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.dark_gray), PorterDuff.Mode.MULTIPLY);

                MainActivity.setTopTitle(0);
            }
        });

        return v;
    }

    private void INIT(View v)
    {
        shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);

        club_text = v.findViewById(R.id.club_text);
        club_img = v.findViewById(R.id.club_img);
        club_tab = v.findViewById(R.id.club_tab);
        club_v = v.findViewById(R.id.club_v);

        coach_text = v.findViewById(R.id.coach_text);
        coach_img = v.findViewById(R.id.coach_img);
        coach_tab = v.findViewById(R.id.coach_tab);
        coach_v = v.findViewById(R.id.coach_v);

        comp_text = v.findViewById(R.id.comp_text);
        comp_img = v.findViewById(R.id.comp_img);
        comp_tab = v.findViewById(R.id.comp_tab);
        comp_v = v.findViewById(R.id.comp_v);
    }

    private void ShowAds(View view)
    {
        // The banner view lives in this fragment's layout. Only its visibility is changed here,
        // and only when an ad arrives.
        final TapsellBannerView banner = (TapsellBannerView) view.findViewById(R.id.banner);
        // Asks for a 320x50 banner for the given zone. The outcome is reported through the
        // listener set next.
        banner.loadAd(getActivity(), "YOUR_TAPSELL_ZONE_ID", TapsellBannerType.BANNER_320x50);
        banner.setEventListener(new TapsellBannerViewEventListener()
        {
            @Override
            public void onRequestFilled()
            {
                // The banner is shown only after a filled request. The other callbacks leave it as
                // the layout set it.
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideBannerView()
            {

            }

            @Override
            public void onNoAdAvailable()
            {

            }

            @Override
            public void onNoNetwork()
            {

            }

            @Override
            public void onError(String s)
            {

            }
        });
    }
}
