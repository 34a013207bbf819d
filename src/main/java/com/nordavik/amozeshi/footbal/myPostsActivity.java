/*
 * Hosts three tabs (clubs, coaches and competitions) that swap a fragment into R.id.frame.
 * onCreate opens the club tab. Each tab click replaces the frame with a new fragment of its type
 * and restyles all three headers so only the chosen one is highlighted. The current tab is kept
 * only in the views' visibility and colors; no field records which tab is active.
 */
package com.nordavik.amozeshi.footbal;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.nordavik.amozeshi.footbal.Fragments.MyClubListFragment;
import com.nordavik.amozeshi.footbal.Fragments.MyCoachFragment;
import com.nordavik.amozeshi.footbal.Fragments.MyCompetitioFragment;

public class myPostsActivity extends AppCompatActivity {
    ImageView back,club_img,coach_img,comp_img;
    TextView club_text,coach_text,comp_text;
    LinearLayout club_tab,coach_tab,comp_tab;
    View club_v,coach_v,comp_v;
    /**
     * Public and static so other classes can reach this screen's fragment manager; each onCreate
     * overwrites it with the newest activity's manager, and nothing here clears it.
     */
    public static FragmentManager fm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        INIT();
        fm = getSupportFragmentManager();
        // Opens on the club tab; the styling below repeats the club-tab handler by hand because no
        // listener runs for the first selection.
        fm.beginTransaction().replace(R.id.frame, new MyClubListFragment()).commit();
        // INVISIBLE rather than GONE keeps each underline's space, so the tab row does not shift
        // when the selection moves.
        coach_v.setVisibility(View.INVISIBLE);
        coach_text.setTextColor(getResources().getColor(R.color.address));
        // MULTIPLY tints the icon with the given color, so idle icons take the address color and
        // the chosen one dark_gray, matching their text.
        coach_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);
        comp_v.setVisibility(View.INVISIBLE);
        comp_text.setTextColor(getResources().getColor(R.color.address));
        comp_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);
        club_v.setVisibility(View.VISIBLE);
        club_text.setTextColor(getResources().getColor(R.color.dark_gray));
        club_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.dark_gray), android.graphics.PorterDuff.Mode.MULTIPLY);
        club_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace() drops whatever fragment is in the frame, so tapping the tab that is
                // already open still rebuilds it. No transaction is added to the back stack, so
                // the back key leaves the screen rather than returning to the previous tab.
                fm.beginTransaction().replace(R.id.frame, new MyClubListFragment()).commit();
                club_v.setVisibility(View.VISIBLE);
                club_text.setTextColor(getResources().getColor(R.color.dark_gray));
                club_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.dark_gray), android.graphics.PorterDuff.Mode.MULTIPLY);
                coach_v.setVisibility(View.INVISIBLE);
                coach_text.setTextColor(getResources().getColor(R.color.address));
                coach_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);
                comp_v.setVisibility(View.INVISIBLE);
                comp_text.setTextColor(getResources().getColor(R.color.address));
                comp_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);

            }
        });
        coach_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the club tab: the coach fragment replaces the frame, and only
                // the coach header gets the visible underline and dark_gray color.
                fm.beginTransaction().replace(R.id.frame, new MyCoachFragment()).commit();
                club_v.setVisibility(View.INVISIBLE);
                club_text.setTextColor(getResources().getColor(R.color.address));
                club_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);
                coach_v.setVisibility(View.VISIBLE);
                coach_text.setTextColor(getResources().getColor(R.color.dark_gray));
                coach_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.dark_gray), android.graphics.PorterDuff.Mode.MULTIPLY);
                comp_v.setVisibility(View.INVISIBLE);
                comp_text.setTextColor(getResources().getColor(R.color.address));
                comp_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);

            }
        });
        comp_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three handlers sets all nine header properties, so adding a tab
                // means changing every handler and the first styling in onCreate.
                fm.beginTransaction().replace(R.id.frame, new MyCompetitioFragment()).commit();
                club_v.setVisibility(View.INVISIBLE);
                club_text.setTextColor(getResources().getColor(R.color.address));
                club_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);
                coach_v.setVisibility(View.INVISIBLE);
                coach_text.setTextColor(getResources().getColor(R.color.address));
                coach_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);
                comp_v.setVisibility(View.VISIBLE);
                comp_text.setTextColor(getResources().getColor(R.color.dark_gray));
                comp_img.setColorFilter(ContextCompat.getColor(myPostsActivity.this, R.color.dark_gray), android.graphics.PorterDuff.Mode.MULTIPLY);

            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    /**
     * Only binds views; fm is assigned after INIT in onCreate, and the listeners that use these
     * fields are set after both.
     */
    private void INIT() {
        back = (ImageView) findViewById(R.id.back);
        club_text =(TextView) findViewById(R.id.club_text);
        club_img = (ImageView) findViewById(R.id.club_img);
        club_tab = (LinearLayout) findViewById(R.id.club_tab);
        club_v = findViewById(R.id.club_v);
        coach_text =(TextView) findViewById(R.id.coach_text);
        coach_img = (ImageView) findViewById(R.id.coach_img);
        coach_tab = (LinearLayout) findViewById(R.id.coach_tab);
        coach_v = findViewById(R.id.coach_v);
        comp_text =(TextView) findViewById(R.id.comp_text);
        comp_img = (ImageView) findViewById(R.id.comp_img);
        comp_tab = (LinearLayout) findViewById(R.id.comp_tab);
        comp_v = findViewById(R.id.comp_v);
    }

}
