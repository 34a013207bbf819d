/*
 * Runs a multi-step form in the R.id.frame container and keeps a row of four tab indicators in
 * step with how many steps are open. The step fragments are kept in a stack stored under the key
 * "ADD_COUCH". pushFragment adds a step on top of the earlier ones, and popFragment removes the
 * top one. Each call moves activetab by one and repaints the tabs through set_tab. The back key
 * pops steps until one is left, then finishes the activity. Activity results are handed to the
 * step on top.
 */
package com.nordavik.amozeshi.footbal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nordavik.amozeshi.footbal.Fragments.couchInfoFragment;

import java.util.HashMap;
import java.util.Stack;

public class addCoucherActivity extends AppCompatActivity {

    private ImageView close;
    /**
     * Maps an operation name to its stack of steps. INIT creates only "ADD_COUCH", so any other
     * key makes stack.get return null.
     */
    private HashMap<String, Stack<Fragment>> stack;
    /**
     * Static field that every onCreate overwrites, so getInstance returns the most recently
     * created activity.
     */
    public static addCoucherActivity addCoucherActivity_closer;
    LinearLayout ln1, ln2, ln3, ln4;
    TextView t1, t2, t3, t4;
    ImageView img1, img2, img3, img4;

    /**
     * One-based number of the highlighted tab, raised by each push and lowered by each pop. It
     * starts at 0, so the first push highlights tab 1.
     */
    int activetab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coucher);

        addCoucherActivity_closer = this;

        INIT();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // A fresh start pushes the first step. After recreation the fragment manager has already
        // re-added the steps, so they are only put back on the stack, with no new transaction. The
        // counter is raised once per step: three restored steps leave tab 3 highlighted.
        if (savedInstanceState == null) pushFragment(new couchInfoFragment(), "ADD_COUCH", R.id.frame, null);
        else for (Fragment step : getSupportFragmentManager().getFragments()) // the steps the system restored
            if (step.getId() == R.id.frame) {
                stack.get("ADD_COUCH").push(step);
                set_tab(++activetab);
            }
    }

    private void INIT() {
        close = findViewById(R.id.back);

        ln1 = findViewById(R.id.ln1);
        ln2 = findViewById(R.id.ln2);
        ln3 = findViewById(R.id.ln3);
        ln4 = findViewById(R.id.ln4);

        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        t3 = findViewById(R.id.t3);
        t4 = findViewById(R.id.t4);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);

        // Must run before any push, because pushFragment and popFragment look their stack up by
        // key.
        stack = new HashMap<>();
        stack.put("ADD_COUCH", new Stack<Fragment>());
    }

    private void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // With only the first step left, back closes the activity instead of leaving the frame
        // empty.
        int position = stack.get("ADD_COUCH").size();
        if (position > 1) {
            popFragment("ADD_COUCH");
        } else {
            close();
        }
    }

    public static addCoucherActivity getInstance() {
        return addCoucherActivity_closer;
    }

    public void pushFragment(Fragment fragment, String operation, int resId, Bundle infoToPass) {
        // The tab is repainted before the transaction. A fifth step highlights nothing, because
        // set_tab handles only positions 1 to 4.
        ++activetab;
        set_tab(activetab);
        stack.get(operation).push(fragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);

        fragment.setArguments(infoToPass);
        // add, not replace, keeps earlier steps in the container beneath the new one. That is why
        // a pop only has to remove the top fragment to show the previous step.
        ft.add(resId, fragment);

        ft.commit();
    }

    public void popFragment(String operation) {
        try {
            // The counter is lowered before the stack is read. On an empty stack lastElement
            // throws, and the catch below ignores it.
            --activetab;
            set_tab(activetab);
            Fragment lastPop = stack.get(operation).lastElement();
            stack.get(operation).pop();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
            ft.remove(lastPop);
            ft.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Resets all four indicators to neutral, then highlights the one at position. Any value
     * outside 1 to 4 leaves all of them neutral.
     */
    void set_tab(int position) {

        ln1.setBackgroundResource(R.drawable.nav_btn_bg);
        ln2.setBackgroundResource(R.drawable.nav_btn_bg);
        ln3.setBackgroundResource(R.drawable.nav_btn_bg);
        ln4.setBackgroundResource(R.drawable.nav_btn_bg);
        img1.setColorFilter(ContextCompat.getColor(this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);
        img2.setColorFilter(ContextCompat.getColor(this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);
        img3.setColorFilter(ContextCompat.getColor(this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);
        img4.setColorFilter(ContextCompat.getColor(this, R.color.address), android.graphics.PorterDuff.Mode.MULTIPLY);
        t1.setTextColor(getResources().getColor(R.color.gray_dark));
        t2.setTextColor(getResources().getColor(R.color.gray_dark));
        t3.setTextColor(getResources().getColor(R.color.gray_dark));
        t4.setTextColor(getResources().getColor(R.color.gray_dark));

        if (position == 1) {
            ln1.setBackgroundResource(R.drawable.green_ring);
            img1.setColorFilter(ContextCompat.getColor(this, R.color.mygreen), android.graphics.PorterDuff.Mode.MULTIPLY);
            t1.setTextColor(getResources().getColor(R.color.address));
        } else if (position == 2) {
            ln2.setBackgroundResource(R.drawable.green_ring);
            img2.setColorFilter(ContextCompat.getColor(this, R.color.mygreen), android.graphics.PorterDuff.Mode.MULTIPLY);
            t2.setTextColor(getResources().getColor(R.color.address));
        } else if (position == 3) {
            ln3.setBackgroundResource(R.drawable.green_ring);
            img3.setColorFilter(ContextCompat.getColor(this, R.color.mygreen), android.graphics.PorterDuff.Mode.MULTIPLY);
            t3.setTextColor(getResources().getColor(R.color.address));
        } else if (position == 4) {
            ln4.setBackgroundResource(R.drawable.green_ring);
            img4.setColorFilter(ContextCompat.getColor(this, R.color.mygreen), android.graphics.PorterDuff.Mode.MULTIPLY);
            t4.setTextColor(getResources().getColor(R.color.address));
        }
    }

    // Bazaar answers the purchase to this activity: the step that started it (the last one) handles the answer
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        stack.get("ADD_COUCH").lastElement().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The size is read once, and that many minus one pops follow. With 4 steps there are 3 pops,
     * leaving the first step and tab 1.
     */
    public void GoToHomeFragment(String operation) {
        int size = stack.get(operation).size();
        for (int i = 1; i < size; i++) { // the first step stays
            popFragment(operation);
        }
    }
}
