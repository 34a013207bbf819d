/*
 * Fills the shared edit form with a competition's fields from the launching intent and lets the
 * user pick a new date and time with the Persian pickers. setForm sets the layout and calls INIT
 * before reading any view. onDateSet and onTimeSet rewrite datem and timem. next checks the title
 * and that at least one post stays selected before calling editClub, and save builds the addComp
 * request from the current field values.
 */
package com.nordavik.amozeshi.footbal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.RequestModels.AddCompRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.AddResponse;

import java.util.HashMap;

import retrofit2.Call;

// Edits or deletes a competition: EditClubActivity with the competition's fields, date and time
public class EditCompActivity extends EditClubActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    EditText reng, price, jayezeh1, jayezeh2, jayezeh3, jayezeh4;
    TextView date, time;
    // sent as compInfoFragment sends them: datem "yyyyMMdd", timem "MM:H"
    String datem, timem;

    @Override
    protected void setForm() {
        setContentView(R.layout.activity_edit_comp);
        INIT();
        noe = "mosabeghat";
        title = "مسابقه";
        reng = (EditText) findViewById(R.id.reng);
        price = (EditText) findViewById(R.id.price);
        jayezeh1 = (EditText) findViewById(R.id.jayezeh1);
        jayezeh2 = (EditText) findViewById(R.id.jayezeh2);
        jayezeh3 = (EditText) findViewById(R.id.jayezeh3);
        jayezeh4 = (EditText) findViewById(R.id.jayezeh4);
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        reng.setText(clubIntent.getStringExtra("reng"));
        price.setText(clubIntent.getStringExtra("priceticket"));
        jayezeh1.setText(clubIntent.getStringExtra("j1"));
        jayezeh2.setText(clubIntent.getStringExtra("j2"));
        jayezeh3.setText(clubIntent.getStringExtra("j3"));
        jayezeh4.setText(clubIntent.getStringExtra("j4"));
        date.setText(clubIntent.getStringExtra("datem"));
        // The intent's datem is shown as it came and stored with slashes removed, so a value
        // shaped yyyy/MM/dd becomes yyyyMMdd, the form the substrings below expect.
        datem = clubIntent.getStringExtra("datem").replace("/", "");
        timem = clubIntent.getStringExtra("timem");
        time.setText(timem);
        findViewById(R.id.date_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Characters 0-4, 4-6 and 6-8 are year, month and day, and the picker takes a
                // 0-based month, so the stored two-digit month is lowered by one.
                DatePickerDialog.newInstance(EditCompActivity.this, Integer.parseInt(datem.substring(0, 4)),
                        Integer.parseInt(datem.substring(4, 6)) - 1, Integer.parseInt(datem.substring(6, 8)))
                        .show(getFragmentManager(), "Datepickerdialog");
            }
        });
        findViewById(R.id.time_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // timem holds the minute before the hour, so t[1] is passed as the hour and t[0]
                // as the minute; true asks for a 24-hour dial.
                String[] t = timem.split(":");
                TimePickerDialog.newInstance(EditCompActivity.this, Integer.parseInt(t[1]), Integer.parseInt(t[0]), true)
                        .show(getFragmentManager(), "Timepickerdialog");
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // month arrives 0-based: month 2 and day 7 append "03" and "07" to the year, giving the
        // yyyyMMdd form, which is then shown again with slashes.
        datem = year + (month + 1 < 10 ? "0" : "") + (month + 1) + (day < 10 ? "0" : "") + day;
        date.setText(datem.substring(0, 4) + "/" + datem.substring(4, 6) + "/" + datem.substring(6, 8));
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute) {
        // The minute is zero-padded and the hour is not: minute 5 at hour 14 gives "05:14", and
        // minute 30 at hour 9 gives "30:9".
        timem = (minute < 10 ? "0" : "") + minute + ":" + hour;
        time.setText(timem);
    }

    @Override
    protected void next() {
        // Only the title is required here, unlike the coach form, but at least one selected post
        // is still needed.
        if (name.length() != 0) {
            if (selectedPostList.size() == 0) {
                Toast.makeText(EditCompActivity.this, "حداقل یک پست انتخاب شود", Toast.LENGTH_SHORT).show();
            } else {
                editClub();
            }
        } else {
            Toast.makeText(EditCompActivity.this, "عنوان مسابقه الزامیست", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Call<AddResponse> save(ApiService apiService, HashMap<String, String> headers) {
        // Argument order follows AddCompRequest's constructor. lat and lng go as strings, and
        // f1..f5 and fn1..fn5 are sent as the shared form holds them.
        return apiService.addComp(new AddCompRequest(
                des.getText().toString(),
                name.getText().toString(),
                ostanSpinner.getSelectedItem().toString(),
                citySpinner.getSelectedItem().toString(),
                price.getText().toString(),
                jayezeh1.getText().toString(),
                jayezeh2.getText().toString(),
                jayezeh3.getText().toString(),
                jayezeh4.getText().toString(),
                reng.getText().toString(),
                datem,
                timem,
                tell.getText().toString(),
                address.getText().toString(),
                "" + lat,
                "" + lng,
                f1, f2, f3, f4, f5,
                fn1, fn2, fn3, fn4, fn5,
                clubIntent.getStringExtra("key1")
        ), headers);
    }
}
