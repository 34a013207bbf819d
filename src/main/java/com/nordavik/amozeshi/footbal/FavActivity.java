/*
 * Shows two favourites lists on one screen by swapping a LearnFavFragment or a StockFavFragment
 * into the R.id.frame container. onCreate looks up the views through INIT, opens the learn list by
 * default, and wires the two tabs and the back arrow. Each tab click replaces the container's
 * fragment with a new instance and then calls setTab, so the underline and text colours match the
 * list shown. The fragment manager is kept in a field because all three transactions go through
 * it.
 */
package com.nordavik.amozeshi.footbal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.nordavik.amozeshi.footbal.Fragments.LearnFavFragment;
import com.nordavik.amozeshi.footbal.Fragments.StockFavFragment;

// The favourites: learn items and stock ads in two tabs, as myPostsActivity shows the user's posts
public class FavActivity extends AppCompatActivity {
    ImageView back;
    TextView learn_text, stock_text;
    LinearLayout learn_tab, stock_tab;
    View learn_v, stock_v;
    FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        // INIT must run first, because setTab and the listeners below use the views it looks up
        // and would otherwise hit null fields.
        INIT();
        fm = getSupportFragmentManager();
        // Every switch builds a fresh fragment, so no list state carries over from one tab click
        // to the next.
        fm.beginTransaction().replace(R.id.frame, new LearnFavFragment()).commit();
        setTab(learn_v, learn_text, stock_v, stock_text);
        learn_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fm.beginTransaction().replace(R.id.frame, new LearnFavFragment()).commit();
                setTab(learn_v, learn_text, stock_v, stock_text);
            }
        });
        stock_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fm.beginTransaction().replace(R.id.frame, new StockFavFragment()).commit();
                // The arguments are the reverse of the learn tab's: the stock underline and text
                // become active and the learn ones turn grey.
                setTab(stock_v, stock_text, learn_v, learn_text);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // the active tab underlined in dark grey, the other one grey
    private void setTab(View activeV, TextView activeText, View otherV, TextView otherText) {
        // INVISIBLE rather than GONE keeps the hidden underline's space in the layout.
        activeV.setVisibility(View.VISIBLE);
        activeText.setTextColor(getResources().getColor(R.color.dark_gray));
        otherV.setVisibility(View.INVISIBLE);
        otherText.setTextColor(getResources().getColor(R.color.address));
    }

    private void INIT() {
        back = (ImageView) findViewById(R.id.back);
        learn_text = (TextView) findViewById(R.id.learn_text);
        learn_tab = (LinearLayout) findViewById(R.id.learn_tab);
        learn_v = findViewById(R.id.learn_v);
        stock_text = (TextView) findViewById(R.id.stock_text);
        stock_tab = (LinearLayout) findViewById(R.id.stock_tab);
        stock_v = findViewById(R.id.stock_v);
    }
}
