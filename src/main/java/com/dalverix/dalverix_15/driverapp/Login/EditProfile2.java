/*
 * Shows a second profile-editing screen for a driver, with a licence number, two expiry dates, a
 * vehicle id, a description and two country, state and city spinner chains. It appends these
 * values to the list received from the previous screen and starts EditProfile3 with it. onCreate
 * looks up the views, prefills the text fields from EditProfile1.driverData and starts two chains
 * of Volley POST requests whose responses fill the spinners. Each spinner selection requests the
 * next level, and restoreDone stops saved values being preselected once the first licence-city
 * response arrives. When EditProfile1.validationdata is "1", focus listeners and the next button
 * check fields in form order before moving on.
 */
package com.dalverix.dalverix_15.driverapp.Login;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.MonthYearPickerDialog;
import com.dalverix.dalverix_15.driverapp.R;
import com.dalverix.dalverix_15.driverapp.Utils.AppUtils;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile2 extends AppCompatActivity {

    /**
     * Ids that onCreateDialog switches on to build a DatePickerDialog; an id with no case there
     * makes it return null.
     */
    static final int DATE_PICKER_ID = 1111;
    static final int DATE_PICKER_ID2 = 2222;
    static final int DATE_PICKER_ID3 = 3333;
    /**
     * Last spinner selections captured by the next button. They are public static, so they stay
     * readable after this screen closes and without an instance. Each is set to "" when its
     * spinner has no items.
     */
    public static String CITY_EP = "";
    public static String COUNTRY_EP = "";
    public static String Licence_CITY_EP = "";
    public static String LIcence_COUNTRY_EP = "";
    public static String STATE_EP = "";
    public static String LIcence_STATE_EP = "";
    /**
     * Wrappers that show each field's error message; the focus listeners, the next button and
     * checkValidation turn their errors on and off.
     */
    TextInputLayout DlExpiry;
    TextInputLayout DlNum;
    TextInputLayout DlState;
    TextInputLayout ExpDate;
    TextInputLayout LDesc;
    TextInputLayout TlcDate;
    TextInputLayout TlcId;
    TextInputLayout Tlcnumber;
    ImageView back;
    TextView custNameText;
    JSONArray data;
    TextView driverLicenceCityText;
    TextView driverLicenceCountryText;
    TextView driverLicenceStateText;
    Spinner driver_l_city_spinner2;
    Spinner driver_l_country_spinner2;
    Spinner driver_l_state_spinner2;
    EditText exp_date;
    Typeface font1;
    EditText l_describtion;
    EditText l_number;
    EditText l_state;
    EditText lexp_date;
    Spinner licenceCity;
    TextView licenceCityText;
    TextView licenceCountryText;
    TextView licenceInfoText;
    TextView licenceStateText;
    Spinner licenseCountry;
    TextView next;
    ScrollView scrollView;
    Spinner licenceStateSpinner;
    TextView spinnerText;
    EditText tlc_lnumber;
    EditText tlc_vehicle_iod;
    EditText tlcexp_date;
    /**
     * Reference date for the expiry checks: today, with a 1-based month (Calendar.MONTH plus one).
     * The date listeners and the lexp_date touch listener also write these fields, which is why
     * the next button resets them before comparing.
     */
    private int day;
    /**
     * Starts as a copy of the "dataList" received from the previous screen. The next button
     * appends this screen's nine values to it and hands the whole list to EditProfile3.
     */
    private List<String> dataArray2 = new ArrayList<>();
    private int month;
    private int year;
    /**
     * Parallel name and id lists per spinner: stateList and stateIdList for driver-licence states,
     * countryList and countryIdList for driver-licence countries, and the Licence* lists for the
     * licence spinners. The city lists carry no ids because a city selection requests nothing
     * further.
     */
    ArrayList<String> stateList = new ArrayList<>();
    ArrayList<String> countryList = new ArrayList<>();
    ArrayList<String> countryIdList = new ArrayList<>();
    ArrayList<String> cityList = new ArrayList<>();
    ArrayList<String> stateIdList = new ArrayList<>();
    ArrayList<String> licenceStateList = new ArrayList<>();
    ArrayList<String> LicencecountryList = new ArrayList<>();
    ArrayList<String> LicencecountryIdList = new ArrayList<>();
    ArrayList<String> LicencecityList = new ArrayList<>();
    ArrayList<String> LicencestateIdList = new ArrayList<>();
    /**
     * isValid is 1 when the licence expiry (month/day/year) lies after today, and isValid2 is 1
     * when the other expiry (month/year) does; otherwise each is 0. The valid* fields hold the
     * parsed parts they are computed from. Both flags start at 0, so an expiry that has never been
     * checked counts as invalid.
     */
    int isValid = 0, isValid2 = 0, validYear = 0, validMonth = 0, validDay = 0, validYear2 = 0, validMonth2 = 0;
    /**
     * Text snapshots of the fields, refreshed from the views by the focus listeners and the next
     * button. checkValidation reads these snapshots rather than the views.
     */
    String Lnumber = "", Lstate = "", Lexp_date = "", TLC_lnumber = "", TLCexp_date = "", TLC_vehicle_iod = "", Ldescribtion = "", Exp_date = "";
    /**
     * Last date text produced by any picker; each picker overwrites it.
     */
    String pickedDate = "";
    /** One request queue for every list request of this screen, made on first use. */
    RequestQueue requestQueue;
    /**
     * Listener for DATE_PICKER_ID dialogs. It stores the pick in the shared year, month and day
     * fields and formats it as month plus one, day and year joined by hyphens, with a trailing
     * space. For example, selectedMonth 4 and selectedDay 9 give "5-9-" followed by the year and a
     * space.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            pickedDate = (month + 1) + "-" + day + "-" + year + " ";
            lexp_date.setText(pickedDate);
            Lexp_date = lexp_date.getText().toString();
        }
    };
    /**
     * Spinner texts captured by the next button. Spinner_state is assigned there several times and
     * ends up holding the licence-state selection.
     */
    String Spinner_state = "", Spinner_City = "", Spinner_Country = "", Licence_Spinner_City = "", Licence_Spinner_Country = "";
    /**
     * 0 until the first licence-city response has been handled, then 1 for the rest of this
     * activity's life. Every list response reads it to decide whether to preselect the saved value
     * from EditProfile1.driverData.
     */
    int restoreDone = 0;
    /**
     * Listener for DATE_PICKER_ID2 dialogs. It formats the date the same way as pickerListener but
     * writes the text into both tlcexp_date and lexp_date, then copies it into Lexp_date.
     */
    private DatePickerDialog.OnDateSetListener pickerListener2 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            pickedDate = (month + 1) + "-" + day + "-" + year + " ";
            tlcexp_date.setText(pickedDate);
            lexp_date.setText(pickedDate);
            Lexp_date = lexp_date.getText().toString();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_register1);
        // Loaded before any request is sent, because the adapters built in every list response
        // apply font1 to their rows.
        font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");
        // init fills every view field, so it has to run before anything below touches a view,
        // including setdata and the request chains.
        init();
        // Starts the licence chain (country, then state, then city), while setdata() starts the
        // driver-licence chain through getCountries(). Both chains run at once and share restoreDone.
        getLicenceCountries();
        setdata();

        l_number.setTypeface(font1);
        l_state.setTypeface(font1);

        lexp_date.setTypeface(font1);
        tlc_lnumber.setTypeface(font1);
        tlcexp_date.setTypeface(font1);
        tlc_vehicle_iod.setTypeface(font1);
        l_describtion.setTypeface(font1);
        custNameText.setTypeface(font1);
        licenceInfoText.setTypeface(font1);
        driverLicenceStateText.setTypeface(font1);
        driverLicenceCountryText.setTypeface(font1);
        driverLicenceCityText.setTypeface(font1);
        licenceStateText.setTypeface(font1);
        licenceCityText.setTypeface(font1);
        licenceCountryText.setTypeface(font1);
        next.setTypeface(font1);
        exp_date.setTypeface(font1);

        DlNum.setTypeface(font1);
        DlState.setTypeface(font1);
        DlExpiry.setTypeface(font1);
        Tlcnumber.setTypeface(font1);
        TlcDate.setTypeface(font1);
        TlcId.setTypeface(font1);
        LDesc.setTypeface(font1);
        ExpDate.setTypeface(font1);

        // Today's date with a 1-based month, matching the month typed as the first part of an
        // expiry. Calendar.MONTH gives 0 for the first month, which is stored here as 1.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        month = month + 1;
        day = c.get(Calendar.DAY_OF_MONTH);


        // Copies the previous screen's list item by item; the log prints the size before each add.
        // Without the extra, dataArray2 stays empty. Both paths of the next button append only to
        // a list of exactly 13 items, so EditProfile3 would then receive an empty list.
        if ((getIntent().getExtras() != null) && (getIntent().getExtras().getStringArrayList("dataList") != null)) {
            ArrayList<String> dataArray1 = getIntent().getExtras().getStringArrayList("dataList");
            for (String item : dataArray1) {
                System.out.println("LIST OF ALLDUPLICATEGLOSSARY IS2 :" + dataArray2.size());
                dataArray2.add(item);
            }
        }


        // The field-by-field checks are attached only when EditProfile1.validationdata is "1".
        // Each listener checks the field before the one it sits on. Its boolean focus flag is not
        // read, so a check runs both when its field gains focus and when it loses it.
        if (EditProfile1.validationdata.equals("1")) {

            // Sits on the description field but checks the vehicle id, the field just before it,
            // and sends focus back there when the id is empty.
            l_describtion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean b) {
                    TLC_vehicle_iod = tlc_vehicle_iod.getText().toString();
                    if (TLC_vehicle_iod.trim().isEmpty() == true) {
                        TlcId.setErrorEnabled(true);
                        TlcId.setError(getResources().getString(R.string.enter_vahicle_id));
                        requestFocus(tlc_vehicle_iod);

                    } else {
                        TlcId.setErrorEnabled(false);
                        TlcId.setError(null);
                    }
                }

            });
            // Sits on l_state but checks the licence number; when the number is empty it moves
            // focus back to l_number.
            l_state.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean b) {
                    Lnumber = l_number.getText().toString();
                    Log.e("in", "l_state");
                    Log.e("First NAme", "" + Lnumber);
                    Pattern p = Pattern.compile("[a-zA-Z]+");
                    p.matcher(Lnumber);
                    Pattern p1 = Pattern.compile("[0-9]+");
                    p1.matcher(Lnumber);
                    if (Lnumber.trim().isEmpty() == true) {
                        DlNum.setErrorEnabled(true);
                        DlNum.setError(getResources().getString(R.string.enter_driving_licence_no));
                        requestFocus(l_number);

                    } else {

                        DlNum.setErrorEnabled(false);
                        DlNum.setError(null);
                    }
                }

            });

            // Checks the licence number, then the licence expiry. The expiry must be
            // month/day/year and lie strictly after today. With current month 5 and day 10,
            // "5/10/" plus the current year fails on validDay <= day and "5/11/" passes. "4/30/"
            // fails on the month, and any later year passes. isValid keeps the result for the next
            // button and checkValidation.
            tlc_lnumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean b) {
                    Lstate = l_state.getText().toString();
                    Lnumber = l_number.getText().toString();
                    Pattern p = Pattern.compile("[a-zA-Z]+");
                    p.matcher(Lnumber);
                    Pattern p1 = Pattern.compile("[0-9]+");
                    p1.matcher(Lnumber);
                    if (Lnumber.trim().isEmpty() == true) {
                        DlNum.setErrorEnabled(true);
                        DlNum.setError(getResources().getString(R.string.enter_driving_licence_no));
                        requestFocus(l_number);

                    } else {

                        DlNum.setErrorEnabled(false);
                        DlNum.setError(null);
                    }
                    Log.e("values", "validYear = " + validYear + " validMonth = " + validMonth + " validDay = " + validDay + " currentYear = " + year + " currentMonth = " + month + " currentDay = " + day);
                    Lexp_date = lexp_date.getText().toString();
                    if (Lexp_date.trim().isEmpty() == true) {
                        DlExpiry.setErrorEnabled(true);
                        DlExpiry.setError(getResources().getString(R.string.enter_licence_expiration_date));
                        requestFocus(lexp_date);
                    } else {
                        // Expects M/D/Y, split into [month, day, year]. Text that does not split
                        // into three integers throws here, and the year 0 then fails the check
                        // like an expired date.
                        try {
                            // The same text is split three times, once per part. A fourth part
                            // after another slash is ignored, while a missing part throws and ends
                            // up in the catch.
                            validMonth = Integer.valueOf(Lexp_date.split("/")[0]);
                            validDay = Integer.valueOf(Lexp_date.split("/")[1]);
                            validYear = Integer.valueOf(Lexp_date.split("/")[2]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            validYear = 0;
                        }

                        // Compares year, then month, then day. Only a strictly later date sets
                        // isValid to 1, so an expiry dated today is rejected.
                        if (validYear < year) {
                            DlExpiry.setErrorEnabled(true);
                            DlExpiry.setError(getResources().getString(R.string.enter_valid_expiration_date));
                            requestFocus(lexp_date);
                            Log.e(">year", "1");
                            isValid = 0;
                        } else if (validYear == year) {
                            if (validMonth < month) {
                                DlExpiry.setErrorEnabled(true);
                                DlExpiry.setError(getResources().getString(R.string.enter_valid_expiration_date));
                                requestFocus(lexp_date);
                                Log.e("=year", "<1");
                                isValid = 0;
                            } else if (validMonth == month) {
                                if (validDay <= day) {
                                    DlExpiry.setErrorEnabled(true);
                                    DlExpiry.setError(getResources().getString(R.string.enter_valid_expiration_date));
                                    requestFocus(lexp_date);
                                    Log.e("=day", "<1");
                                    isValid = 0;
                                } else {
                                    DlExpiry.setErrorEnabled(false);
                                    DlExpiry.setError(null);
                                    Log.e("=day", ">1");
                                    isValid = 1;
                                }
                            } else {
                                DlExpiry.setErrorEnabled(false);
                                DlExpiry.setError(null);
                                Log.e("=year", ">1");
                                isValid = 1;
                            }
                        } else {
                            DlExpiry.setErrorEnabled(false);
                            DlExpiry.setError(null);
                            Log.e("<year", "1");
                            isValid = 1;
                        }

                    }

                }
            });


            // Checks the other licence number, then its expiry written as month/year. That expiry
            // passes only when its month comes after the current month. For example, in month 5 of
            // the current year, "5/" plus the year fails because validMonth2 <= month, while "6/"
            // plus the year passes. Any later year passes regardless of month.
            tlc_vehicle_iod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean b) {
                    TLC_lnumber = tlc_lnumber.getText().toString();
                    Pattern p = Pattern.compile("[a-zA-Z]+");
                    p.matcher(TLC_lnumber);
                    Pattern p1 = Pattern.compile("[0-9]+");
                    p1.matcher(TLC_lnumber);
                    if (EditProfile1.validationdata.equals("1")) {
                        if (TLC_lnumber.trim().isEmpty() == true) {
                            Tlcnumber.setErrorEnabled(true);
                            Tlcnumber.setError(getResources().getString(R.string.enter_licence_no));
                            requestFocus(tlc_lnumber);

                        } else {

                            Tlcnumber.setErrorEnabled(false);
                            Tlcnumber.setError(null);
                        }
                    }
                    TLCexp_date = tlcexp_date.getText().toString();
                    // Expects M/Y, split into [month, year]. Text that does not split so counts
                    // as an expired date.
                    try {
                        validMonth2 = Integer.valueOf(TLCexp_date.split("/")[0]);
                        validYear2 = Integer.valueOf(TLCexp_date.split("/")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        validYear2 = 0;
                    }

                    Log.e("values2", "validYear = " + validYear2 + " validMonth = " + validMonth2 + " currentYear = " + year + " currentMonth = " + month);
                    // An empty expiry clears the licence-expiry error and marks only this field.
                    // isValid2 keeps whatever value it had before.
                    if (TLCexp_date.trim().isEmpty() == true) {
                        DlExpiry.setErrorEnabled(false);
                        DlExpiry.setError(null);
                        TlcDate.setErrorEnabled(true);
                        TlcDate.setError(getResources().getString(R.string.enter_valid_expiration_date));
                        requestFocus(tlcexp_date);

                    } else {
                        if (validYear2 < year) {
                            TlcDate.setErrorEnabled(true);
                            TlcDate.setError(getResources().getString(R.string.enter_valid_expiration_date));
                            requestFocus(tlcexp_date);
                            Log.e(">year", "2");
                            isValid2 = 0;
                        } else if (validYear2 == year) {
                            if (validMonth2 <= month) {
                                TlcDate.setErrorEnabled(true);
                                TlcDate.setError(getResources().getString(R.string.enter_valid_expiration_date));
                                requestFocus(tlcexp_date);
                                Log.e("=year", "<2");
                                isValid2 = 0;
                            } else {
                                TlcDate.setErrorEnabled(false);
                                TlcDate.setError(null);
                                Log.e("=year", ">2");
                                isValid2 = 1;
                            }
                        } else {
                            TlcDate.setErrorEnabled(false);
                            TlcDate.setError(null);
                            Log.e("<year", "2");
                            isValid2 = 1;
                        }
                    }
                }
            });
        }

        // Opens MonthYearPickerDialog only when a released touch lands within the right compound
        // drawable's width of the field's right edge; index 2 of getCompoundDrawables() is the
        // right drawable. Returning true consumes that tap, while false lets every other touch
        // reach the EditText as usual.
        lexp_date.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (lexp_date.getRight() - lexp_date.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Resets the shared date fields to today, with a 1-based month, before
                        // seeding the dialog with them. The expiry checks also read these fields
                        // as today.
                        Calendar c = Calendar.getInstance();
                        year = c.get(Calendar.YEAR);
                        month = c.get(Calendar.MONTH);
                        month = month + 1;
                        day = c.get(Calendar.DAY_OF_MONTH);

                        MonthYearPickerDialog pd = MonthYearPickerDialog.newInstance(month, day, year);
                        pd.setListener(new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                                // Joins the parts with slashes, the form the expiry checks split.
                                // It stores the parts directly in validMonth, validDay and
                                // validYear, so the flags can be computed without reparsing.
                                pickedDate = selectedMonth + "/" + selectedDay + "/" + selectedYear;
                                lexp_date.setText(pickedDate);
                                Lexp_date = lexp_date.getText().toString();
                                validYear = selectedYear;
                                validMonth = selectedMonth;
                                validDay = selectedDay;
                            }
                        });
                        pd.show(getFragmentManager(), "MonthYearPickerDialog");
                        return true;
                    }
                }
                return false;
            }
        });

        // Same right-drawable tap test as for lexp_date, but it builds its own Dialog around the
        // DatePicker in pick_date_layout. setCancelable(false) means only the ok or cancel button
        // closes it.
        tlcexp_date.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (tlcexp_date.getRight() - tlcexp_date.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        final Dialog dialog = new Dialog(EditProfile2.this);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.pick_date_layout);
                        TextView okButton = (TextView) dialog.findViewById(R.id.ok);
                        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);

                        final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker);
                        // hide the second picker column; only month and year are used
                        ((NumberPicker) ((LinearLayout) ((LinearLayout) dp.getChildAt(0)).getChildAt(0)).getChildAt(1)).setVisibility(View.GONE);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // DatePicker.getMonth is 0-based, so one is added. Picking the
                                // fifth month gives getMonth() 4 and the text "5/" followed by the
                                // year, which is the month/year form the checks split. validMonth2
                                // and validYear2 receive the same numbers.
                                int x = dp.getMonth() + 1;
                                pickedDate = String.valueOf(x) + "/" + dp.getYear();
                                tlcexp_date.setText(pickedDate);
                                validMonth2 = dp.getMonth() + 1;
                                validYear2 = dp.getYear();
                                dialog.dismiss();
                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel leaves the field text and the parsed month and year
                                // unchanged.
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                        return true;
                    }
                }
                return false;
            }
        });

        // Takes a snapshot of every field and captures the spinner selections. It then recomputes
        // both expiry flags against today and, with validation on, stops at the first failing
        // field. When validation is off, or once every field passes, it appends this screen's
        // values and starts EditProfile3.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lnumber = l_number.getText().toString();
                Lexp_date = lexp_date.getText().toString();
                TLC_lnumber = tlc_lnumber.getText().toString();
                TLCexp_date = tlcexp_date.getText().toString();
                TLC_vehicle_iod = tlc_vehicle_iod.getText().toString();
                Ldescribtion = l_describtion.getText().toString();
                Exp_date = exp_date.getText().toString();
                // A later tap stores this screen's values again in place of the earlier ones.
                if (dataArray2.size() > 13) dataArray2.subList(13, dataArray2.size()).clear();


                // Spinner_state is assigned from three spinner checks below, and the last one,
                // from licenceStateSpinner, is the value that reaches dataArray2. An empty spinner
                // yields "" because getSelectedItem returns null when nothing is selected.
                if (licenceStateSpinner.getCount() == 0) {
                    Spinner_state = "";
                } else {
                    Spinner_state = licenceStateSpinner.getSelectedItem().toString();
                }


                // Each static copy is set in the same statement as its instance field, so the two
                // always hold the same text after this handler runs.
                if (driver_l_state_spinner2.getCount() == 0) {
                    Spinner_state = "";
                    STATE_EP = "";
                } else {
                    STATE_EP = Spinner_state = driver_l_state_spinner2.getSelectedItem().toString();
                }
                if (driver_l_city_spinner2.getCount() == 0) {
                    Spinner_City = "";
                    CITY_EP = "";
                } else {
                    CITY_EP = Spinner_City = driver_l_city_spinner2.getSelectedItem().toString();
                }
                if (driver_l_country_spinner2.getCount() == 0) {
                    Spinner_Country = "";
                    COUNTRY_EP = "";
                } else {
                    COUNTRY_EP = Spinner_Country = driver_l_country_spinner2.getSelectedItem().toString();
                }
                if (licenceStateSpinner.getCount() == 0) {
                    Spinner_state = "";
                    LIcence_STATE_EP = "";
                } else {
                    LIcence_STATE_EP = Spinner_state = licenceStateSpinner.getSelectedItem().toString();
                }
                if (licenceCity.getCount() == 0) {
                    Licence_Spinner_City = "";
                    Licence_CITY_EP = "";
                } else {
                    Licence_CITY_EP = Licence_Spinner_City = licenceCity.getSelectedItem().toString();
                }
                if (licenseCountry.getCount() == 0) {
                    Licence_Spinner_Country = "";
                    LIcence_COUNTRY_EP = "";
                } else {
                    LIcence_COUNTRY_EP = Licence_Spinner_Country = licenseCountry.getSelectedItem().toString();
                }


                // Today is read again because the pickers and the lexp_date touch listener may
                // have overwritten year, month and day since onCreate.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                month = month + 1;
                day = c.get(Calendar.DAY_OF_MONTH);

                // Parse only non-empty text. On a parse failure the year is set to 0, so the
                // year test fails as it does for an expired date.
                if (!Lexp_date.trim().isEmpty()) {
                    try {
                        validMonth = Integer.valueOf(Lexp_date.split("/")[0]);
                        validDay = Integer.valueOf(Lexp_date.split("/")[1]);
                        validYear = Integer.valueOf(Lexp_date.split("/")[2]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        validYear = 0;
                    }
                }
                if (!TLCexp_date.trim().isEmpty()) {
                    try {
                        validMonth2 = Integer.valueOf(TLCexp_date.split("/")[0]);
                        validYear2 = Integer.valueOf(TLCexp_date.split("/")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        validYear2 = 0;
                    }
                }

                // Applies the same comparisons as the focus listeners, so the flags match the
                // current text even if no focus change happened after the last edit or pick.
                if (EditProfile1.validationdata.equals("1")) {
                    Log.e("values", "validYear = " + validYear + " validMonth = " + validMonth + " validDay = " + validDay + " currentYear = " + year + " currentMonth = " + month + " currentDay = " + day);
                    Log.e("values2", "validYear = " + validYear2 + " validMonth = " + validMonth2 + " currentYear = " + year + " currentMonth = " + month);
                    if (validYear < year) {
                        Log.e(">year", "1 next");
                        isValid = 0;
                    } else if (validYear == year) {
                        if (validMonth < month) {
                            Log.e("=year", "<1 next");
                            isValid = 0;
                        } else if (validMonth == month) {
                            if (validDay <= day) {
                                Log.e("=day", "<1 next");
                                isValid = 0;
                            } else {
                                Log.e("=day", ">1 next");
                                isValid = 1;
                            }
                        } else {
                            Log.e("=year", ">1 next");
                            isValid = 1;
                        }
                    } else {
                        Log.e("<year", "1 next");
                        isValid = 1;
                    }

                    // Month/year rule: any later year passes, and in the current year only a month
                    // after the current one passes.
                    if (validYear2 < year) {
                        Log.e(">year", "2 next");
                        isValid2 = 0;
                    } else if (validYear2 == year) {
                        if (validMonth2 <= month) {
                            Log.e("=year", "<2 next");
                            isValid2 = 0;
                        } else {
                            Log.e("=year", ">2 next");
                            isValid2 = 1;
                        }
                    } else {
                        Log.e("<year", "2 next");
                        isValid2 = 1;
                    }
                    // Only the first failing field, in form order, gets a message and focus. Its
                    // branch passes the next field's key to checkValidation, whose cases fall
                    // through to mark every later field as well. For example, with an empty
                    // licence number and an empty vehicle id, DlNum gets the error and focus, and
                    // checkValidation also marks TlcId. Each later branch clears the error of the
                    // field just before it.
                    if (Lnumber.trim().isEmpty() == true) {
                        DlNum.setErrorEnabled(true);
                        DlNum.setError(getResources().getString(R.string.enter_driving_licence_no));
                        requestFocus(l_number);

                        checkValidation("license_expiry_date");
                    } else if (Lexp_date.trim().isEmpty() == true || isValid == 0) {
                        DlNum.setErrorEnabled(false);
                        DlNum.setError(null);
                        DlExpiry.setErrorEnabled(true);
                        DlExpiry.setError(getResources().getString(R.string.enter_valid_license_exp_date));
                        requestFocus(lexp_date);
                        checkValidation("tlc_number");

                    } else if (TLC_lnumber.trim().isEmpty() == true) {

                        DlExpiry.setErrorEnabled(false);
                        DlExpiry.setError(null);
                        Tlcnumber.setErrorEnabled(true);
                        Tlcnumber.setError(getResources().getString(R.string.enter_licence_no));
                        requestFocus(tlc_lnumber);
                        checkValidation("tlc_expiry_date");

                    } else if (TLCexp_date.trim().isEmpty() == true || isValid2 == 0) {
                        Tlcnumber.setErrorEnabled(false);
                        Tlcnumber.setError(null);
                        TlcDate.setErrorEnabled(true);
                        TlcDate.setError(getResources().getString(R.string.enter_tlc_license_exp_date));
                        requestFocus(tlcexp_date);
                        checkValidation("tlc_vehicle_id");

                    } else if (TLC_vehicle_iod.trim().isEmpty() == true) {

                        TlcDate.setErrorEnabled(false);
                        TlcDate.setError(null);
                        TlcId.setErrorEnabled(true);
                        TlcId.setError(getResources().getString(R.string.enter_vahicle_id));
                        requestFocus(tlc_vehicle_iod);
                        checkValidation("license_description");

                    } else if (Ldescribtion.trim().isEmpty() == true) {

                        TlcId.setErrorEnabled(false);
                        TlcId.setError(null);
                        LDesc.setErrorEnabled(true);
                        LDesc.setError(getResources().getString(R.string.enter_license_description));
                        requestFocus(l_describtion);

                    } else {

                        LDesc.setErrorEnabled(false);
                        LDesc.setError(null);
                        DlNum.setErrorEnabled(false);
                        DlNum.setError(null);
                        DlExpiry.setErrorEnabled(false);
                        DlExpiry.setError(null);
                        Tlcnumber.setErrorEnabled(false);
                        Tlcnumber.setError(null);
                        TlcDate.setErrorEnabled(false);
                        TlcDate.setError(null);
                        TlcId.setErrorEnabled(false);
                        TlcId.setError(null);
                        ExpDate.setErrorEnabled(false);
                        ExpDate.setError(null);

                        // Appends only when the previous screen sent exactly 13 items, giving 22
                        // with these 0-based slots: 13 licence number, 14 driver-licence state, 15
                        // licence expiry, 16 TLC number, 17 TLC expiry, 18 vehicle id, 19
                        // Exp_date, 20 licence state (Spinner_state), 21 description. A repeated
                        // tap finds 13 items again, as the earlier slots were dropped above.
                        if (dataArray2.size() == 13) {
                            dataArray2.add(Lnumber);
                            if (driver_l_state_spinner2.getCount() == 0) {
                                dataArray2.add("");
                            } else {
                                dataArray2.add(driver_l_state_spinner2.getSelectedItem().toString());
                            }
                            dataArray2.add(Lexp_date);
                            dataArray2.add(TLC_lnumber);
                            dataArray2.add(TLCexp_date);
                            dataArray2.add(TLC_vehicle_iod);
                            dataArray2.add(Exp_date);
                            dataArray2.add(Spinner_state);
                            dataArray2.add(Ldescribtion);

                        }
                        // startActivity is called without finish, so this screen stays on the back
                        // stack. Returning here and tapping next again reuses dataArray2, which is
                        // why its appended slots are cut at the top of this handler.
                        Intent mainIntent = new Intent(getApplicationContext(), EditProfile3.class);
                        mainIntent.putStringArrayListExtra("dataList", (ArrayList<String>) dataArray2);
                        startActivity(mainIntent);

                    }
                } else {
                    // With validation off nothing is checked. The raw field texts are appended in
                    // the same slot order, and slot 20 is read straight from licenceStateSpinner
                    // instead of Spinner_state.
                    Lnumber = l_number.getText().toString();
                    ExpDate.setErrorEnabled(false);
                    TlcDate.setErrorEnabled(false);

                    if (dataArray2.size() == 13) {
                        dataArray2.add(l_number.getText().toString());
                        if (driver_l_state_spinner2.getCount() == 0) {
                            dataArray2.add("");
                        } else {
                            dataArray2.add(driver_l_state_spinner2.getSelectedItem().toString());
                        }
                        dataArray2.add(lexp_date.getText().toString());
                        dataArray2.add(tlc_lnumber.getText().toString());
                        dataArray2.add(tlcexp_date.getText().toString());
                        dataArray2.add(tlc_vehicle_iod.getText().toString());
                        dataArray2.add(exp_date.getText().toString());
                        if (licenceStateSpinner.getCount() == 0) {
                            dataArray2.add("");
                        } else {
                            dataArray2.add(licenceStateSpinner.getSelectedItem().toString());
                        }
                        dataArray2.add(l_describtion.getText().toString());

                    }
                    Intent mainIntent = new Intent(getApplicationContext(), EditProfile3.class);
                    mainIntent.putStringArrayListExtra("dataList", (ArrayList<String>) dataArray2);
                    startActivity(mainIntent);
                }
            }
        });

        // Selecting a driver-licence country requests its states. A Spinner reports a selection
        // when an adapter with items is set, so each list response also starts the next request in
        // the chain: countries, then states, then cities.
        driver_l_country_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                getState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selecting a driver-licence state requests its cities. getCities looks up the state id in
        // stateIdList at this spinner's position.
        driver_l_state_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                getCities();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // City is the last level of the chain, so a selection here starts no request.
        driver_l_city_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // licenceStateSpinner holds the licence states, and picking one reloads the licence cities.
        licenceStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                getLicenceCities();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selecting a licence country loads licenceStateSpinner, and the selection there in turn
        // loads the licence cities.
        licenseCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                getLicenceState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        licenceCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Closes the screen without passing anything back, so values typed here are not forwarded.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Looks up every view. licenceStateSpinner, licenseCountry and licenceCity form the licence chain, and the
     * driver_l_* spinners form the driver-licence chain.
     */
    public void init() {
        licenceStateSpinner = (Spinner) findViewById(R.id.spinner);
        licenseCountry = (Spinner) findViewById(R.id.spinnerCouuntry);
        licenceCity = (Spinner) findViewById(R.id.spinnerCity);


        back = (ImageView) findViewById(R.id.imagebtn_back);
        next = (TextView) findViewById(R.id.btn_next);
        l_number = (EditText) findViewById(R.id.edt_lnumber);
        l_state = (EditText) findViewById(R.id.edt_lstate);
        lexp_date = (EditText) findViewById(R.id.edt_lexp_date);
        tlc_lnumber = (EditText) findViewById(R.id.edt_tlc_lnumber);
        tlcexp_date = (EditText) findViewById(R.id.edt_tlc_ldate);
        tlc_vehicle_iod = (EditText) findViewById(R.id.edt_tlc_id);
        l_describtion = (EditText) findViewById(R.id.edt_ldescription);
        exp_date = (EditText) findViewById(R.id.edt_exp_date);
        custNameText = (TextView) findViewById(R.id.txt_customername);
        licenceInfoText = (TextView) findViewById(R.id.licenceInfoText);
        licenceStateText = (TextView) findViewById(R.id.licenceStateText);
        licenceCityText = (TextView) findViewById(R.id.licenceCityText);
        licenceCountryText = (TextView) findViewById(R.id.licenceCountryText);
        driverLicenceStateText = (TextView) findViewById(R.id.driverLicenceStateText);
        driverLicenceCityText = (TextView) findViewById(R.id.driverLicenceCityText);
        driverLicenceCountryText = (TextView) findViewById(R.id.driverLicenceCountryText);
        DlNum = (TextInputLayout) findViewById(R.id.input_layout_dlnum);
        DlState = (TextInputLayout) findViewById(R.id.input_layout_dlstate);
        DlExpiry = (TextInputLayout) findViewById(R.id.input_layout_dlexpiry);
        Tlcnumber = (TextInputLayout) findViewById(R.id.input_layout_tlc_number);
        TlcDate = (TextInputLayout) findViewById(R.id.input_layout_tlc_ldate);
        TlcId = (TextInputLayout) findViewById(R.id.input_layout_tlc_id);
        LDesc = (TextInputLayout) findViewById(R.id.input_layout_ldesc);
        ExpDate = (TextInputLayout) findViewById(R.id.input_layout_exp_date);

        driver_l_state_spinner2 = (Spinner) findViewById(R.id.driver_l_state_spinner2);
        driver_l_country_spinner2 = (Spinner) findViewById(R.id.driver_l_country_spinner2);
        driver_l_city_spinner2 = (Spinner) findViewById(R.id.driver_l_city_spinner2);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

    }

    /**
     * Posts the selected driver-licence country's id with flag=state. It fills
     * driver_l_state_spinner2 and the parallel stateList and stateIdList from the response's
     * "state_name" array of objects with name and id. A loading dialog stays up until the response
     * or error arrives. Setting the new adapter fires the state spinner's selection, which calls
     * getCities.
     */
    private void getState() {
        System.out.println("SSSSSS");
        SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        // Not cancelable, so back presses and outside touches cannot dismiss it while the request
        // is pending. Showing and dismissing are wrapped in try/catch so a failure there is only
        // logged.
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            //Display the progress dialog
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=state"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //Disimissing the progress dialog
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("state response", "" + s);
                JSONObject jObject, jsonObject;
                // New lists replace the old ones instead of being cleared, so an earlier adapter
                // keeps its own list. Both lists grow in step, so index i of each refers to the
                // same state.
                stateList = new ArrayList<>();
                stateIdList = new ArrayList<>();
                try {
                    jsonObject = new JSONObject(s);
                    // getString returns the JSON text even when "state_name" holds an array, so
                    // reparsing works whether the server sends an array or a string containing
                    // one. On a JSONException, the items added so far are kept and the adapter is
                    // still set, possibly empty.
                    String state = jsonObject.getString("state_name");
                    JSONArray arr = new JSONArray(state);
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            jObject = arr.getJSONObject(i);
                            stateList.add(jObject.getString("name"));
                            stateIdList.add(jObject.getString("id"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each row view is cast to TextView to apply font1, so spinner_layout must have a
                // TextView as its root.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                        R.layout.spinner_layout, stateList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }
                };
                driver_l_state_spinner2.setAdapter(adapter);
                // While restoreDone is 0, the saved value from EditProfile1.driverData is preselected.
                // A value that is not in the list leaves the spinner at position 0.
                if (restoreDone == 0) {
                    if (stateList.contains(EditProfile1.driverData.get("d_dl_state"))) {
                        Log.e("d_dl_state", "" + EditProfile1.driverData.get("d_dl_state"));
                        int pos = stateList.indexOf(EditProfile1.driverData.get("d_dl_state"));
                        driver_l_state_spinner2.setSelection(pos);
                    }
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Without network, a fixed message is shown. With network, Volley's error
                        // message is shown when it has one, and a generic loading-failed text
                        // otherwise.
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            //Showing toast
                            if (volleyError.getMessage() == null)
                                Toast.makeText(EditProfile2.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(EditProfile2.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new Hashtable<String, String>();

                //Adding parameters
                params.put("country_id", countryIdList.get(driver_l_country_spinner2.getSelectedItemPosition()));

                //returning parameters
                Log.e("state params", "" + params);
                return params;
            }
        };

        // The first attempt times out after 30000 ms, and up to 4 retries follow. Before each
        // retry, Volley adds the current timeout multiplied by 1.0 to itself, so the waits run 30,
        // 60, 120, 240 and 480 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));

        //Creating a Request Queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    private void getCountries() {
        // Posts flag=countries with an empty parameter map and fills driver_l_country_spinner2
        // from the "countries" array of name and id objects. It is called once, from setdata. The
        // adapter it sets fires the country selection, which starts getState.
        System.out.println("SSSSSS");
        SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            //Display the progress dialog
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=countries"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //Disimissing the progress dialog
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("countries response", "" + s);
                JSONObject jObject, jsonObject;
                countryList = new ArrayList<>();
                countryIdList = new ArrayList<>();
                try {
                    jsonObject = new JSONObject(s);
                    String countries = jsonObject.getString("countries");
                    JSONArray arr = new JSONArray(countries);
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            jObject = arr.getJSONObject(i);
                            countryList.add(jObject.getString("name"));
                            countryIdList.add(jObject.getString("id"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                        R.layout.spinner_layout, countryList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }
                };
                driver_l_country_spinner2.setAdapter(adapter);
                //Spinner value setter
                if (restoreDone == 0) {
                    if (countryList.contains(EditProfile1.driverData.get("d_dl_country"))) {
                        Log.e("d_dl_country", "what country  " + EditProfile1.driverData.get("d_dl_country"));
                        int pos = countryList.indexOf(EditProfile1.driverData.get("d_dl_country"));
                        driver_l_country_spinner2.setSelection(pos);

                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        volleyError.printStackTrace();
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            //Showing toast
                            if (volleyError.getMessage() == null)
                                Toast.makeText(EditProfile2.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(EditProfile2.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new Hashtable<String, String>();

                //returning parameters
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));

        //Creating a Request Queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    public void getCities() {
        // Posts the selected driver-licence state's id with flag=cities and fills
        // driver_l_city_spinner2 from the "cities" array. Only names are kept, because a city
        // starts no further request. Unlike getLicenceCities, this response leaves restoreDone
        // unchanged.
        SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            //Display the progress dialog
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=cities"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //Disimissing the progress dialog
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("getCities response", "" + s);
                JSONObject jObject, jsonObject;
                // Only names are stored: the city spinner's position is never turned back into an
                // id.
                cityList = new ArrayList<>();
                try {
                    jsonObject = new JSONObject(s);
                    String cities = jsonObject.getString("cities");
                    JSONArray arr = new JSONArray(cities);
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            jObject = arr.getJSONObject(i);
                            cityList.add(jObject.getString("name"));
                        }
                    }
                    System.out.println("SSSSSS111*********1111111*********************11111111********OFFFFFF   " + cityList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, cityList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }
                };
                driver_l_city_spinner2.setAdapter(adapter);

                if (restoreDone == 0) {
                    if (cityList.contains(EditProfile1.driverData.get("d_dl_city"))) {
                        Log.e("d_dl_city", "city: " + EditProfile1.driverData.get("d_dl_city"));
                        int pos = cityList.indexOf(EditProfile1.driverData.get("d_dl_city"));
                        driver_l_city_spinner2.setSelection(pos);
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            //Showing toast
                            if (volleyError.getMessage() == null)
                                Toast.makeText(EditProfile2.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(EditProfile2.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new Hashtable<String, String>();

                //Adding parameters
                params.put("state_id", stateIdList.get(driver_l_state_spinner2.getSelectedItemPosition()));

                //returning parameters
                Log.e("city params", "" + params);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));

        //Creating a Request Queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    //for licence
    private void getLicenceCountries() {
        // Sends the same countries request as getCountries, but the result goes to licenseCountry
        // and the Licence* lists, and the saved "d_o_country" is preselected. It is called once
        // from onCreate and starts the licence chain through licenseCountry's listener.
        System.out.println("SSSSSS");
        SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            //Display the progress dialog
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=countries"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //Dismissing the progress dialog
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("countries response", "" + s);
                JSONObject jObject, jsonObject;
                LicencecountryList = new ArrayList<>();
                LicencecountryIdList = new ArrayList<>();
                try {
                    jsonObject = new JSONObject(s);
                    String countries = jsonObject.getString("countries");
                    JSONArray arr = new JSONArray(countries);
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            jObject = arr.getJSONObject(i);
                            LicencecountryList.add(jObject.getString("name"));
                            LicencecountryIdList.add(jObject.getString("id"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, LicencecountryList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }
                };
                // Setting this adapter fires licenseCountry's selection, which calls
                // getLicenceState for the preselected or first country.
                licenseCountry.setAdapter(adapter);
                //Spinner value setter
                if (restoreDone == 0) {
                    if (LicencecountryList.contains(EditProfile1.driverData.get("d_o_country"))) {
                        int pos = LicencecountryList.indexOf(EditProfile1.driverData.get("d_o_country"));
                        licenseCountry.setSelection(pos);

                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        volleyError.printStackTrace();
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            //Showing toast
                            if (volleyError.getMessage() == null)
                                Toast.makeText(EditProfile2.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(EditProfile2.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new Hashtable<String, String>();

                //returning parameters
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));

        //Creating a Request Queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    public void getLicenceCities() {
        // Posts the id of the selected licence state, taken from LicencestateIdList, with
        // flag=cities and fills licenceCity from the "cities" names. Its response is the only
        // place that sets restoreDone to 1.
        SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            //Display the progress dialog
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=cities"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //Disimissing the progress dialog
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("getCities response", "" + s);
                JSONObject jObject, jsonObject;
                LicencecityList = new ArrayList<>();
                try {
                    jsonObject = new JSONObject(s);
                    String cities = jsonObject.getString("cities");
                    JSONArray arr = new JSONArray(cities);
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            jObject = arr.getJSONObject(i);
                            LicencecityList.add(jObject.getString("name"));
                        }
                    }
                    System.out.println("SSSSSS111*********1111111*********************11111111********OFFFFFF   " + LicencecityList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, LicencecityList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }
                };
                licenceCity.setAdapter(adapter);

                if (restoreDone == 0) {
                    if (LicencecityList.contains(EditProfile1.driverData.get("d_o_city"))) {
                        int pos = LicencecityList.indexOf(EditProfile1.driverData.get("d_o_city"));
                        licenceCity.setSelection(pos);
                    }
                }
                // Set after the restore attempt, whether or not the saved city was found. From
                // then on, every list response in either chain, including driver-licence responses
                // still in flight, leaves its spinner at position 0.
                restoreDone = 1;
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            //Showing toast
                            if (volleyError.getMessage() == null)
                                Toast.makeText(EditProfile2.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(EditProfile2.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new Hashtable<String, String>();

                //Adding parameters
                params.put("state_id", LicencestateIdList.get(licenceStateSpinner.getSelectedItemPosition()));

                //returning parameters
                Log.e("city params", "" + params);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));

        //Creating a Request Queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the states for the selected licence country into licenceStateSpinner and LicencestateIdList, which
     * getLicenceCities indexes by position.
     */
    private void getLicenceState() {
        System.out.println("SSSSSS");
        SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            //Display the progress dialog
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=state"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //Disimissing the progress dialog
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("state response", "" + s);
                JSONObject jObject, jsonObject;
                licenceStateList = new ArrayList<>();
                LicencestateIdList = new ArrayList<>();
                try {
                    jsonObject = new JSONObject(s);
                    String state = jsonObject.getString("state_name");
                    JSONArray arr = new JSONArray(state);
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            jObject = arr.getJSONObject(i);
                            licenceStateList.add(jObject.getString("name"));
                            LicencestateIdList.add(jObject.getString("id"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, licenceStateList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        ((TextView) v).setTypeface(font1);
                        return v;
                    }
                };
                licenceStateSpinner.setAdapter(adapter);
                // The saved "d_o_state" is preselected only while restoreDone is 0; the selection
                // that follows loads the licence cities for that state.
                if (restoreDone == 0) {
                    if (licenceStateList.contains(EditProfile1.driverData.get("d_o_state"))) {
                        int pos = licenceStateList.indexOf(EditProfile1.driverData.get("d_o_state"));
                        licenceStateSpinner.setSelection(pos);
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            //Showing toast
                            if (volleyError.getMessage() == null)
                                Toast.makeText(EditProfile2.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(EditProfile2.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new Hashtable<String, String>();

                //Adding parameters
                params.put("country_id", LicencecountryIdList.get(licenseCountry.getSelectedItemPosition()));

                //returning parameters
                Log.e("state params", "" + params);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));

        //Creating a Request Queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Called by Activity for an id passed to showDialog. Both pickers open on the stored year,
     * month and day; any other id returns null, so no dialog is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog d = null;
        switch (id) {
            case DATE_PICKER_ID:
                // open datepicker dialog.
                // set date picker for current date
                // add pickerListener listener to date picker
                d = new DatePickerDialog(this, pickerListener, year, month, day);
                break;
            case DATE_PICKER_ID2:
                // open datepicker dialog.
                // set date picker for current date
                // add pickerListener listener to date picker
                d = new DatePickerDialog(this, pickerListener2, year, month, day);
                break;
        }
        return d;

    }

    /**
     * Moves focus to the given field. Only when the view accepts focus does it set the window's
     * soft input mode, so the keyboard is shown along with the focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Prefills the text fields from EditProfile1.driverData, then starts the driver-licence
     * spinner chain; it must run after init. lexp_date and exp_date both take "d_dl_exp_date".
     */
    public void setdata() {

        l_number.setText(EditProfile1.driverData.get("d_dl_number"));
        exp_date.setText(EditProfile1.driverData.get("d_dl_exp_date"));
        tlc_lnumber.setText(EditProfile1.driverData.get("d_tlc_number"));
        tlcexp_date.setText(EditProfile1.driverData.get("d_tlc_exp_date"));
        tlc_vehicle_iod.setText(EditProfile1.driverData.get("d_tlc_vehicle_id"));
        l_describtion.setText(EditProfile1.driverData.get("d_o_add_note"));
        lexp_date.setText(EditProfile1.driverData.get("d_dl_exp_date"));
        // for states and countries
        getCountries();

    }

    //checking whether field is empty or not
    // each case falls through to check every field after it
    public void checkValidation(String fieldToStart) {

        // Reads only the snapshots and isValid flags stored by the next button and sets or clears
        // each error without moving focus. Starting at "tlc_expiry_date" checks that field, the
        // vehicle id and the description. An unknown key matches no case and changes nothing.
        switch (fieldToStart) {
            case "license_expiry_date":
                if (Lexp_date.trim().isEmpty() == true || isValid == 0) {
                    DlExpiry.setErrorEnabled(true);
                    DlExpiry.setError(getResources().getString(R.string.enter_valid_license_exp_date));
                } else {
                    DlExpiry.setErrorEnabled(false);
                    DlExpiry.setError(null);
                }
            case "tlc_number":
                if (TLC_lnumber.trim().isEmpty() == true) {
                    Tlcnumber.setErrorEnabled(true);
                    Tlcnumber.setError(getResources().getString(R.string.enter_licence_no));
                } else {
                    Tlcnumber.setErrorEnabled(false);
                    Tlcnumber.setError(null);
                }
            case "tlc_expiry_date":
                if (TLCexp_date.trim().isEmpty() == true || isValid2 == 0) {
                    TlcDate.setErrorEnabled(true);
                    TlcDate.setError(getResources().getString(R.string.enter_valid_tlc_exp_date));
                } else {
                    TlcDate.setErrorEnabled(false);
                    TlcDate.setError(null);
                }
            case "tlc_vehicle_id":
                if (TLC_vehicle_iod.trim().isEmpty() == true) {
                    TlcId.setErrorEnabled(true);
                    TlcId.setError(getResources().getString(R.string.enter_vahicle_id));
                } else {
                    TlcId.setErrorEnabled(false);
                    TlcId.setError(null);

                }
            case "license_description":
                if (Ldescribtion.trim().isEmpty() == true) {
                    LDesc.setErrorEnabled(true);
                    LDesc.setError(getResources().getString(R.string.enter_license_description));
                } else {
                    LDesc.setErrorEnabled(false);
                    LDesc.setError(null);
                }

            // Reached by fall-through from the last case or directly for an unknown key; nothing
            // is left to check.
            default:
        }


    }

}
