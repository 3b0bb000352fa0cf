/*
 * Collects the insurance company name, policy number and policy expiry date as one step of a
 * multi-screen registration, then starts FifthRegistration1. The values are added to the string
 * list received under "dataList", and the grown list is passed on under the same key. The expiry
 * date comes from a DatePickerDialog, opened through showDialog and onCreateDialog when the
 * right-hand icon of the date field is tapped. Focus listeners on the second and third fields
 * check the field before them, and the next button checks the date and stores all three values.
 */
package com.dalverix.dalverix_15.driverapp.Login;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FourthRegistration1 extends AppCompatActivity {
    /**
     * The last picked date, seeded with today in onCreate, overwritten by onDateSet and read by
     * onCreateDialog; month is zero-based, as Calendar and DatePicker both use it.
     */
    private int year, month, day;
    /**
     * The id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_PICKER_ID = 1111;
    /**
     * Registration values gathered so far, copied from the incoming intent; this screen owns
     * positions 44 to 46.
     */
    private List<String> dataArray4 = new ArrayList<String>();
    ImageView imgCalender;
    String pickedDate, Insurance_cname, Policy_exp_date, Policy_number;
    TextView next;
    TextInputLayout IedtInsurance_cname, IedtPolicy_number, IedtPolicy_exp_date;
    EditText edtInsurance_cname, edtPolicy_number, edtPolicy_exp_date;

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when is clicked, show the selected date
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // The month is shifted to one-based for display, so selectedMonth 2 with selectedDay 5
            // gives "3-5-", then the year and a trailing space.
            pickedDate = (month + 1) + "-" + day + "-" + year + " ";
            edtPolicy_exp_date.setText(pickedDate);
            // Read back from the field so the stored value matches the text shown, trailing space
            // included; that space is not at index 0, so the next-button check still passes.
            Policy_exp_date = edtPolicy_exp_date.getText().toString();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.four_registration1);
        // init needs the layout set first, because findViewById only finds views of the current
        // content view.
        init();
        // The date picker opens at today's date until a date is picked.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Without extras the list stays empty; each string is copied in order, and the println
        // logs the size before each add.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getStringArrayList("dataList") != null) {
                ArrayList<String> data = getIntent().getExtras().getStringArrayList("dataList");
                for (String dat : data) {
                    System.out.println("LIST OF ALLDUPLICATEGLOSSARY IS :" + dataArray4.size());
                    dataArray4.add(dat);
                }
            }
        }

        // This runs when the policy number field gains or loses focus, and the flag b is ignored,
        // so the company name is checked both times; "  ABC" fails because of the leading
        // whitespace, while "ABC " passes.
        edtPolicy_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Insurance_cname = edtInsurance_cname.getText().toString();
                Log.e("First NAme", "" + Insurance_cname);
                if (Insurance_cname.length() == 0 || Character.isWhitespace(Insurance_cname.charAt(0))) {
                    Log.e("First NAme", "view : " + Insurance_cname);
                    IedtInsurance_cname.setError(getResources().getString(R.string.enter_insurance_company_name));
                    requestFocus(edtInsurance_cname);
                } else {
                    IedtInsurance_cname.setErrorEnabled(false);
                }
            }
        });

        // Same rule as above, applied to the policy number whenever the date field's focus
        // changes.
        edtPolicy_exp_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Policy_number = edtPolicy_number.getText().toString();
                if (Policy_number.length() == 0 || Character.isWhitespace(Policy_number.charAt(0))) {
                    IedtPolicy_number.setError(getResources().getString(R.string.enter_policy_no));
                    requestFocus(edtPolicy_number);
                } else {
                    IedtPolicy_number.setErrorEnabled(false);
                }
            }
        });

        // tapping the right-hand calendar icon opens the date picker
        edtPolicy_exp_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a finger lift whose raw X falls within the icon's width of the field's
                    // right edge opens the picker; returning true consumes that touch, and false
                    // leaves every other touch to the field's normal handling.
                    if (event.getRawX() >= (edtPolicy_exp_date.getRight() - edtPolicy_exp_date.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        showDialog(DATE_PICKER_ID);
                        return true;
                    }
                }
                return false;
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three fields are re-read here because the focus listeners may not have run
                // before the tap.
                Insurance_cname = edtInsurance_cname.getText().toString();
                Policy_exp_date = edtPolicy_exp_date.getText().toString();
                Policy_number = edtPolicy_number.getText().toString();
                // Only the date is checked on this tap; the other two fields are checked only by
                // the focus listeners.
                if (Policy_exp_date.length() == 0 || Character.isWhitespace(Policy_exp_date.charAt(0))) {
                    IedtPolicy_exp_date.setError(getResources().getString(R.string.enter_policy_expiry_date));
                    requestFocus(edtPolicy_exp_date);
                } else {
                    // Appends when exactly the 44 earlier values are present; tapping next again after
                    // coming back (size 47) stores the values again in place, adding no duplicates.
                    if (dataArray4.size() == 44) {
                        IedtPolicy_exp_date.setErrorEnabled(false);
                        dataArray4.add(Insurance_cname);
                        dataArray4.add(Policy_number);
                        dataArray4.add(Policy_exp_date);
                    } else if (dataArray4.size() == 47) {
                        dataArray4.set(44, Insurance_cname);
                        dataArray4.set(45, Policy_number);
                        dataArray4.set(46, Policy_exp_date);
                    }
                    // The next screen starts even when the size is neither 44 nor 47, and the list
                    // is then passed on unchanged.
                    Intent mainIntent = new Intent(getApplicationContext(), FifthRegistration1.class);
                    // The cast holds because dataArray4 is created as an ArrayList.
                    mainIntent.putStringArrayListExtra("dataList", (ArrayList<String>) dataArray4);
                    startActivity(mainIntent);
                }
            }
        });
    }

    public void init() {
        next = (TextView) findViewById(R.id.btn_next);
        edtInsurance_cname = (EditText) findViewById(R.id.edt_insurance_cname);
        edtPolicy_number = (EditText) findViewById(R.id.edt_policy_number);
        edtPolicy_exp_date = (EditText) findViewById(R.id.edt_policy_exp_date);
        IedtInsurance_cname = (TextInputLayout) findViewById(R.id.input_edt_insurance_cname);
        IedtPolicy_number = (TextInputLayout) findViewById(R.id.input_edt_policy_number);
        IedtPolicy_exp_date = (TextInputLayout) findViewById(R.id.input_edt_policy_exp_date);
    }

    // when dialog box is called, return the picker
    @Override
    protected Dialog onCreateDialog(int id) {

        // The Activity's managed-dialog mechanism calls this only the first time an id is shown,
        // so year, month and day are read when the picker is first built; any other id yields no
        // dialog.
        switch (id) {
            case DATE_PICKER_ID:
                return new DatePickerDialog(this, pickerListener, year, month, day);

        }
        return null;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
