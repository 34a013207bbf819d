/*
 * Collects a club's details on the first wizard page and pushes clubMapFragment onto
 * addClubActivity's ADD_CLUB stack, with every value in one Bundle. It inflates its own layout but
 * fills the inherited spinner and text fields through INIT. couchInfoFragment extends this class
 * and calls the same INIT and bundle on a different layout. next will not move on until every text
 * field has at least one character.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.addClubActivity;

// first step of the add-club wizard: compInfoFragment's province/city spinners with the club's fields
public class clubInfoFragment extends compInfoFragment {

    /**
     * Only this layout has these two fields; they are looked up after INIT, and INIT never touches
     * them.
     */
    EditText coachRow, apprenticeRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_info, container, false);
        INIT(view);
        coachRow = view.findViewById(R.id.coachRow);
        apprenticeRow = view.findViewById(R.id.apprenticeRow);
        return view;
    }

    /**
     * Shared with couchInfoFragment, so it sets only the fields that both layouts contain.
     */
    void INIT(View view) {
        ostanSpinner = view.findViewById(R.id.ostan);
        citySpinner = view.findViewById(R.id.city);
        next = view.findViewById(R.id.next);
        name = view.findViewById(R.id.name);
        des = view.findViewById(R.id.des);
        address = view.findViewById(R.id.address);
        tell = view.findViewById(R.id.tell);

        // The province list is filled before its listener is attached; choosing province i reloads
        // the city spinner with the cities from SetCityString(i).
        setSpinner();
        ostanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setCitySpinner(SetCityString(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
    }

    void next() {
        // A field counts as filled once it holds any character at all.
        if (name.length() != 0 && des.length() != 0 && address.length() != 0 && tell.length() != 0 && apprenticeRow.length() != 0 && coachRow.length() != 0) {
            Bundle bundle = bundle();
            bundle.putString("coachRow", coachRow.getText().toString());
            bundle.putString("apprenticeRow", apprenticeRow.getText().toString());
            ((addClubActivity) getActivity()).pushFragment(new clubMapFragment(), "ADD_CLUB", R.id.frame, bundle);
        } else {
            Toast.makeText(getActivity(), "لطفا اطلاعات را تکمیل نمایید", Toast.LENGTH_SHORT).show();
        }
    }

    Bundle bundle() {
        Bundle bundle = new Bundle();
        bundle.putString("name", name.getText().toString());
        bundle.putString("des", des.getText().toString());
        bundle.putString("tell", tell.getText().toString());
        bundle.putString("address", address.getText().toString());
        // getSelectedItem returns the shown item, so the province and city are sent as text, not
        // as positions.
        bundle.putString("ostan", ostanSpinner.getSelectedItem().toString());
        bundle.putString("city", citySpinner.getSelectedItem().toString());
        return bundle;
    }
}
