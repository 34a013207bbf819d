/*
 * Adds the coach's cv field to the shared edit form. It requires every text field, including cv,
 * plus at least one selected post, and sends the edit through addMorabi.
 */
package com.nordavik.amozeshi.footbal;

import android.widget.EditText;
import android.widget.Toast;

import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.RequestModels.AddMorabiRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.AddResponse;

import java.util.HashMap;

import retrofit2.Call;

// Edits or deletes a coach: EditClubActivity with the coach's record (cv) in place of the club's rows
public class EditCouchActivity extends EditClubActivity {
    EditText cv;

    @Override
    protected void setForm() {
        setContentView(R.layout.activity_edit_couch);
        INIT();
        noe = "morabi";
        title = "مربی";
        cv = (EditText) findViewById(R.id.cv);
        // cv is filled from the intent after INIT, once the layout holding it has been set.
        cv.setText(clubIntent.getStringExtra("cv"));
    }

    @Override
    protected void next() {
        // All five fields must be non-empty; if any is empty, the same completion message appears
        // and nothing is sent.
        if (name.length() != 0 && des.length() != 0 && address.length() != 0 && tell.length() != 0 && cv.length() != 0) {
            if (selectedPostList.size() == 0) {
                Toast.makeText(EditCouchActivity.this, "حداقل یک پست انتخاب شود", Toast.LENGTH_SHORT).show();
            } else {
                editClub();
            }
        } else {
            Toast.makeText(EditCouchActivity.this, "لطفا اطلاعات را تکمیل نمایید", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Call<AddResponse> save(ApiService apiService, HashMap<String, String> headers) {
        // Same shape as the competition request without prices, prizes, date and time, and with cv
        // after the city; the intent's key1 extra goes last.
        return apiService.addMorabi(new AddMorabiRequest(
                des.getText().toString(),
                name.getText().toString(),
                ostanSpinner.getSelectedItem().toString(),
                citySpinner.getSelectedItem().toString(),
                cv.getText().toString(),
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
