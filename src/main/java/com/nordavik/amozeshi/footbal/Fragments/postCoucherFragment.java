/*
 * Reuses postClubFragment's view and post picker for the coach wizard, adding a back button that
 * pops the ADD_COUCH stack. next appends the picked posts to the arguments from the earlier step
 * and pushes coucherFactFragment with the combined bundle.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.addCoucherActivity;

// posts step of the add-coach wizard: postClubFragment's post picker, going back and on in addCoucherActivity
public class postCoucherFragment extends postClubFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view and its picker; only the pre button's action is set
        // afterwards.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((addCoucherActivity) getActivity()).popFragment("ADD_COUCH");
            }
        });
        return view;
    }

    @Override
    void next() {
        if (selectedPostList.size() == 0) {
            Toast.makeText(getActivity(), "حد اقل یک پست انتخاب نمایید", Toast.LENGTH_SHORT).show();
        } else {
            // lat, lng, name, des, tell, address, sabeghe, cv, ostan, city as coucherMapFragment handed them on
            Bundle bundle = new Bundle(getArguments());
            // Keys are numbered from 1. With two posts, for example, the bundle gets selectedPost1
            // and selectedPost2, their postType and selectedPostData entries, and postCount 2.
            for (int i = 1; i <= selectedPostList.size(); i++) {
                bundle.putString("selectedPostData" + i, selectedPostList.get(i - 1).getData().toString());
                bundle.putString("selectedPost" + i, selectedPostList.get(i - 1).getEncoded());
                bundle.putString("postType" + i, selectedPostList.get(i - 1).getType());
            }
            bundle.putInt("postCount", selectedPostList.size());
            ((addCoucherActivity) getActivity()).pushFragment(new coucherFactFragment(), "ADD_COUCH", R.id.frame, bundle);
        }
    }
}
