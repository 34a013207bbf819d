/*
 * Reuses clubInfoFragment's province, city and text fields and its bundle for a coach, on its own
 * layout with one extra record field. The result goes to coucherMapFragment on
 * addCoucherActivity's ADD_COUCH stack.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.addCoucherActivity;

// first step of the add-coach wizard: clubInfoFragment with the coach's record (sabeghe, shown as cv) in place of the rows
public class couchInfoFragment extends clubInfoFragment {

    EditText sabeghe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_couch_info, container, false);
        INIT(view);
        // coachRow and apprenticeRow are never looked up here and stay null, which is why next is
        // overridden and never reads them.
        sabeghe = view.findViewById(R.id.sabeghe);
        return view;
    }

    @Override
    void next() {
        if (name.length() != 0 && des.length() != 0 && address.length() != 0 && tell.length() != 0 && sabeghe.length() != 0) {
            Bundle bundle = bundle();
            bundle.putString("sabeghe", sabeghe.getText().toString());
            // The same text is stored under two keys, sabeghe and cv.
            bundle.putString("cv", sabeghe.getText().toString());
            ((addCoucherActivity) getActivity()).pushFragment(new coucherMapFragment(), "ADD_COUCH", R.id.frame, bundle);
        } else {
            Toast.makeText(getActivity(), "لطفا اطلاعات را تکمیل نمایید", Toast.LENGTH_SHORT).show();
        }
    }
}
