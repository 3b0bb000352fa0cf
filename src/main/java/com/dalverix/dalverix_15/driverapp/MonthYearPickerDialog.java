/*
 * Builds a dialog with two number wheels, month and year, from the arguments bundle that
 * newInstance fills. On OK it reports the chosen values through a
 * DatePickerDialog.OnDateSetListener. Callers create it with newInstance and call setListener
 * before showing it.
 */
package com.dalverix.dalverix_15.driverapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks a month and a year. The month is 1-based both in newInstance and in onDateSet, and the day
 * given to newInstance is passed back unchanged.
 */
public class MonthYearPickerDialog extends DialogFragment {

    /**
     * Held only in this instance, unlike the arguments. While it is null, OK reports nothing.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public static MonthYearPickerDialog newInstance(int month, int day, int year) {
        MonthYearPickerDialog dialog = new MonthYearPickerDialog();
        Bundle args = new Bundle();
        args.putInt("month", month);
        args.putInt("day", day);
        args.putInt("year", year);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the OK listener can capture it. The day has no wheel and is only passed
        // through.
        final int day = getArguments().getInt("day");
        int year = getArguments().getInt("year");

        final NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(getArguments().getInt("month"));

        final NumberPicker yearPicker = new NumberPicker(getActivity());
        // The range runs 50 years each way: a year Y gives Y-50 to Y+50, 101 values.
        yearPicker.setMinValue(year - 50);
        yearPicker.setMaxValue(year + 50);
        yearPicker.setValue(year);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The order is year, month, day, as OnDateSetListener expects. No
                            // DatePicker exists here, so the view argument is null.
                            listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), day);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
