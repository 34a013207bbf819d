// Stand-in for persianmaterialdatetimepicker's time.TimePickerDialog (com.mohamadamin:persianmaterialdatetimepicker),
// which no public registry serves. A platform DialogFragment around a RadialPickerLayout (hour 0-23 and minute
// pickers; the only caller asks for 24-hour mode); OK reports the picked time to the listener and dismisses.
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener mCallback;
    private int mHour, mMinute;
    private RadialPickerLayout mPicker;

    /**
     * is24HourMode is ignored, so the picker always runs 0-23. The library's dialog shows AM/PM
     * when this flag is false.
     */
    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mCallback = callback;
        dialog.mHour = hourOfDay;
        dialog.mMinute = minute;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mPicker = new RadialPickerLayout(getActivity(), null);
        mPicker.setTime(mHour, mMinute);
        return new AlertDialog.Builder(getActivity())
                .setView(mPicker)
                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.onTimeSet(mPicker, mPicker.getHours(), mPicker.getMinutes());
                    }
                })
                .setNegativeButton("انصراف", null)
                .create();
    }
}
