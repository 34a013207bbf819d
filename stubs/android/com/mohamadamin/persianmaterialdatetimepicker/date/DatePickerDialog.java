// Stand-in for persianmaterialdatetimepicker's date.DatePickerDialog (com.mohamadamin:persianmaterialdatetimepicker),
// which no public registry serves. A platform DialogFragment with year / month / day pickers on the Persian
// calendar; OK reports the picked date (month 0-based) to the listener and dismisses.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/**
 * Unlike the library's dialog, nothing is saved in onSaveInstanceState, so a dialog that the
 * system re-creates comes back with zeroed date fields and no listener.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private OnDateSetListener mCallBack;
    private int mYear, mMonth, mDay;
    private NumberPicker mYearPicker, mMonthPicker, mDayPicker;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = callBack;
        dialog.mYear = year;
        dialog.mMonth = monthOfYear;
        dialog.mDay = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        mDayPicker = picker(context, row, 1, PersianCalendar.daysInMonth(mYear, mMonth), mDay);
        mMonthPicker = picker(context, row, 0, 11, mMonth);
        mMonthPicker.setDisplayedValues(MONTHS);
        mYearPicker = picker(context, row, mYear - 100, mYear + 100, mYear);

        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mDayPicker.setMaxValue(PersianCalendar.daysInMonth(mYearPicker.getValue(), mMonthPicker.getValue()));
            }
        };
        mYearPicker.setOnValueChangedListener(monthLength);
        mMonthPicker.setOnValueChangedListener(monthLength);

        return new AlertDialog.Builder(context)
                .setView(row)
                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // There is no null check, so a missing listener throws here, unlike the
                        // library, which skips the callback.
                        mCallBack.onDateSet(DatePickerDialog.this,
                                mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
                    }
                })
                .setNegativeButton("انصراف", null)
                .create();
    }

    private static NumberPicker picker(Context context, LinearLayout row, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        row.addView(picker);
        return picker;
    }
}
