/*
 * Collects up to three vehicles and their insurance policies during driver sign-up. It stores them
 * in slots 22 to 54 of the shared RegistrationActivity1.dataArray, then opens FifthRegistration1.
 * onCreate starts a chain of POST requests on one queue: getAllCars fills the car type spinners,
 * getCaryear fills the year spinners, and getCarMake fills the make spinners and puts earlier
 * answers back from dataArray. Each make selection then calls getCar_Model to fill that car's
 * model spinner. When RegistrationActivity1.validdata is "1", focus listeners and the
 * FieldsValidation methods check fields in a fixed order and block progress; with any other value
 * every check is skipped. The Next button, the back arrow and the system back key all write the
 * screen into dataArray, so reopening the screen shows the same values.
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each car has its own set of widgets and cached strings: no suffix for the first car, suffix 2 or
 * 3 for the others. The logic is written out once per set, so a change to how one car is handled
 * usually needs the same change in the other two copies. The cached strings are refreshed from the
 * fields before each validation and before the save in the Next handler, so between those points
 * they can lag behind what is on screen.
 */
public class ThirdRegistration1 extends AppCompatActivity {
    /**
     * Text fields of the first car. Year, make and model also have edit fields here, but every
     * save takes those three values from spinner_caryear, spinner_carmake and spinner_carmodel
     * instead.
     */
    EditText edtcarPlate, edtcarYear, edtcarMake, edtcarModel, edtcarEcolor, edtcarIcolor, edtcarVin;

    EditText edtcarPlate2, edtcarYear2, edtcarMake2, edtcarModel2, edtcarEcolor2, edtcarIcolor2, edtcarVin2;

    EditText edtcarPlate3, edtcarYear3, edtcarMake3, edtcarModel3, edtcarEcolor3, edtcarIcolor3, edtcarVin3;

    /**
     * Error wrappers for the first car's text fields. Calling setErrorEnabled(true) and then
     * setError shows a message under the field; setErrorEnabled(false) together with
     * setError(null) removes it again.
     */
    TextInputLayout IcarPlate, ICarYear, ICarMake, ICarModel, ICarEcolor, ICarIcolor, ICarVin;

    TextInputLayout IcarPlate2, ICarYear2, ICarMake2, ICarModel2, ICarEcolor2, ICarIcolor2, ICarVin2;

    TextInputLayout IcarPlate3, ICarYear3, ICarMake3, ICarModel3, ICarEcolor3, ICarIcolor3, ICarVin3;

    /**
     * Insurance company, policy number and expiry date of the first car, saved in dataArray slots
     * 46, 47 and 48.
     */
    EditText edtInsurance_cname, edtPolicy_number, edtPolicy_exp_date;
    TextInputLayout IedtInsurance_cname, IedtPolicy_number, IedtPolicy_exp_date;

    /**
     * Insurance fields of the second car, saved in slots 49, 50 and 51.
     */
    EditText edtInsurance_cname2, edtPolicy_number2, edtPolicy_exp_date2;
    TextInputLayout IedtInsurance_cname2, IedtPolicy_number2, IedtPolicy_exp_date2;

    /**
     * Insurance fields of the third car, saved in slots 52, 53 and 54.
     */
    EditText edtInsurance_cname3, edtPolicy_number3, edtPolicy_exp_date3;
    TextInputLayout IedtInsurance_cname3, IedtPolicy_number3, IedtPolicy_exp_date3;

    /**
     * The Next button. Its handler decides from the section visibility whether one, two or three
     * cars are validated and saved.
     */
    TextView next;
    /**
     * Spinners of the first car. getAllCars fills the type spinner, getCaryear the year spinner,
     * getCarMake the make spinner, and getCar_Model with slot "1" the model spinner. All three
     * cars share one adapter each for type, year and make.
     */
    Spinner spinner_cartype, spinner_caryear;
    Spinner spinner_carmake;
    Spinner spinner_carmodel;

    /**
     * Spinners of the second car. Its model spinner is filled by getCar_Model with slot "2".
     */
    Spinner spinner_cartype2, spinner_caryear2;
    Spinner spinner_carmake2;
    Spinner spinner_carmodel2;

    /**
     * Spinners of the third car. Its model spinner is filled by getCar_Model with slot "3".
     */
    Spinner spinner_cartype3, spinner_caryear3;
    Spinner spinner_carmake3;
    Spinner spinner_carmodel3;

    /**
     * Years offered by all three year spinners, oldest first, up to the current calendar year.
     * When the server sends no data, the list holds only the car_year_not_available text, and the
     * validation methods treat that text like an empty spinner.
     */
    ArrayList<String> carYearList = new ArrayList<String>();
    /**
     * Make titles. Car_make_list_index holds their m_id values at the same positions, so a spinner
     * position indexes both lists. That is how a make selection finds the id it sends to
     * getCar_Model.
     */
    ArrayList<String> Car_make_list = new ArrayList<String>();
    /**
     * Models from the most recent getCar_Model response, whichever car asked for them. Restoring a
     * saved model looks it up here right after the list is filled.
     */
    ArrayList<String> Car_model_list = new ArrayList<String>();
    ArrayList<String> Car_make_list_index = new ArrayList<String>();

    /**
     * Text cached from the fields. CarType holds the selected car type, or "" when that
     * spinner is empty.
     */
    String CarPlate = "", CarYear = "", CarMake = "", CarModel = "", CarEcolor = "", CarIcolor = "", CarVin = "", CarType = "";
    /**
     * Same cached text for the second car. CarType2 is set by the addCar2 and Next handlers.
     */
    String CarPlate2 = "", CarYear2 = "", CarMake2 = "", CarModel2 = "", CarEcolor2 = "", CarIcolor2 = "", CarVin2 = "", CarType2 = "";
    /**
     * Same cached text for the third car. CarType3 is set only by the Next handler.
     */
    String CarPlate3 = "", CarYear3 = "", CarMake3 = "", CarModel3 = "", CarEcolor3 = "", CarIcolor3 = "", CarVin3 = "", CarType3 = "";

    /**
     * Insurance text cached for the first car. Its expiry date is kept in Policy_exp_date,
     * declared further down.
     */
    String Insurance_cname = "", Policy_number = "";
    /**
     * Insurance text cached for the second car, including its expiry text, which checkExpiryDate2
     * reads back from the field.
     */
    String Insurance_cname2 = "", Policy_number2 = "", Policy_exp_date2 = "";
    String Insurance_cname3 = "", Policy_number3 = "", Policy_exp_date3 = "";

    /**
     * addCar reveals layout1, the second car's section, and addCar2 reveals layout2, the third
     * car's section. When validation is on, each one first requires the car before it to pass.
     */
    ImageView back, addCar, addCar2;
    /**
     * Light face loaded from the app assets. It is set on the fields and labels in onCreate and on
     * every spinner row through the adapters built in the request handlers.
     */
    Typeface font1;
    TextView carInfoText, carYearText, carYearText2, carYearText3, carMakeText, carMakeText2, carMakeText3, carModelText, carModelText2, carModelText3, carTypeText;
    TextView car_text1, car_text2, car_text3, txt_customername;
    /**
     * Sections of the second and third cars. Their visibility is the only thing the Next handler
     * uses to decide how many cars it validates and which save method it calls.
     */
    LinearLayout layout1, layout2;
    /**
     * Dialog ids for onCreateDialog, one for each expiry field. Each id selects the
     * DatePickerDialog and listener of one car.
     */
    static final int DATE_PICKER_ID = 1111;
    static final int DATE_PICKER_ID2 = 2222;
    static final int DATE_PICKER_ID3 = 3333;
    /**
     * Text written by pickerListener2 and pickerListener3. The first legacy listener and all
     * MonthYearPickerDialog handlers write the shared pickedDate field instead.
     */
    String pickedDate3, pickedDate2;
    /**
     * Today's date, shared by the touch handlers, the checkExpiryDate methods and the legacy
     * picker listeners. The touch handlers and the checks set month 1-based; the legacy listeners
     * store the 0-based month they receive.
     */
    private int year, month, day;
    JSONArray data;
    /** One request queue for every request of this screen, made on first use. */
    RequestQueue requestQueue;
    String pickedDate;
    /**
     * Expiry text of the first car, read back from its field after each pick, in the Next handler
     * and in every check.
     */
    String Policy_exp_date;
    /**
     * Parts of the first car's expiry date, set by its picker and by checkExpiryDate1. They keep
     * their last value when a parse fails, and checkExpiryDate1 then returns 1 without them.
     */
    int validDay, validMonth, validYear;
    int validDay2, validMonth2, validYear2;
    int validDay3, validMonth3, validYear3;

    /**
     * m_id of the make chosen most recently on any of the three make spinners. It is passed by
     * value to getCar_Model.
     */
    String CAR_MAKE_ID;
    /**
     * Car type names from getAllCars. They back spinner_cartype, spinner_cartype2 and
     * spinner_cartype3 and are used to restore slots 26, 34 and 42.
     */
    ArrayList<String> carList = new ArrayList<String>();

    /**
     * Builds the screen: binds widgets, applies the font, starts the load chain and wires every
     * handler. The focus listeners are added only when validation is already on at this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_registration1);
        // Loaded once here and reused by every adapter, so the asset is not read again for each
        // spinner row.
        font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");
        Log.e("dataArray 3", "" + RegistrationActivity1.dataArray.size());
        // init binds every widget field. It must run before the typeface calls and listener setup
        // below, because those use the fields.
        init();

        // Typeface is set on both the edit fields and their TextInputLayout wrappers, so the
        // floating hints also use font1.
        edtInsurance_cname3.setTypeface(font1);
        edtPolicy_number3.setTypeface(font1);
        IedtPolicy_exp_date3.setTypeface(font1);

        edtInsurance_cname2.setTypeface(font1);
        edtPolicy_number2.setTypeface(font1);
        edtPolicy_exp_date2.setTypeface(font1);

        edtInsurance_cname.setTypeface(font1);
        edtPolicy_number.setTypeface(font1);
        edtPolicy_exp_date.setTypeface(font1);

        edtcarPlate.setTypeface(font1);
        edtcarYear.setTypeface(font1);
        edtcarMake.setTypeface(font1);
        edtcarModel.setTypeface(font1);
        edtcarEcolor.setTypeface(font1);
        edtcarIcolor.setTypeface(font1);
        edtcarVin.setTypeface(font1);

        edtcarPlate2.setTypeface(font1);
        edtcarPlate3.setTypeface(font1);
        edtcarYear2.setTypeface(font1);
        edtcarYear3.setTypeface(font1);
        edtcarMake2.setTypeface(font1);
        edtcarMake3.setTypeface(font1);
        edtcarModel2.setTypeface(font1);
        edtcarModel3.setTypeface(font1);
        edtcarEcolor2.setTypeface(font1);
        edtcarEcolor3.setTypeface(font1);
        edtcarIcolor2.setTypeface(font1);
        edtcarIcolor3.setTypeface(font1);
        edtcarVin2.setTypeface(font1);
        edtcarVin3.setTypeface(font1);

        carYearText.setTypeface(font1);
        carYearText2.setTypeface(font1);
        carYearText3.setTypeface(font1);
        carModelText.setTypeface(font1);
        carModelText2.setTypeface(font1);
        carModelText3.setTypeface(font1);
        carMakeText.setTypeface(font1);
        carMakeText2.setTypeface(font1);
        carMakeText3.setTypeface(font1);
        carTypeText.setTypeface(font1);
        car_text1.setTypeface(font1);
        car_text2.setTypeface(font1);
        car_text3.setTypeface(font1);

        next.setTypeface(font1);
        carInfoText.setTypeface(font1);
        txt_customername.setTypeface(font1);

        IedtInsurance_cname.setTypeface(font1);
        IedtPolicy_number.setTypeface(font1);
        IedtPolicy_exp_date.setTypeface(font1);

        IedtInsurance_cname2.setTypeface(font1);
        IedtPolicy_number2.setTypeface(font1);
        IedtPolicy_exp_date2.setTypeface(font1);

        IedtInsurance_cname3.setTypeface(font1);
        IedtPolicy_number3.setTypeface(font1);
        IedtPolicy_exp_date3.setTypeface(font1);

        IcarPlate.setTypeface(font1);
        ICarYear.setTypeface(font1);
        ICarMake.setTypeface(font1);
        ICarModel.setTypeface(font1);
        ICarEcolor.setTypeface(font1);
        ICarIcolor.setTypeface(font1);
        ICarVin.setTypeface(font1);

        IcarPlate2.setTypeface(font1);
        ICarYear2.setTypeface(font1);
        ICarMake2.setTypeface(font1);
        ICarModel2.setTypeface(font1);
        ICarEcolor2.setTypeface(font1);
        ICarIcolor2.setTypeface(font1);
        ICarVin2.setTypeface(font1);

        IcarPlate3.setTypeface(font1);
        ICarYear3.setTypeface(font1);
        ICarMake3.setTypeface(font1);
        ICarModel3.setTypeface(font1);
        ICarEcolor3.setTypeface(font1);
        ICarIcolor3.setTypeface(font1);
        ICarVin3.setTypeface(font1);

        // Starts the chain getAllCars, then getCaryear, then getCarMake. Each request is sent only
        // from the previous one's success handler, so a network error stops the chain and the
        // later spinners stay empty.
        getAllCars();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves with flag 0, so plates are stored as typed. If the second or third plate
                // is blank, getCarMake keeps that section hidden when this screen is opened again.
                addDataToDataArray(0);
                finish();
            }
        });

        // Opens a month and year picker for the first car's expiry date. With validation on and a
        // blank policy number, the picker stays closed and the number field shows the error
        // instead, and the touch returns false.
        edtPolicy_exp_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Re-read at every touch event, so the blank check follows what is in the field
                // now, not the last cached value.
                Policy_number = edtPolicy_number.getText().toString();

                if (RegistrationActivity1.validdata.equals("1")) {
                    if (Policy_number.trim().isEmpty()) {
                        IedtPolicy_number.setErrorEnabled(true);
                        IedtPolicy_number.setError(getResources().getString(R.string.enter_policy_no));
                        requestFocus(edtPolicy_number);
                    } else {
                        IedtPolicy_number.setErrorEnabled(false);
                        IedtPolicy_number.setError(null);
                        // Only a tap released on the right-hand drawable opens the picker
                        if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= edtPolicy_exp_date.getRight() - edtPolicy_exp_date.getCompoundDrawables()[2].getBounds().width()) {

                            // Seeds the picker with today. Calendar months are 0-based, so 1 is
                            // added; for example Calendar.MONTH 6 becomes month 7.
                            Calendar c = Calendar.getInstance();
                            year = c.get(Calendar.YEAR);
                            month = c.get(Calendar.MONTH);
                            month = month + 1;
                            day = c.get(Calendar.DAY_OF_MONTH);

                            // newInstance takes month, day and year in that order, with the
                            // 1-based month built above.
                            MonthYearPickerDialog pd = MonthYearPickerDialog.newInstance(month, day, year);
                            pd.setListener(new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {


                                    // Builds the text as month/day/year with slashes, the same
                                    // order checkExpiryDate1 splits on. The values are used as
                                    // received; for example 7, 20 and year Y give "7/20/Y".
                                    pickedDate = selectedMonth + "/" + selectedDay + "/" + selectedYear;
                                    edtPolicy_exp_date.setText(pickedDate);
                                    Policy_exp_date = edtPolicy_exp_date.getText().toString();

                                    // These mirror the pick, but checkExpiryDate1 parses the field
                                    // text again and overwrites them, so the text is what counts.
                                    validYear = selectedYear;
                                    validMonth = selectedMonth;
                                    validDay = selectedDay;
                                }
                            });
                            pd.show(getFragmentManager(), "MonthYearPickerDialog");

                            // Consumes the release over the icon, so the field does not also treat
                            // it as an ordinary tap.
                            return true;
                        }
                    }
                } else {
                    // With validation off, any earlier policy number error is cleared and the
                    // picker opens whether or not a number was entered.
                    IedtPolicy_number.setErrorEnabled(false);
                    IedtPolicy_number.setError(null);
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= edtPolicy_exp_date.getRight() - edtPolicy_exp_date.getCompoundDrawables()[2].getBounds().width()) {
                        Calendar c = Calendar.getInstance();
                        year = c.get(Calendar.YEAR);
                        month = c.get(Calendar.MONTH);
                        month = month + 1;
                        day = c.get(Calendar.DAY_OF_MONTH);

                        MonthYearPickerDialog pd = MonthYearPickerDialog.newInstance(month, day, year);
                        pd.setListener(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                                pickedDate = selectedMonth + "/" + selectedDay + "/" + selectedYear;
                                edtPolicy_exp_date.setText(pickedDate);
                                Policy_exp_date = edtPolicy_exp_date.getText().toString();

                                validYear = selectedYear;
                                validMonth = selectedMonth;
                                validDay = selectedDay;
                            }
                        });
                        pd.show(getFragmentManager(), "MonthYearPickerDialog");
                        return true;
                    }
                }
                // Any other touch, and every touch while the number is blank under validation,
                // goes on to the field's default handling.
                return false;
            }
        });

        // Same flow for the second car. It writes Policy_exp_date2 and validYear2, validMonth2 and
        // validDay2, which checkExpiryDate2 later recomputes from the field text.
        edtPolicy_exp_date2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Blank check on the second car's policy number, re-read at each touch event.
                Policy_number2 = edtPolicy_number2.getText().toString();
                if (RegistrationActivity1.validdata.equals("1")) {
                    if (Policy_number2.trim().isEmpty()) {
                        IedtPolicy_number2.setErrorEnabled(true);
                        IedtPolicy_number2.setError(getResources().getString(R.string.enter_policy_no));
                        requestFocus(edtPolicy_number2);
                    } else {
                        IedtPolicy_number2.setErrorEnabled(false);
                        IedtPolicy_number2.setError(null);

                        // Only a release on the right-hand drawable of the second expiry field
                        // opens the picker; the drawable's width sets the size of that tap zone.
                        if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= edtPolicy_exp_date2.getRight() - edtPolicy_exp_date2.getCompoundDrawables()[2].getBounds().width()) {
                            Calendar c = Calendar.getInstance();
                            year = c.get(Calendar.YEAR);
                            month = c.get(Calendar.MONTH);
                            month = month + 1;
                            day = c.get(Calendar.DAY_OF_MONTH);

                            MonthYearPickerDialog pd = MonthYearPickerDialog.newInstance(month, day, year);
                            pd.setListener(new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                                    // The text goes through the shared pickedDate field, not
                                    // pickedDate2, and uses the same slash order that
                                    // checkExpiryDate2 splits.
                                    pickedDate = selectedMonth + "/" + selectedDay + "/" + selectedYear;
                                    edtPolicy_exp_date2.setText(pickedDate);
                                    Policy_exp_date2 = edtPolicy_exp_date2.getText().toString();

                                    validYear2 = selectedYear;
                                    validMonth2 = selectedMonth;
                                    validDay2 = selectedDay;
                                }
                            });
                            pd.show(getFragmentManager(), "MonthYearPickerDialog");
                            return true;
                        }
                    }
                } else {
                    // Validation off for the second car: clear any error and open the picker on a
                    // release over the icon.
                    IedtPolicy_number2.setErrorEnabled(false);
                    IedtPolicy_number2.setError(null);
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= edtPolicy_exp_date2.getRight() - edtPolicy_exp_date2.getCompoundDrawables()[2].getBounds().width()) {
                        Calendar c = Calendar.getInstance();
                        year = c.get(Calendar.YEAR);
                        month = c.get(Calendar.MONTH);
                        month = month + 1;
                        day = c.get(Calendar.DAY_OF_MONTH);

                        MonthYearPickerDialog pd = MonthYearPickerDialog.newInstance(month, day, year);
                        pd.setListener(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                                pickedDate = selectedMonth + "/" + selectedDay + "/" + selectedYear;
                                edtPolicy_exp_date2.setText(pickedDate);
                                Policy_exp_date2 = edtPolicy_exp_date2.getText().toString();

                                validYear2 = selectedYear;
                                validMonth2 = selectedMonth;
                                validDay2 = selectedDay;
                            }
                        });
                        pd.show(getFragmentManager(), "MonthYearPickerDialog");
                        return true;
                    }
                }
                return false;
            }
        });

        // Same flow for the third car. It writes Policy_exp_date3 and validYear3, validMonth3 and
        // validDay3, which checkExpiryDate3 recomputes from the text.
        edtPolicy_exp_date3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Policy_number3 = edtPolicy_number3.getText().toString();
                // Blocks the third car's picker while its policy number is blank and validation is
                // on.
                if (RegistrationActivity1.validdata.equals("1")) {
                    if (Policy_number3.trim().isEmpty()) {
                        IedtPolicy_number3.setErrorEnabled(true);
                        IedtPolicy_number3.setError(getResources().getString(R.string.enter_policy_no));
                        requestFocus(edtPolicy_number3);
                    } else {
                        IedtPolicy_number3.setErrorEnabled(false);
                        IedtPolicy_number3.setError(null);

                        if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= edtPolicy_exp_date3.getRight() - edtPolicy_exp_date3.getCompoundDrawables()[2].getBounds().width()) {
                            Calendar c = Calendar.getInstance();
                            year = c.get(Calendar.YEAR);
                            month = c.get(Calendar.MONTH);
                            month = month + 1;
                            day = c.get(Calendar.DAY_OF_MONTH);

                            MonthYearPickerDialog pd = MonthYearPickerDialog.newInstance(month, day, year);
                            pd.setListener(new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                                    // Slash-separated month/day/year, as checkExpiryDate3 expects.
                                    pickedDate = selectedMonth + "/" + selectedDay + "/" + selectedYear;
                                    edtPolicy_exp_date3.setText(pickedDate);
                                    Policy_exp_date3 = edtPolicy_exp_date3.getText().toString();

                                    validYear3 = selectedYear;
                                    validMonth3 = selectedMonth;
                                    validDay3 = selectedDay;
                                }
                            });
                            pd.show(getFragmentManager(), "MonthYearPickerDialog");
                            return true;
                        }
                    }
                } else {
                    // Validation off for the third car: clear the error and open the picker on a
                    // release over the icon.
                    IedtPolicy_number3.setErrorEnabled(false);
                    IedtPolicy_number3.setError(null);
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= edtPolicy_exp_date3.getRight() - edtPolicy_exp_date3.getCompoundDrawables()[2].getBounds().width()) {
                        Calendar c = Calendar.getInstance();
                        year = c.get(Calendar.YEAR);
                        month = c.get(Calendar.MONTH);
                        month = month + 1;
                        day = c.get(Calendar.DAY_OF_MONTH);

                        MonthYearPickerDialog pd = MonthYearPickerDialog.newInstance(month, day, year);
                        pd.setListener(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                                pickedDate = selectedMonth + "/" + selectedDay + "/" + selectedYear;
                                edtPolicy_exp_date3.setText(pickedDate);
                                Policy_exp_date3 = edtPolicy_exp_date3.getText().toString();

                                validYear3 = selectedYear;
                                validMonth3 = selectedMonth;
                                validDay3 = selectedDay;
                            }
                        });
                        pd.show(getFragmentManager(), "MonthYearPickerDialog");
                        return true;
                    }
                }
                // Not consumed, so the third expiry field keeps its normal touch behavior.
                return false;
            }
        });

        // Captures the first car's type and then reveals the second car's section. With validation
        // on, firstCarFieldsValidation must pass; when it fails it flags the first blank field
        // and, through checkValidationForFirstCar, the blank fields after it.
        addCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty type spinner, for example before getAllCars answers or after a status
                // false reply, gives "" instead of asking for a selected item that does not exist.
                if (spinner_cartype.getCount() == 0) {
                    CarType = "";
                } else {
                    CarType = spinner_cartype.getSelectedItem().toString();
                }
                if (RegistrationActivity1.validdata.equals("1")) {
                    if (firstCarFieldsValidation()) {
                        layout1.setVisibility(View.VISIBLE);
                    }
                } else {
                    layout1.setVisibility(View.VISIBLE);
                }
            }
        });


        // Reveals the third car's section once the second car passes. The first car is not checked
        // again here.
        addCar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spinner_cartype2.getCount() == 0) {
                    CarType2 = "";
                } else {
                    CarType2 = spinner_cartype2.getSelectedItem().toString();
                }
                if (RegistrationActivity1.validdata.equals("1")) {
                    if (secondCarFieldsValidation()) {
                        layout2.setVisibility(View.VISIBLE);
                    }
                } else {
                    layout2.setVisibility(View.VISIBLE);
                }
            }
        });

        // The position indexes Car_make_list_index, which matches the titles shown. The model
        // request fills spinner_carmodel and selects the saved slot 25 model when it is offered.
        spinner_carmake.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Car_make_list_index is filled together with the titles in getCarMake, so every
                // position the spinner reports exists in it.
                CAR_MAKE_ID = Car_make_list_index.get(position);
                getCar_Model(CAR_MAKE_ID, "1");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Second car's make: loads models into spinner_carmodel2 and restores slot 33.
        spinner_carmake2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // All three make spinners write the same CAR_MAKE_ID. getCar_Model takes the id as
                // a final parameter, so overlapping requests still send their own id.
                CAR_MAKE_ID = Car_make_list_index.get(position);
                getCar_Model(CAR_MAKE_ID, "2");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Third car's make: loads models into spinner_carmodel3 and restores slot 41.
        spinner_carmake3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CAR_MAKE_ID = Car_make_list_index.get(position);
                getCar_Model(CAR_MAKE_ID, "3");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Each listener here fires on both gaining and losing focus, since the boolean is ignored.
        // It checks the field that comes before its own in the form, so moving forward flags a
        // field left blank and moves focus back to it.
        if (RegistrationActivity1.validdata.equals("1")) {
            // Focus change on the year field checks the plate.
            edtcarYear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarPlate = edtcarPlate.getText().toString();
                    Pattern p = Pattern.compile("[a-zA-Z]+");
                    p.matcher(CarPlate);

                    Pattern p1 = Pattern.compile("[0-9]+");
                    p1.matcher(CarPlate);

                    // A plate of spaces only counts as blank, because of the trim.
                    if (CarPlate.trim().isEmpty()) {
                        IcarPlate.setErrorEnabled(true);
                        IcarPlate.setError(getResources().getString(R.string.enter_carplate));
                        requestFocus(edtcarPlate);
                    } else {
                        IcarPlate.setErrorEnabled(false);
                        IcarPlate.setError(null);
                    }
                }
            });

            // Focus change on the make field only caches the year text; there is no check.
            edtcarMake.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarYear = edtcarYear.getText().toString();
                }
            });

            // Focus change on the model field only caches the make text.
            edtcarModel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarMake = edtcarMake.getText().toString();
                }
            });

            // Focus change on the interior color checks the exterior color.
            edtcarIcolor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarEcolor = edtcarEcolor.getText().toString();
                    if (CarEcolor.trim().isEmpty()) {
                        ICarEcolor.setErrorEnabled(true);
                        ICarEcolor.setError(getResources().getString(R.string.enter_car_exterior_color));
                        requestFocus(edtcarEcolor);
                    } else {
                        ICarEcolor.setErrorEnabled(false);
                        ICarEcolor.setError(null);
                    }
                }
            });

            // Focus change on the VIN checks the interior color.
            edtcarVin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarIcolor = edtcarIcolor.getText().toString();
                    if (CarIcolor.trim().isEmpty()) {
                        ICarIcolor.setErrorEnabled(true);
                        ICarIcolor.setError(getResources().getString(R.string.enter_car_interior_color));
                        requestFocus(edtcarIcolor);
                    } else {
                        ICarIcolor.setErrorEnabled(false);
                        ICarIcolor.setError(null);
                    }
                }
            });

            // Focus change on the policy number checks the company name. The expiry field's touch
            // handler then checks the policy number, which completes the chain.
            edtPolicy_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    Insurance_cname = edtInsurance_cname.getText().toString();
                    if (Insurance_cname.trim().isEmpty()) {
                        IedtInsurance_cname.setErrorEnabled(true);
                        IedtInsurance_cname.setError(getResources().getString(R.string.enter_insurance_company_name));
                        requestFocus(edtInsurance_cname);
                    } else {
                        IedtInsurance_cname.setErrorEnabled(false);
                        IedtInsurance_cname.setError(null);
                    }
                }
            });

            // Focus change on the company name checks the VIN.
            edtInsurance_cname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarVin = edtcarVin.getText().toString();
                    if (CarVin.trim().isEmpty()) {
                        ICarVin.setErrorEnabled(true);
                        ICarVin.setError(getResources().getString(R.string.enter_vin_number));
                        requestFocus(edtcarVin);
                    } else {
                        ICarVin.setErrorEnabled(false);
                        ICarVin.setError(null);
                    }
                }
            });

            // Focus change on the exterior color checks the plate, the same test the year field
            // runs.
            edtcarEcolor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarPlate = edtcarPlate.getText().toString();
                    if (CarPlate.trim().isEmpty()) {
                        IcarPlate.setErrorEnabled(true);
                        IcarPlate.setError(getResources().getString(R.string.enter_carplate));
                        requestFocus(edtcarPlate);
                    } else {
                        IcarPlate.setErrorEnabled(false);
                        IcarPlate.setError(null);
                    }
                }
            });

            // Second car's chain, in the same order as the first car's: a focus change on each
            // field checks the field before it.
            edtcarYear2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarPlate2 = edtcarPlate2.getText().toString();
                    Pattern p = Pattern.compile("[a-zA-Z]+");
                    p.matcher(CarPlate2);

                    Pattern p1 = Pattern.compile("[0-9]+");
                    p1.matcher(CarPlate2);

                    if (CarPlate2.trim().isEmpty()) {
                        IcarPlate2.setErrorEnabled(true);
                        IcarPlate2.setError(getResources().getString(R.string.enter_carplate));
                        requestFocus(edtcarPlate2);
                    } else {
                        IcarPlate2.setErrorEnabled(false);
                        IcarPlate2.setError(null);
                    }
                }
            });

            // Only caches the second car's year text.
            edtcarMake2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarYear2 = edtcarYear2.getText().toString();
                }
            });

            // No action for the second car's model field, so CarMake2 is not cached here.
            edtcarModel2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                }
            });

            // Focus change on the second interior color checks the second exterior color.
            edtcarIcolor2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarEcolor2 = edtcarEcolor2.getText().toString();
                    if (CarEcolor2.trim().isEmpty()) {
                        ICarEcolor2.setErrorEnabled(true);
                        ICarEcolor2.setError(getResources().getString(R.string.enter_car_exterior_color));
                        requestFocus(edtcarEcolor2);
                    } else {
                        ICarEcolor2.setErrorEnabled(false);
                        ICarEcolor2.setError(null);
                    }
                }
            });

            // Focus change on the second VIN checks the second interior color.
            edtcarVin2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarIcolor2 = edtcarIcolor2.getText().toString();
                    if (CarIcolor2.trim().isEmpty()) {
                        ICarIcolor2.setErrorEnabled(true);
                        ICarIcolor2.setError(getResources().getString(R.string.enter_car_interior_color));
                        requestFocus(edtcarIcolor2);
                    } else {
                        ICarIcolor2.setErrorEnabled(false);
                        ICarIcolor2.setError(null);
                    }
                }
            });

            // Focus change on the second policy number checks the second company name.
            edtPolicy_number2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    Insurance_cname2 = edtInsurance_cname2.getText().toString();
                    if (Insurance_cname2.trim().isEmpty()) {
                        IedtInsurance_cname2.setErrorEnabled(true);
                        IedtInsurance_cname2.setError(getResources().getString(R.string.enter_insurance_company_name));
                        requestFocus(edtInsurance_cname2);
                    } else {
                        IedtInsurance_cname2.setErrorEnabled(false);
                        IedtInsurance_cname2.setError(null);
                    }
                }
            });

            // Focus change on the second company name checks the second VIN.
            edtInsurance_cname2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarVin2 = edtcarVin2.getText().toString();
                    if (CarVin2.trim().isEmpty()) {
                        ICarVin2.setErrorEnabled(true);
                        ICarVin2.setError(getResources().getString(R.string.enter_vin_number));
                        requestFocus(edtcarVin2);
                    } else {
                        ICarVin2.setErrorEnabled(false);
                        ICarVin2.setError(null);
                    }
                }
            });

            // Focus change on the second exterior color checks the second plate.
            edtcarEcolor2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarPlate2 = edtcarPlate2.getText().toString();
                    if (CarPlate2.trim().isEmpty()) {
                        IcarPlate2.setErrorEnabled(true);
                        IcarPlate2.setError(getResources().getString(R.string.enter_carplate));
                        requestFocus(edtcarPlate2);
                    } else {
                        IcarPlate2.setErrorEnabled(false);
                        IcarPlate2.setError(null);
                    }
                }
            });

            // Third car's chain; a focus change on the year field checks the third plate.
            edtcarYear3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarPlate3 = edtcarPlate3.getText().toString();
                    Pattern p = Pattern.compile("[a-zA-Z]+");
                    p.matcher(CarPlate3);

                    Pattern p1 = Pattern.compile("[0-9]+");
                    p1.matcher(CarPlate3);

                    if (CarPlate3.trim().isEmpty()) {
                        IcarPlate3.setErrorEnabled(true);
                        IcarPlate3.setError(getResources().getString(R.string.enter_carplate));
                        requestFocus(edtcarPlate3);
                    } else {
                        IcarPlate3.setErrorEnabled(false);
                        IcarPlate3.setError(null);
                    }
                }
            });

            // No action when the third car's make field changes focus.
            edtcarMake3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                }
            });

            // Only caches the third car's make text.
            edtcarModel3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarMake3 = edtcarMake3.getText().toString();
                }
            });

            // Focus change on the third interior color checks the third exterior color.
            edtcarIcolor3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarEcolor3 = edtcarEcolor3.getText().toString();
                    if (CarEcolor3.trim().isEmpty()) {
                        ICarEcolor3.setErrorEnabled(true);
                        ICarEcolor3.setError(getResources().getString(R.string.enter_car_exterior_color));
                        requestFocus(edtcarEcolor3);
                    } else {
                        ICarEcolor3.setErrorEnabled(false);
                        ICarEcolor3.setError(null);
                    }
                }
            });

            // Focus change on the third VIN checks the third interior color.
            edtcarVin3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarIcolor3 = edtcarIcolor3.getText().toString();
                    if (CarIcolor3.trim().isEmpty()) {
                        ICarIcolor3.setErrorEnabled(true);
                        ICarIcolor3.setError(getResources().getString(R.string.enter_car_interior_color));
                        requestFocus(edtcarIcolor3);
                    } else {
                        ICarIcolor3.setErrorEnabled(false);
                        ICarIcolor3.setError(null);
                    }
                }
            });

            // Focus change on the third policy number checks the third company name.
            edtPolicy_number3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    Insurance_cname3 = edtInsurance_cname3.getText().toString();
                    if (Insurance_cname3.trim().isEmpty()) {
                        IedtInsurance_cname3.setErrorEnabled(true);
                        IedtInsurance_cname3.setError(getResources().getString(R.string.enter_insurance_company_name));
                        requestFocus(edtInsurance_cname3);
                    } else {
                        IedtInsurance_cname3.setErrorEnabled(false);
                        IedtInsurance_cname3.setError(null);
                    }
                }
            });

            // Focus change on the third company name checks the third VIN.
            edtInsurance_cname3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarVin3 = edtcarVin3.getText().toString();
                    if (CarVin3.trim().isEmpty()) {
                        ICarVin3.setErrorEnabled(true);
                        ICarVin3.setError(getResources().getString(R.string.enter_vin_number));
                        requestFocus(edtcarVin3);
                    } else {
                        ICarVin3.setErrorEnabled(false);
                        ICarVin3.setError(null);
                    }
                }
            });

            // Focus change on the third exterior color checks the third plate.
            edtcarEcolor3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarPlate3 = edtcarPlate3.getText().toString();
                    if (CarPlate3.trim().isEmpty()) {
                        IcarPlate3.setErrorEnabled(true);
                        IcarPlate3.setError(getResources().getString(R.string.enter_carplate));
                        requestFocus(edtcarPlate3);
                    } else {
                        IcarPlate3.setErrorEnabled(false);
                        IcarPlate3.setError(null);
                    }
                }
            });


        }


        // Reads every field of all three cars and their types, then picks the case from section
        // visibility. Both sections shown means three cars, only layout1 shown means two, and
        // anything else means one car, including layout2 shown on its own.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are read even for hidden sections, because every save writes all of slots
                // 22 to 54.
                Insurance_cname3 = edtInsurance_cname3.getText().toString();
                Policy_number3 = edtPolicy_number3.getText().toString();
                Policy_exp_date3 = edtPolicy_exp_date3.getText().toString();
                CarPlate3 = edtcarPlate3.getText().toString();
                CarEcolor3 = edtcarEcolor3.getText().toString();
                CarIcolor3 = edtcarIcolor3.getText().toString();
                CarVin3 = edtcarVin3.getText().toString();

                Insurance_cname2 = edtInsurance_cname2.getText().toString();
                Policy_number2 = edtPolicy_number2.getText().toString();
                Policy_exp_date2 = edtPolicy_exp_date2.getText().toString();
                CarPlate2 = edtcarPlate2.getText().toString();
                CarEcolor2 = edtcarEcolor2.getText().toString();
                CarIcolor2 = edtcarIcolor2.getText().toString();
                CarVin2 = edtcarVin2.getText().toString();

                Insurance_cname = edtInsurance_cname.getText().toString();
                Policy_number = edtPolicy_number.getText().toString();
                Policy_exp_date = edtPolicy_exp_date.getText().toString();
                CarPlate = edtcarPlate.getText().toString();
                CarEcolor = edtcarEcolor.getText().toString();
                CarIcolor = edtcarIcolor.getText().toString();
                CarVin = edtcarVin.getText().toString();

                // Empty type spinners give "" so that getSelectedItem is never called without a
                // selection.
                if (spinner_cartype.getCount() == 0) {
                    CarType = "";
                } else {
                    CarType = spinner_cartype.getSelectedItem().toString();
                }
                if (spinner_cartype2.getCount() == 0) {
                    CarType2 = "";
                } else {
                    CarType2 = spinner_cartype2.getSelectedItem().toString();
                }
                if (spinner_cartype3.getCount() == 0) {
                    CarType3 = "";
                } else {
                    CarType3 = spinner_cartype3.getSelectedItem().toString();
                }
                // With && the checks stop at the first car that fails. In the three-car case the
                // third car is checked first, so the earlier cars are not flagged again until it
                // passes.
                if (RegistrationActivity1.validdata.equals("1")) {
                    if (layout1.getVisibility() == View.VISIBLE && layout2.getVisibility() == View.VISIBLE) {
                        if (thirdCarFieldsValidation() && secondCarFieldsValidation() && firstCarFieldsValidation()) {
                            threeCarSelected();
                        }
                    } else if (layout1.getVisibility() == View.VISIBLE) {
                        if (secondCarFieldsValidation() && firstCarFieldsValidation()) {
                            twoCarSelected();
                        }
                    } else {
                        if (firstCarFieldsValidation()) {
                            oneCarSelected();
                        }
                    }

                } else {
                    // Validation off: the same choice by visibility, saving whatever is entered.
                    if (layout1.getVisibility() == View.VISIBLE && layout2.getVisibility() == View.VISIBLE) {
                        threeCarSelected();
                    } else if (layout1.getVisibility() == View.VISIBLE) {
                        twoCarSelected();
                    } else {
                        oneCarSelected();
                    }
                }
            }
        });
    }


    /**
     * Legacy dialog factory keyed by the DATE_PICKER_ID constants. Each dialog opens on the shared
     * year, month and day fields and reports to the matching pickerListener; any other id returns
     * null.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:

                return new DatePickerDialog(this, pickerListener, year, month, day);
            case DATE_PICKER_ID2:

                return new DatePickerDialog(this, pickerListener2, year, month, day);

            case DATE_PICKER_ID3:

                return new DatePickerDialog(this, pickerListener3, year, month, day);
        }
        return null;
    }


    /**
     * Writes the first car's expiry as month-day-year with dashes and a trailing space.
     * DatePickerDialog gives a 0-based month, so 1 is added; for example month 6 and day 3 of year
     * Y become "7-3-Y ".
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // Overwrites the shared date fields with the picked date. The next check or touch
            // resets them to today.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;


            pickedDate = (month + 1) + "-" + day + "-" + year + " ";


            edtPolicy_exp_date.setText(pickedDate);
            Policy_exp_date = edtPolicy_exp_date.getText().toString();


        }
    };

    /**
     * Same as pickerListener for the second car, writing pickedDate2 and Policy_exp_date2 in the
     * dash format.
     */
    private DatePickerDialog.OnDateSetListener pickerListener2 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;


            pickedDate2 = (month + 1) + "-" + day + "-" + year + " ";

            edtPolicy_exp_date2.setText(pickedDate2);

            Policy_exp_date2 = edtPolicy_exp_date2.getText().toString();

        }
    };
    /**
     * Same as pickerListener for the third car, writing pickedDate3 and Policy_exp_date3.
     */
    private DatePickerDialog.OnDateSetListener pickerListener3 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;


            pickedDate3 = (month + 1) + "-" + day + "-" + year + " ";


            edtPolicy_exp_date3.setText(pickedDate3);
            Policy_exp_date3 = edtPolicy_exp_date3.getText().toString();

        }
    };

    /**
     * Binds every widget field by id. It must run after setContentView and before any listener or
     * typeface call. txt_customername is bound to the same carInfoText view as carInfoText.
     */
    public void init() {
        edtcarPlate = (EditText) findViewById(R.id.edtcar_plate);
        edtcarYear = (EditText) findViewById(R.id.edtcar_year);
        edtcarMake = (EditText) findViewById(R.id.edtcar_make);
        edtcarModel = (EditText) findViewById(R.id.edtcar_model);
        edtcarEcolor = (EditText) findViewById(R.id.edtcar_ecolor);
        edtcarIcolor = (EditText) findViewById(R.id.edtcar_icolor);
        edtcarVin = (EditText) findViewById(R.id.edtcar_vin);
        back = (ImageView) findViewById(R.id.imagebtn_back);
        carYearText = (TextView) findViewById(R.id.carYearText);
        carYearText2 = (TextView) findViewById(R.id.carYearText2);
        carYearText3 = (TextView) findViewById(R.id.carYearText3);
        carMakeText = (TextView) findViewById(R.id.carMakeText);
        carMakeText2 = (TextView) findViewById(R.id.carMakeText2);
        carMakeText3 = (TextView) findViewById(R.id.carMakeText3);
        carModelText = (TextView) findViewById(R.id.carModelText);
        carModelText2 = (TextView) findViewById(R.id.carModelText2);
        carModelText3 = (TextView) findViewById(R.id.carModelText3);
        carTypeText = (TextView) findViewById(R.id.carTypeText);
        car_text1 = (TextView) findViewById(R.id.car_text1);
        car_text2 = (TextView) findViewById(R.id.car_text2);
        car_text3 = (TextView) findViewById(R.id.car_text3);
        carInfoText = (TextView) findViewById(R.id.carInfoText);
        txt_customername = (TextView) findViewById(R.id.carInfoText);

        // Year and type spinners of all three cars; the make and model spinners are bound at the
        // end.
        spinner_caryear = (Spinner) findViewById(R.id.spinner_caryear);
        spinner_cartype = (Spinner) findViewById(R.id.car_type);
        spinner_caryear2 = (Spinner) findViewById(R.id.spinner_caryear2);
        spinner_caryear3 = (Spinner) findViewById(R.id.spinner_caryear3);

        IcarPlate = (TextInputLayout) findViewById(R.id.input_layout_carplate);
        ICarYear = (TextInputLayout) findViewById(R.id.input_layout_caryear);
        ICarMake = (TextInputLayout) findViewById(R.id.input_layout_carmake);
        ICarModel = (TextInputLayout) findViewById(R.id.input_layout_carmodel);
        ICarEcolor = (TextInputLayout) findViewById(R.id.input_layout_carcolor);
        ICarIcolor = (TextInputLayout) findViewById(R.id.input_layout_icolor);
        ICarVin = (TextInputLayout) findViewById(R.id.input_layout_vin);

        edtcarPlate2 = (EditText) findViewById(R.id.edtcar_plate2);
        edtcarYear2 = (EditText) findViewById(R.id.edtcar_year2);
        edtcarMake2 = (EditText) findViewById(R.id.edtcar_make2);
        edtcarModel2 = (EditText) findViewById(R.id.edtcar_model2);
        edtcarEcolor2 = (EditText) findViewById(R.id.edtcar_ecolor2);
        edtcarIcolor2 = (EditText) findViewById(R.id.edtcar_icolor2);
        edtcarVin2 = (EditText) findViewById(R.id.edtcar_vin2);

        spinner_cartype2 = (Spinner) findViewById(R.id.car_type2);
        spinner_cartype3 = (Spinner) findViewById(R.id.car_type3);

        IcarPlate2 = (TextInputLayout) findViewById(R.id.input_layout_carplate2);
        ICarYear2 = (TextInputLayout) findViewById(R.id.input_layout_caryear2);
        ICarMake2 = (TextInputLayout) findViewById(R.id.input_layout_carmake2);
        ICarModel2 = (TextInputLayout) findViewById(R.id.input_layout_carmodel2);
        ICarEcolor2 = (TextInputLayout) findViewById(R.id.input_layout_carcolor2);
        ICarIcolor2 = (TextInputLayout) findViewById(R.id.input_layout_icolor2);
        ICarVin2 = (TextInputLayout) findViewById(R.id.input_layout_vin2);


        edtcarPlate3 = (EditText) findViewById(R.id.edtcar_plate3);
        edtcarYear3 = (EditText) findViewById(R.id.edtcar_year3);
        edtcarMake3 = (EditText) findViewById(R.id.edtcar_make3);
        edtcarModel3 = (EditText) findViewById(R.id.edtcar_model3);
        edtcarEcolor3 = (EditText) findViewById(R.id.edtcar_ecolor3);
        edtcarIcolor3 = (EditText) findViewById(R.id.edtcar_icolor3);
        edtcarVin3 = (EditText) findViewById(R.id.edtcar_vin3);

        IcarPlate3 = (TextInputLayout) findViewById(R.id.input_layout_carplate3);
        ICarYear3 = (TextInputLayout) findViewById(R.id.input_layout_caryear3);
        ICarMake3 = (TextInputLayout) findViewById(R.id.input_layout_carmake3);
        ICarModel3 = (TextInputLayout) findViewById(R.id.input_layout_carmodel3);
        ICarEcolor3 = (TextInputLayout) findViewById(R.id.input_layout_carcolor3);
        ICarIcolor3 = (TextInputLayout) findViewById(R.id.input_layout_icolor3);
        ICarVin3 = (TextInputLayout) findViewById(R.id.input_layout_vin3);

        addCar = (ImageView) findViewById(R.id.add_car);
        addCar2 = (ImageView) findViewById(R.id.add_car2);

        // The two sections whose visibility drives the Next handler, the add buttons and the
        // restore in getCarMake.
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);

        next = (TextView) findViewById(R.id.btn_next);

        edtInsurance_cname = (EditText) findViewById(R.id.edt_insurance_cname);
        edtPolicy_number = (EditText) findViewById(R.id.edt_policy_number);
        edtPolicy_exp_date = (EditText) findViewById(R.id.edt_policy_exp_date);

        IedtInsurance_cname = (TextInputLayout) findViewById(R.id.input_edt_insurance_cname);
        IedtPolicy_number = (TextInputLayout) findViewById(R.id.input_edt_policy_number);
        IedtPolicy_exp_date = (TextInputLayout) findViewById(R.id.input_edt_policy_exp_date);

        edtInsurance_cname2 = (EditText) findViewById(R.id.edt_insurance_cname2);
        edtPolicy_number2 = (EditText) findViewById(R.id.edt_policy_number2);
        edtPolicy_exp_date2 = (EditText) findViewById(R.id.edt_policy_exp_date2);

        IedtInsurance_cname2 = (TextInputLayout) findViewById(R.id.input_edt_insurance_cname2);
        IedtPolicy_number2 = (TextInputLayout) findViewById(R.id.input_edt_policy_number2);
        IedtPolicy_exp_date2 = (TextInputLayout) findViewById(R.id.input_edt_policy_exp_date2);


        edtInsurance_cname3 = (EditText) findViewById(R.id.edt_insurance_cname3);
        edtPolicy_number3 = (EditText) findViewById(R.id.edt_policy_number3);
        edtPolicy_exp_date3 = (EditText) findViewById(R.id.edt_policy_exp_date3);

        IedtInsurance_cname3 = (TextInputLayout) findViewById(R.id.input_edt_insurance_cname3);
        IedtPolicy_number3 = (TextInputLayout) findViewById(R.id.input_edt_policy_number3);
        IedtPolicy_exp_date3 = (TextInputLayout) findViewById(R.id.input_edt_policy_exp_date3);

        spinner_carmake = (Spinner) findViewById(R.id.spinner_carmake);
        spinner_carmodel = (Spinner) findViewById(R.id.spinner_carmodel);

        spinner_carmake2 = (Spinner) findViewById(R.id.spinner_carmake2);
        spinner_carmodel2 = (Spinner) findViewById(R.id.spinner_carmodel2);

        spinner_carmake3 = (Spinner) findViewById(R.id.spinner_carmake3);
        spinner_carmodel3 = (Spinner) findViewById(R.id.spinner_carmodel3);

    }

    /**
     * Moves focus to the view. Only if the view actually takes focus does it set the window's soft
     * input mode to always visible, so the keyboard comes up for the flagged field.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Second request of the load chain. It posts base_id, rebuilds carYearList and the three year
     * spinners, and shows a progress dialog that cannot be cancelled until one of the handlers
     * dismisses it.
     */
    private void getCaryear() {
        System.out.println("SSSSSS");
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        // Both arc colors are the same value, so the loader draws in a single color.
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=check_car_year_availability",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mDialog.dismiss();
                        Log.e("car year response", ""+s);
                        try {
                            JSONObject obj = null;
                            // Expects a JSON object with a data array. Without one, JSONException
                            // is logged, carYearList and the spinners are left unchanged, and
                            // getCarMake still runs.
                            JSONArray myarray = new JSONObject(s).getJSONArray("data");
                            carYearList = new ArrayList<String>();
                            obj = new JSONObject();
                            // An empty data array becomes a one-entry list holding the
                            // not-available text, which the validation methods reject as a year.
                            if (myarray.length() == 0) {
                                carYearList.add(getResources().getString(R.string.car_year_not_available));
                            } else {
                                obj = myarray.getJSONObject(0);
                                int thisYear = Calendar.getInstance().get(Calendar.YEAR);
                                // Counts from the first entry's y_b_year up to the current year,
                                // inclusive. A start four years back gives five entries; a start
                                // later than this year gives an empty list.
                                for (int i = Integer.valueOf(obj.getString("y_b_year")); i <= thisYear; i++) {
                                    carYearList.add(String.valueOf(i));
                                }
                            }
                            System.out.println("SSSSSS111*********1111111*********************11111111********OFFFFFF   " + carYearList);

                            // Both view methods set font1 on every row. The cast assumes the root
                            // of spinner_layout is a TextView.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ThirdRegistration1.this, R.layout.spinner_layout, carYearList) {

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
                            // One adapter backs all three year spinners, so they always offer the
                            // same years.
                            spinner_caryear.setAdapter(adapter);
                            spinner_caryear2.setAdapter(adapter);
                            spinner_caryear3.setAdapter(adapter);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Runs after every year response, whether it parsed or not, but never
                        // after a failed request. The restore step in getCarMake looks up saved
                        // years in carYearList, which this ordering has already filled.
                        getCarMake();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDialog.dismiss();
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (volleyError.getMessage() == null)
                                Toast.makeText(ThirdRegistration1.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(ThirdRegistration1.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values; String.valueOf always returns a string, so the
                // put cannot fail on that.
                Map<String, String> params = new Hashtable<>();

                params.put("base_id", String.valueOf(MainActivity.base_id));

                Log.e("car year params", ""+params);

                return params;
            }
        };
        // First timeout of 30 s and up to 4 retries. Volley adds the current timeout times the 1.0
        // multiplier after each try, so the limits run 30, 60, 120, 240 and 480 s at most.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Last request of the load chain. It posts no parameters, rebuilds the make titles and ids,
     * and gives one adapter to all three make spinners. If dataArray already holds this screen's
     * slots, it then puts the saved answers back into the widgets.
     */
    private void getCarMake() {
        System.out.println("SSSSSS");
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=get_car_make_all",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mDialog.dismiss();
                        System.out.println("SSSSSS111OFFFFFF   " + s);
                        try {
                            JSONObject obj = null;
                            JSONArray myarray = new JSONObject(s).getJSONArray("data");
                            Car_make_list = new ArrayList<String>();
                            Car_make_list_index = new ArrayList<String>();
                            // Titles and ids are added in the same step, so both lists keep the
                            // same length and order. A record missing either key throws, and
                            // everything after it is skipped, including the restore.
                            for (int i = 0; i < myarray.length(); i++) {
                                obj = new JSONObject();
                                obj = myarray.getJSONObject(i);
                                Car_make_list.add(obj.getString("m_title"));
                                Car_make_list_index.add(obj.getString("m_id"));
                            }

                            System.out.println("SSSSSS111*********1111111*********************11111111********OFFFFFF   " + Car_make_list);

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ThirdRegistration1.this, R.layout.spinner_layout, Car_make_list) {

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
                            // Selections on these spinners go to the listeners set in onCreate,
                            // which request models for that car. This includes any setSelection
                            // below that changes the position.
                            spinner_carmake.setAdapter(adapter);
                            spinner_carmake2.setAdapter(adapter);
                            spinner_carmake3.setAdapter(adapter);
                            // The reads below go up to index 54, so this branch needs all of slots
                            // 22 to 54. Every save method here writes that full range together.
                            if (RegistrationActivity1.dataArray.size() > 22) {

                                edtcarPlate.setText(RegistrationActivity1.dataArray.get(22));


                                // A spinner is moved only when the saved text is still in the
                                // freshly loaded list. A saved year, make or type that is no
                                // longer offered leaves the spinner as it is.
                                if (carYearList.contains(RegistrationActivity1.dataArray.get(23))) {
                                    int pos = carYearList.indexOf(RegistrationActivity1.dataArray.get(23));
                                    spinner_caryear.setSelection(pos);
                                }

                                // Moving the make spinner sends a model request for car 1, whose
                                // response selects the saved model from slot 25.
                                if (Car_make_list.contains(RegistrationActivity1.dataArray.get(24))) {
                                    int pos = Car_make_list.indexOf(RegistrationActivity1.dataArray.get(24));
                                    spinner_carmake.setSelection(pos);
                                }
                                // Types come from carList, which getAllCars fills earlier in the
                                // chain. After a status false reply carList is left unchanged, so
                                // it may be empty and the type is not restored.
                                if (carList.contains(RegistrationActivity1.dataArray.get(26))) {
                                    int pos = carList.indexOf(RegistrationActivity1.dataArray.get(26));
                                    spinner_cartype.setSelection(pos);
                                }


                                // Colors, VIN and insurance are plain text and are copied back as
                                // stored, even when blank.
                                edtcarEcolor.setText(RegistrationActivity1.dataArray.get(27));
                                edtcarIcolor.setText(RegistrationActivity1.dataArray.get(28));
                                edtcarVin.setText(RegistrationActivity1.dataArray.get(29));

                                edtInsurance_cname.setText(RegistrationActivity1.dataArray.get(46));
                                edtPolicy_number.setText(RegistrationActivity1.dataArray.get(47));
                                edtPolicy_exp_date.setText(RegistrationActivity1.dataArray.get(48));

                                // The second section reopens only when slot 30 is non-empty.
                                // twoCarSelected and addDataToDataArray(1) store a blank plate as
                                // two spaces, so it reopens; oneCarSelected and the back saves
                                // store "", so it stays hidden.
                                if ((RegistrationActivity1.dataArray.get(30) != null) && !RegistrationActivity1.dataArray.get(30).equals("")) {
                                    layout1.setVisibility(View.VISIBLE);
                                    // The two-space marker is written into the plate field as is,
                                    // so a restored blank plate holds spaces and still fails the
                                    // trimmed blank check.
                                    edtcarPlate2.setText(RegistrationActivity1.dataArray.get(30));
                                    if (carYearList.contains(RegistrationActivity1.dataArray.get(31))) {
                                        int pos = carYearList.indexOf(RegistrationActivity1.dataArray.get(31));
                                        spinner_caryear2.setSelection(pos);
                                    }
                                    if (Car_make_list.contains(RegistrationActivity1.dataArray.get(32))) {
                                        int pos = Car_make_list.indexOf(RegistrationActivity1.dataArray.get(32));
                                        spinner_carmake2.setSelection(pos);
                                    }
                                    if (carList.contains(RegistrationActivity1.dataArray.get(34))) {
                                        int pos = carList.indexOf(RegistrationActivity1.dataArray.get(34));
                                        spinner_cartype2.setSelection(pos);
                                    }
                                    edtcarEcolor2.setText(RegistrationActivity1.dataArray.get(35));
                                    edtcarIcolor2.setText(RegistrationActivity1.dataArray.get(36));
                                    edtcarVin2.setText(RegistrationActivity1.dataArray.get(37));

                                    edtInsurance_cname2.setText(RegistrationActivity1.dataArray.get(49));
                                    edtPolicy_number2.setText(RegistrationActivity1.dataArray.get(50));
                                    edtPolicy_exp_date2.setText(RegistrationActivity1.dataArray.get(51));
                                }

                                // The third section reopens only when slot 38 is non-empty. Only
                                // addDataToDataArray with flag 1, reached through
                                // threeCarSelected, turns a blank third plate into two spaces.
                                if ((RegistrationActivity1.dataArray.get(38) != null) && !RegistrationActivity1.dataArray.get(38).equals("")) {
                                    layout2.setVisibility(View.VISIBLE);
                                    edtcarPlate3.setText(RegistrationActivity1.dataArray.get(38));

                                    if (carYearList.contains(RegistrationActivity1.dataArray.get(39))) {
                                        int pos = carYearList.indexOf(RegistrationActivity1.dataArray.get(39));
                                        spinner_caryear3.setSelection(pos);
                                    }
                                    if (Car_make_list.contains(RegistrationActivity1.dataArray.get(40))) {
                                        int pos = Car_make_list.indexOf(RegistrationActivity1.dataArray.get(40));
                                        spinner_carmake3.setSelection(pos);
                                    }
                                    if (carList.contains(RegistrationActivity1.dataArray.get(42))) {
                                        int pos = carList.indexOf(RegistrationActivity1.dataArray.get(42));
                                        spinner_cartype3.setSelection(pos);
                                    }

                                    edtcarEcolor3.setText(RegistrationActivity1.dataArray.get(43));
                                    edtcarIcolor3.setText(RegistrationActivity1.dataArray.get(44));
                                    edtcarVin3.setText(RegistrationActivity1.dataArray.get(45));

                                    edtInsurance_cname3.setText(RegistrationActivity1.dataArray.get(52));
                                    edtPolicy_number3.setText(RegistrationActivity1.dataArray.get(53));
                                    edtPolicy_exp_date3.setText(RegistrationActivity1.dataArray.get(54));
                                }

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDialog.dismiss();
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (volleyError.getMessage() == null)
                                Toast.makeText(ThirdRegistration1.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(ThirdRegistration1.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Posts the make id as m_id and puts the returned mo_title values into the model spinner of
     * car spno, "1", "2" or "3". Any other spno builds the list but sets no adapter. Afterwards
     * the saved model of that car, from slot 25, 33 or 41, is selected if the list offers it.
     */
    private void getCar_Model(final String id, final String spno) {
        System.out.println("SSSSSS");
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=get_car_model",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mDialog.dismiss();
                        System.out.println("SSSSSS111OFFFFFF   " + s);
                        try {
                            JSONObject obj = null;
                            JSONArray myarray = new JSONObject(s).getJSONArray("data");
                            // The field is replaced, not cleared, so adapters from earlier
                            // responses keep their own lists while other cars' model requests
                            // arrive.
                            Car_model_list = new ArrayList<String>();
                            for (int i = 0; i < myarray.length(); i++) {
                                obj = new JSONObject();
                                obj = myarray.getJSONObject(i);
                                Car_model_list.add(obj.getString("mo_title"));
                            }

                            System.out.println("SSSSSS111*********1111111*********************11111111********OFFFFFF   " + Car_model_list);

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ThirdRegistration1.this, R.layout.spinner_layout, Car_model_list) {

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
                            // Each model spinner gets its own adapter over its own list, unlike
                            // the shared type, year and make adapters.
                            if (spno.equals("1")) {
                                spinner_carmodel.setAdapter(adapter);
                                // The size check covers the get of index 25, 33 or 41, all inside
                                // the block of slots that this screen always writes together.
                                if (RegistrationActivity1.dataArray.size() > 22) {

                                    if (Car_model_list.contains(RegistrationActivity1.dataArray.get(25))) {
                                        int pos = Car_model_list.indexOf(RegistrationActivity1.dataArray.get(25));
                                        spinner_carmodel.setSelection(pos);
                                    }
                                }
                            } else if (spno.equals("2")) {
                                spinner_carmodel2.setAdapter(adapter);
                                if (RegistrationActivity1.dataArray.size() > 22) {
                                    if (Car_model_list.contains(RegistrationActivity1.dataArray.get(33))) {
                                        int pos = Car_model_list.indexOf(RegistrationActivity1.dataArray.get(33));
                                        spinner_carmodel2.setSelection(pos);
                                    }
                                }
                            } else if (spno.equals("3")) {
                                spinner_carmodel3.setAdapter(adapter);
                                if (RegistrationActivity1.dataArray.size() > 22) {
                                    if (Car_model_list.contains(RegistrationActivity1.dataArray.get(41))) {
                                        int pos = Car_model_list.indexOf(RegistrationActivity1.dataArray.get(41));
                                        spinner_carmodel3.setSelection(pos);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDialog.dismiss();
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (volleyError.getMessage() == null)
                                Toast.makeText(ThirdRegistration1.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(ThirdRegistration1.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put("m_id", id);

                return params;
            }
        };
        // Same retry settings as the other chained requests, with limits doubling from 30 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Saves with flag 1, so a blank plate on any car becomes two spaces and getCarMake reopens
     * both extra sections on return. It then opens FifthRegistration1 with the whole list as the
     * dataList extra; the cast requires dataArray to be an ArrayList at run time.
     */
    public void threeCarSelected() {
        addDataToDataArray(1);

        Intent mainIntent1 = new Intent(getApplicationContext(), FifthRegistration1.class);
        mainIntent1.putStringArrayListExtra("dataList", (ArrayList<String>) RegistrationActivity1.dataArray);
        startActivity(mainIntent1);
    }

    /**
     * Saves like addDataToDataArray(1) but treats the third car as absent. Slot 38 takes the raw
     * third plate, and slot 41 is "NA" whatever the third model spinner shows. A missing first or
     * second model selection is stored as "NA".
     */
    public void twoCarSelected() {
        String MODEL1, MODEL2;
        if (spinner_carmodel.getSelectedItem() != null) {
            MODEL1 = spinner_carmodel.getSelectedItem().toString();
        } else
            MODEL1 = "NA";

        if (spinner_carmodel2.getSelectedItem() != null) {
            MODEL2 = spinner_carmodel2.getSelectedItem().toString();
        } else
            MODEL2 = "NA";

        // Exactly 22 entries means this screen has not saved yet, so slots 22 to 54 are appended
        // in order; add at an index equal to the size is a plain append. Any other size goes to
        // the set branch, which needs indexes 22 to 54 to exist already.
        if (RegistrationActivity1.dataArray.size() == 22) {

            if (edtcarPlate.getText().toString().trim().isEmpty()) {
                // Two spaces instead of "" make slot 22 non-empty, the same marker getCarMake
                // tests for the extra sections.
                RegistrationActivity1.dataArray.add(22, "  ");
            } else RegistrationActivity1.dataArray.add(22, edtcarPlate.getText().toString());

            // An empty spinner has no selected item, so its slot gets "" instead of calling
            // getSelectedItem.
            if (spinner_caryear.getCount() == 0) {
                RegistrationActivity1.dataArray.add(23, "");
            } else RegistrationActivity1.dataArray.add(23, spinner_caryear.getSelectedItem().toString());

            if (spinner_carmake.getCount() == 0) {
                RegistrationActivity1.dataArray.add(24, "");
            } else RegistrationActivity1.dataArray.add(24, spinner_carmake.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(25, MODEL1);

            if (spinner_cartype.getCount() == 0) {
                RegistrationActivity1.dataArray.add(26, "");
            } else RegistrationActivity1.dataArray.add(26, spinner_cartype.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(27, edtcarEcolor.getText().toString());
            RegistrationActivity1.dataArray.add(28, edtcarIcolor.getText().toString());
            RegistrationActivity1.dataArray.add(29, edtcarVin.getText().toString());

            // A blank second plate is stored as two spaces, so the second section reopens on
            // restore even with no plate.
            if (edtcarPlate2.getText().toString().trim().isEmpty()) {
                RegistrationActivity1.dataArray.add(30, "  ");
            } else RegistrationActivity1.dataArray.add(30, edtcarPlate2.getText().toString());

            if (spinner_caryear2.getCount() == 0) {
                RegistrationActivity1.dataArray.add(31, "");
            } else RegistrationActivity1.dataArray.add(31, spinner_caryear2.getSelectedItem().toString());

            if (spinner_carmake2.getCount() == 0) {
                RegistrationActivity1.dataArray.add(32, "");
            } else RegistrationActivity1.dataArray.add(32, spinner_carmake2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(33, MODEL2);


            if (spinner_cartype2.getCount() == 0) {
                RegistrationActivity1.dataArray.add(34, "");
            } else RegistrationActivity1.dataArray.add(34, spinner_cartype2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(35, edtcarEcolor2.getText().toString());
            RegistrationActivity1.dataArray.add(36, edtcarIcolor2.getText().toString());
            RegistrationActivity1.dataArray.add(37, edtcarVin2.getText().toString());


            // Raw text: a blank third plate stays "", so the third section stays hidden when the
            // screen is restored.
            RegistrationActivity1.dataArray.add(38, edtcarPlate3.getText().toString());

            if (spinner_caryear3.getCount() == 0) {
                RegistrationActivity1.dataArray.add(39, "");
            } else RegistrationActivity1.dataArray.add(39, spinner_caryear3.getSelectedItem().toString());

            if (spinner_carmake3.getCount() == 0) {
                RegistrationActivity1.dataArray.add(40, "");
            } else RegistrationActivity1.dataArray.add(40, spinner_carmake3.getSelectedItem().toString());

            // Fixed "NA" for the third model in the two-car case.
            RegistrationActivity1.dataArray.add(41, "NA");

            if (spinner_cartype3.getCount() == 0) {
                RegistrationActivity1.dataArray.add(42, "");
            } else RegistrationActivity1.dataArray.add(42, spinner_cartype3.getSelectedItem().toString());


            RegistrationActivity1.dataArray.add(43, edtcarEcolor3.getText().toString());
            RegistrationActivity1.dataArray.add(44, edtcarIcolor3.getText().toString());
            RegistrationActivity1.dataArray.add(45, edtcarVin3.getText().toString());


            // Insurance of all three cars in slots 46 to 54, three slots per car, in the order
            // company, number, expiry.
            RegistrationActivity1.dataArray.add(46, edtInsurance_cname.getText().toString());
            RegistrationActivity1.dataArray.add(47, edtPolicy_number.getText().toString());
            RegistrationActivity1.dataArray.add(48, edtPolicy_exp_date.getText().toString());

            RegistrationActivity1.dataArray.add(49, edtInsurance_cname2.getText().toString());
            RegistrationActivity1.dataArray.add(50, edtPolicy_number2.getText().toString());
            RegistrationActivity1.dataArray.add(51, edtPolicy_exp_date2.getText().toString());

            RegistrationActivity1.dataArray.add(52, edtInsurance_cname3.getText().toString());
            RegistrationActivity1.dataArray.add(53, edtPolicy_number3.getText().toString());
            RegistrationActivity1.dataArray.add(54, edtPolicy_exp_date3.getText().toString());

        } else {
            // Overwrite path. It writes the same values at the same indexes as the append branch
            // above, so the two branches must change together.
            if (edtcarPlate.getText().toString().trim().isEmpty()) {
                RegistrationActivity1.dataArray.set(22, "  ");
            } else RegistrationActivity1.dataArray.set(22, edtcarPlate.getText().toString());

            if (spinner_caryear.getCount() == 0) {
                RegistrationActivity1.dataArray.set(23, "");
            } else RegistrationActivity1.dataArray.set(23, spinner_caryear.getSelectedItem().toString());

            if (spinner_carmake.getCount() == 0) {
                RegistrationActivity1.dataArray.set(24, "");
            } else RegistrationActivity1.dataArray.set(24, spinner_carmake.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(25, MODEL1);

            if (spinner_cartype.getCount() == 0) {
                RegistrationActivity1.dataArray.set(26, "");
            } else RegistrationActivity1.dataArray.set(26, spinner_cartype.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(27, edtcarEcolor.getText().toString());
            RegistrationActivity1.dataArray.set(28, edtcarIcolor.getText().toString());
            RegistrationActivity1.dataArray.set(29, edtcarVin.getText().toString());

            if (edtcarPlate2.getText().toString().trim().isEmpty()) {
                RegistrationActivity1.dataArray.set(30, "  ");
            } else RegistrationActivity1.dataArray.set(30, edtcarPlate2.getText().toString());

            if (spinner_caryear2.getCount() == 0) {
                RegistrationActivity1.dataArray.set(31, "");
            } else RegistrationActivity1.dataArray.set(31, spinner_caryear2.getSelectedItem().toString());

            if (spinner_carmake2.getCount() == 0) {
                RegistrationActivity1.dataArray.set(32, "");
            } else RegistrationActivity1.dataArray.set(32, spinner_carmake2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(33, MODEL2);

            if (spinner_cartype2.getCount() == 0) {
                RegistrationActivity1.dataArray.set(34, "");
            } else RegistrationActivity1.dataArray.set(34, spinner_cartype2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(35, edtcarEcolor2.getText().toString());
            RegistrationActivity1.dataArray.set(36, edtcarIcolor2.getText().toString());
            RegistrationActivity1.dataArray.set(37, edtcarVin2.getText().toString());

            RegistrationActivity1.dataArray.set(38, edtcarPlate3.getText().toString());

            if (spinner_caryear3.getCount() == 0) {
                RegistrationActivity1.dataArray.set(39, "");
            } else RegistrationActivity1.dataArray.set(39, spinner_caryear3.getSelectedItem().toString());

            if (spinner_carmake3.getCount() == 0) {
                RegistrationActivity1.dataArray.set(40, "");
            } else RegistrationActivity1.dataArray.set(40, spinner_carmake3.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(41, "NA");

            if (spinner_cartype3.getCount() == 0) {
                RegistrationActivity1.dataArray.set(42, "");
            } else RegistrationActivity1.dataArray.set(42, spinner_cartype3.getSelectedItem().toString());


            RegistrationActivity1.dataArray.set(43, edtcarEcolor3.getText().toString());
            RegistrationActivity1.dataArray.set(44, edtcarIcolor3.getText().toString());
            RegistrationActivity1.dataArray.set(45, edtcarVin3.getText().toString());


            RegistrationActivity1.dataArray.set(46, edtInsurance_cname.getText().toString());
            RegistrationActivity1.dataArray.set(47, edtPolicy_number.getText().toString());
            RegistrationActivity1.dataArray.set(48, edtPolicy_exp_date.getText().toString());

            RegistrationActivity1.dataArray.set(49, edtInsurance_cname2.getText().toString());
            RegistrationActivity1.dataArray.set(50, edtPolicy_number2.getText().toString());
            RegistrationActivity1.dataArray.set(51, edtPolicy_exp_date2.getText().toString());

            RegistrationActivity1.dataArray.set(52, edtInsurance_cname3.getText().toString());
            RegistrationActivity1.dataArray.set(53, edtPolicy_number3.getText().toString());
            RegistrationActivity1.dataArray.set(54, edtPolicy_exp_date3.getText().toString());
        }

        // The list is passed both as this extra and through the static field, and this screen
        // stays on the back stack.
        Intent mainIntent1 = new Intent(getApplicationContext(), FifthRegistration1.class);
        mainIntent1.putStringArrayListExtra("dataList", (ArrayList<String>) RegistrationActivity1.dataArray);
        startActivity(mainIntent1);


    }

    /**
     * Saves with only the first car treated as present. Slots 30 and 38 take the raw plate texts
     * and both extra model slots, 33 and 41, are "NA". Year, make and type of the other cars are
     * still read from their spinners.
     */
    public void oneCarSelected() {
        String MODEL1;
        if (spinner_carmodel.getSelectedItem() != null) {
            MODEL1 = spinner_carmodel.getSelectedItem().toString();
        } else
            MODEL1 = "NA";


        // First save appends slots 22 to 54; later saves overwrite them in the else branch.
        if (RegistrationActivity1.dataArray.size() == 22) {

            if (edtcarPlate.getText().toString().trim().isEmpty()) {
                RegistrationActivity1.dataArray.add(22, "  ");
            } else RegistrationActivity1.dataArray.add(22, edtcarPlate.getText().toString());

            if (spinner_caryear.getCount() == 0) {
                RegistrationActivity1.dataArray.add(23, "");
            } else RegistrationActivity1.dataArray.add(23, spinner_caryear.getSelectedItem().toString());

            if (spinner_carmake.getCount() == 0) {
                RegistrationActivity1.dataArray.add(24, "");
            } else RegistrationActivity1.dataArray.add(24, spinner_carmake.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(25, MODEL1);

            if (spinner_cartype.getCount() == 0) {
                RegistrationActivity1.dataArray.add(26, "");
            } else RegistrationActivity1.dataArray.add(26, spinner_cartype.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(27, edtcarEcolor.getText().toString());
            RegistrationActivity1.dataArray.add(28, edtcarIcolor.getText().toString());
            RegistrationActivity1.dataArray.add(29, edtcarVin.getText().toString());

            // Raw text: a blank second plate leaves slot 30 empty, so getCarMake keeps the second
            // section hidden on return.
            RegistrationActivity1.dataArray.add(30, edtcarPlate2.getText().toString());

            if (spinner_caryear2.getCount() == 0) {
                RegistrationActivity1.dataArray.add(31, "");
            } else RegistrationActivity1.dataArray.add(31, spinner_caryear2.getSelectedItem().toString());

            if (spinner_carmake2.getCount() == 0) {
                RegistrationActivity1.dataArray.add(32, "");
            } else RegistrationActivity1.dataArray.add(32, spinner_carmake2.getSelectedItem().toString());

            // Fixed "NA" for the second model, whatever spinner_carmodel2 shows.
            RegistrationActivity1.dataArray.add(33, "NA");


            if (spinner_cartype2.getCount() == 0) {
                RegistrationActivity1.dataArray.add(34, "");
            } else RegistrationActivity1.dataArray.add(34, spinner_cartype2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(35, edtcarEcolor2.getText().toString());
            RegistrationActivity1.dataArray.add(36, edtcarIcolor2.getText().toString());
            RegistrationActivity1.dataArray.add(37, edtcarVin2.getText().toString());


            RegistrationActivity1.dataArray.add(38, edtcarPlate3.getText().toString());

            if (spinner_caryear3.getCount() == 0) {
                RegistrationActivity1.dataArray.add(39, "");
            } else RegistrationActivity1.dataArray.add(39, spinner_caryear3.getSelectedItem().toString());

            if (spinner_carmake3.getCount() == 0) {
                RegistrationActivity1.dataArray.add(40, "");
            } else RegistrationActivity1.dataArray.add(40, spinner_carmake3.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(41, "NA");

            if (spinner_cartype3.getCount() == 0) {
                RegistrationActivity1.dataArray.add(42, "");
            } else RegistrationActivity1.dataArray.add(42, spinner_cartype3.getSelectedItem().toString());


            RegistrationActivity1.dataArray.add(43, edtcarEcolor3.getText().toString());
            RegistrationActivity1.dataArray.add(44, edtcarIcolor3.getText().toString());
            RegistrationActivity1.dataArray.add(45, edtcarVin3.getText().toString());


            RegistrationActivity1.dataArray.add(46, edtInsurance_cname.getText().toString());
            RegistrationActivity1.dataArray.add(47, edtPolicy_number.getText().toString());
            RegistrationActivity1.dataArray.add(48, edtPolicy_exp_date.getText().toString());

            RegistrationActivity1.dataArray.add(49, edtInsurance_cname2.getText().toString());
            RegistrationActivity1.dataArray.add(50, edtPolicy_number2.getText().toString());
            RegistrationActivity1.dataArray.add(51, edtPolicy_exp_date2.getText().toString());

            RegistrationActivity1.dataArray.add(52, edtInsurance_cname3.getText().toString());
            RegistrationActivity1.dataArray.add(53, edtPolicy_number3.getText().toString());
            RegistrationActivity1.dataArray.add(54, edtPolicy_exp_date3.getText().toString());

        } else {

            // Overwrite path with the same values as the append branch above.
            if (edtcarPlate.getText().toString().trim().isEmpty()) {
                RegistrationActivity1.dataArray.set(22, "  ");
            } else RegistrationActivity1.dataArray.set(22, edtcarPlate.getText().toString());

            if (spinner_caryear.getCount() == 0) {
                RegistrationActivity1.dataArray.set(23, "");
            } else RegistrationActivity1.dataArray.set(23, spinner_caryear.getSelectedItem().toString());

            if (spinner_carmake.getCount() == 0) {
                RegistrationActivity1.dataArray.set(24, "");
            } else RegistrationActivity1.dataArray.set(24, spinner_carmake.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(25, MODEL1);

            if (spinner_cartype.getCount() == 0) {
                RegistrationActivity1.dataArray.set(26, "");
            } else RegistrationActivity1.dataArray.set(26, spinner_cartype.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(27, edtcarEcolor.getText().toString());
            RegistrationActivity1.dataArray.set(28, edtcarIcolor.getText().toString());
            RegistrationActivity1.dataArray.set(29, edtcarVin.getText().toString());

            RegistrationActivity1.dataArray.set(30, edtcarPlate2.getText().toString());

            if (spinner_caryear2.getCount() == 0) {
                RegistrationActivity1.dataArray.set(31, "");
            } else RegistrationActivity1.dataArray.set(31, spinner_caryear2.getSelectedItem().toString());

            if (spinner_carmake2.getCount() == 0) {
                RegistrationActivity1.dataArray.set(32, "");
            } else RegistrationActivity1.dataArray.set(32, spinner_carmake2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(33, "NA");

            if (spinner_cartype2.getCount() == 0) {
                RegistrationActivity1.dataArray.set(34, "");
            } else RegistrationActivity1.dataArray.set(34, spinner_cartype2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(35, edtcarEcolor2.getText().toString());
            RegistrationActivity1.dataArray.set(36, edtcarIcolor2.getText().toString());
            RegistrationActivity1.dataArray.set(37, edtcarVin2.getText().toString());

            RegistrationActivity1.dataArray.set(38, edtcarPlate3.getText().toString());

            if (spinner_caryear3.getCount() == 0) {
                RegistrationActivity1.dataArray.set(39, "");
            } else RegistrationActivity1.dataArray.set(39, spinner_caryear3.getSelectedItem().toString());

            if (spinner_carmake3.getCount() == 0) {
                RegistrationActivity1.dataArray.set(40, "");
            } else RegistrationActivity1.dataArray.set(40, spinner_carmake3.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(41, "NA");

            if (spinner_cartype3.getCount() == 0) {
                RegistrationActivity1.dataArray.set(42, "");
            } else RegistrationActivity1.dataArray.set(42, spinner_cartype3.getSelectedItem().toString());


            RegistrationActivity1.dataArray.set(43, edtcarEcolor3.getText().toString());
            RegistrationActivity1.dataArray.set(44, edtcarIcolor3.getText().toString());
            RegistrationActivity1.dataArray.set(45, edtcarVin3.getText().toString());


            RegistrationActivity1.dataArray.set(46, edtInsurance_cname.getText().toString());
            RegistrationActivity1.dataArray.set(47, edtPolicy_number.getText().toString());
            RegistrationActivity1.dataArray.set(48, edtPolicy_exp_date.getText().toString());

            RegistrationActivity1.dataArray.set(49, edtInsurance_cname2.getText().toString());
            RegistrationActivity1.dataArray.set(50, edtPolicy_number2.getText().toString());
            RegistrationActivity1.dataArray.set(51, edtPolicy_exp_date2.getText().toString());

            RegistrationActivity1.dataArray.set(52, edtInsurance_cname3.getText().toString());
            RegistrationActivity1.dataArray.set(53, edtPolicy_number3.getText().toString());
            RegistrationActivity1.dataArray.set(54, edtPolicy_exp_date3.getText().toString());
        }

        Log.e("Car List", " " + RegistrationActivity1.dataArray.size());

        Intent mainIntent1 = new Intent(getApplicationContext(), FifthRegistration1.class);
        mainIntent1.putStringArrayListExtra("dataList", (ArrayList<String>) RegistrationActivity1.dataArray);
        startActivity(mainIntent1);
    }

    /**
     * First request of the load chain. It posts base_id and, when the reply's status is true,
     * replaces carList with each entry's car_type and gives one adapter to all three type
     * spinners. getCaryear runs after any reply, including status false or unparsable JSON; an
     * error response stops the chain after a toast. No progress dialog or retry policy is set, so
     * Volley's default policy applies.
     */
    public void getAllCars() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=all_car_types_for_driver", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("Response all cars", "" + response);

                try {
                    JSONObject object = new JSONObject(response);

                    // getBoolean throws if status is missing, which lands in the catch, and the
                    // chain then continues with getCaryear.
                    boolean status = object.getBoolean("status");
                    if (status) {
                        carList = new ArrayList<>();
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject carObject = data.getJSONObject(i);
                            carList.add(carObject.getString("car_type"));
                        }


                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ThirdRegistration1.this, R.layout.spinner_layout, carList) {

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
                        spinner_cartype.setAdapter(adapter);
                        spinner_cartype2.setAdapter(adapter);
                        spinner_cartype3.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Called outside the try, so the year request is sent whatever the body held.
                getCaryear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    if (error.getMessage() == null)
                        Toast.makeText(ThirdRegistration1.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(ThirdRegistration1.this, error.getMessage().toString(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // HashMap here, unlike the Hashtable used in the other requests. The value is a
                // string from String.valueOf in both cases.
                Map<String, String> params = new HashMap<>();

                params.put("base_id", String.valueOf(MainActivity.base_id));

                Log.e("params cars", "" + params.toString());
                return params;
            }
        };

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Writes the whole screen into slots 22 to 54, all three cars included, and reads all three
     * model spinners, using "NA" when one has no selection. flag 1 stores a blank plate as two
     * spaces so the section reopens on restore; flag 0, used by both back handlers, stores plates
     * as typed.
     */
    public void addDataToDataArray(int flag) {
        String MODEL1, MODEL2, MODEL3;

        if (spinner_carmodel.getSelectedItem() != null) {
            MODEL1 = spinner_carmodel.getSelectedItem().toString();
        } else
            MODEL1 = "NA";

        if (spinner_carmodel2.getSelectedItem() != null) {
            MODEL2 = spinner_carmodel2.getSelectedItem().toString();
        } else
            MODEL2 = "NA";

        if (spinner_carmodel3.getSelectedItem() != null) {
            MODEL3 = spinner_carmodel3.getSelectedItem().toString();
        } else
            MODEL3 = "NA";

        // Appends on the first save at size 22 and overwrites later. A list of any other size must
        // already reach index 54.
        if (RegistrationActivity1.dataArray.size() == 22) {

            // For a plate of only spaces, flag 1 stores two spaces and flag 0 stores the spaces as
            // typed.
            if (edtcarPlate.getText().toString().trim().isEmpty() && flag == 1) {
                RegistrationActivity1.dataArray.add(22, "  ");
            } else RegistrationActivity1.dataArray.add(22, edtcarPlate.getText().toString());

            if (spinner_caryear.getCount() == 0) {
                RegistrationActivity1.dataArray.add(23, "");
            } else RegistrationActivity1.dataArray.add(23, spinner_caryear.getSelectedItem().toString());

            if (spinner_carmake.getCount() == 0) {
                RegistrationActivity1.dataArray.add(24, "");
            } else RegistrationActivity1.dataArray.add(24, spinner_carmake.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(25, MODEL1);

            if (spinner_cartype.getCount() == 0) {
                RegistrationActivity1.dataArray.add(26, "");
            } else RegistrationActivity1.dataArray.add(26, spinner_cartype.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(27, edtcarEcolor.getText().toString());
            RegistrationActivity1.dataArray.add(28, edtcarIcolor.getText().toString());
            RegistrationActivity1.dataArray.add(29, edtcarVin.getText().toString());

            if (edtcarPlate2.getText().toString().trim().isEmpty() && flag == 1) {
                RegistrationActivity1.dataArray.add(30, "  ");
            } else RegistrationActivity1.dataArray.add(30, edtcarPlate2.getText().toString());

            if (spinner_caryear2.getCount() == 0) {
                RegistrationActivity1.dataArray.add(31, "");
            } else RegistrationActivity1.dataArray.add(31, spinner_caryear2.getSelectedItem().toString());

            if (spinner_carmake2.getCount() == 0) {
                RegistrationActivity1.dataArray.add(32, "");
            } else RegistrationActivity1.dataArray.add(32, spinner_carmake2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(33, MODEL2);


            if (spinner_cartype2.getCount() == 0) {
                RegistrationActivity1.dataArray.add(34, "");
            } else RegistrationActivity1.dataArray.add(34, spinner_cartype2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(35, edtcarEcolor2.getText().toString());
            RegistrationActivity1.dataArray.add(36, edtcarIcolor2.getText().toString());
            RegistrationActivity1.dataArray.add(37, edtcarVin2.getText().toString());


            // Unlike twoCarSelected, the third plate also gets the two-space marker here when flag
            // is 1.
            if (edtcarPlate3.getText().toString().trim().isEmpty() && flag == 1) {
                RegistrationActivity1.dataArray.add(38, "  ");
            } else RegistrationActivity1.dataArray.add(38, edtcarPlate3.getText().toString());

            if (spinner_caryear3.getCount() == 0) {
                RegistrationActivity1.dataArray.add(39, "");
            } else RegistrationActivity1.dataArray.add(39, spinner_caryear3.getSelectedItem().toString());

            if (spinner_carmake3.getCount() == 0) {
                RegistrationActivity1.dataArray.add(40, "");
            } else RegistrationActivity1.dataArray.add(40, spinner_carmake3.getSelectedItem().toString());

            // The real third model, where the two-car and one-car saves store "NA".
            RegistrationActivity1.dataArray.add(41, MODEL3);

            if (spinner_cartype3.getCount() == 0) {
                RegistrationActivity1.dataArray.add(42, "");
            } else RegistrationActivity1.dataArray.add(42, spinner_cartype3.getSelectedItem().toString());


            RegistrationActivity1.dataArray.add(43, edtcarEcolor3.getText().toString());
            RegistrationActivity1.dataArray.add(44, edtcarIcolor3.getText().toString());
            RegistrationActivity1.dataArray.add(45, edtcarVin3.getText().toString());


            RegistrationActivity1.dataArray.add(46, edtInsurance_cname.getText().toString());
            RegistrationActivity1.dataArray.add(47, edtPolicy_number.getText().toString());
            RegistrationActivity1.dataArray.add(48, edtPolicy_exp_date.getText().toString());

            RegistrationActivity1.dataArray.add(49, edtInsurance_cname2.getText().toString());
            RegistrationActivity1.dataArray.add(50, edtPolicy_number2.getText().toString());
            RegistrationActivity1.dataArray.add(51, edtPolicy_exp_date2.getText().toString());

            RegistrationActivity1.dataArray.add(52, edtInsurance_cname3.getText().toString());
            RegistrationActivity1.dataArray.add(53, edtPolicy_number3.getText().toString());
            RegistrationActivity1.dataArray.add(54, edtPolicy_exp_date3.getText().toString());

        } else {

            // Overwrite path: same values and indexes as the append branch above.
            if (edtcarPlate.getText().toString().trim().isEmpty() && flag == 1) {
                RegistrationActivity1.dataArray.set(22, "  ");
            } else RegistrationActivity1.dataArray.set(22, edtcarPlate.getText().toString());

            if (spinner_caryear.getCount() == 0) {
                RegistrationActivity1.dataArray.set(23, "");
            } else RegistrationActivity1.dataArray.set(23, spinner_caryear.getSelectedItem().toString());

            if (spinner_carmake.getCount() == 0) {
                RegistrationActivity1.dataArray.set(24, "");
            } else RegistrationActivity1.dataArray.set(24, spinner_carmake.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(25, MODEL1);

            if (spinner_cartype.getCount() == 0) {
                RegistrationActivity1.dataArray.set(26, "");
            } else RegistrationActivity1.dataArray.set(26, spinner_cartype.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(27, edtcarEcolor.getText().toString());
            RegistrationActivity1.dataArray.set(28, edtcarIcolor.getText().toString());
            RegistrationActivity1.dataArray.set(29, edtcarVin.getText().toString());

            if (edtcarPlate2.getText().toString().trim().isEmpty() && flag == 1) {
                RegistrationActivity1.dataArray.set(30, "  ");
            } else RegistrationActivity1.dataArray.set(30, edtcarPlate2.getText().toString());

            if (spinner_caryear2.getCount() == 0) {
                RegistrationActivity1.dataArray.set(31, "");
            } else RegistrationActivity1.dataArray.set(31, spinner_caryear2.getSelectedItem().toString());

            if (spinner_carmake2.getCount() == 0) {
                RegistrationActivity1.dataArray.set(32, "");
            } else RegistrationActivity1.dataArray.set(32, spinner_carmake2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(33, MODEL2);

            if (spinner_cartype2.getCount() == 0) {
                RegistrationActivity1.dataArray.set(34, "");
            } else RegistrationActivity1.dataArray.set(34, spinner_cartype2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(35, edtcarEcolor2.getText().toString());
            RegistrationActivity1.dataArray.set(36, edtcarIcolor2.getText().toString());
            RegistrationActivity1.dataArray.set(37, edtcarVin2.getText().toString());

            if (edtcarPlate3.getText().toString().trim().isEmpty() && flag == 1) {
                RegistrationActivity1.dataArray.set(38, "  ");
            } else RegistrationActivity1.dataArray.set(38, edtcarPlate3.getText().toString());

            if (spinner_caryear3.getCount() == 0) {
                RegistrationActivity1.dataArray.set(39, "");
            } else RegistrationActivity1.dataArray.set(39, spinner_caryear3.getSelectedItem().toString());

            if (spinner_carmake3.getCount() == 0) {
                RegistrationActivity1.dataArray.set(40, "");
            } else RegistrationActivity1.dataArray.set(40, spinner_carmake3.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(41, MODEL3);

            if (spinner_cartype3.getCount() == 0) {
                RegistrationActivity1.dataArray.set(42, "");
            } else RegistrationActivity1.dataArray.set(42, spinner_cartype3.getSelectedItem().toString());


            RegistrationActivity1.dataArray.set(43, edtcarEcolor3.getText().toString());
            RegistrationActivity1.dataArray.set(44, edtcarIcolor3.getText().toString());
            RegistrationActivity1.dataArray.set(45, edtcarVin3.getText().toString());


            RegistrationActivity1.dataArray.set(46, edtInsurance_cname.getText().toString());
            RegistrationActivity1.dataArray.set(47, edtPolicy_number.getText().toString());
            RegistrationActivity1.dataArray.set(48, edtPolicy_exp_date.getText().toString());

            RegistrationActivity1.dataArray.set(49, edtInsurance_cname2.getText().toString());
            RegistrationActivity1.dataArray.set(50, edtPolicy_number2.getText().toString());
            RegistrationActivity1.dataArray.set(51, edtPolicy_exp_date2.getText().toString());

            RegistrationActivity1.dataArray.set(52, edtInsurance_cname3.getText().toString());
            RegistrationActivity1.dataArray.set(53, edtPolicy_number3.getText().toString());
            RegistrationActivity1.dataArray.set(54, edtPolicy_exp_date3.getText().toString());
        }
    }

    /**
     * finish only schedules the close, so the widgets are still readable when
     * addDataToDataArray(0) runs after super.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        addDataToDataArray(0);
        Log.e("dataArray on back 3", "" + RegistrationActivity1.dataArray.size());
    }

    /**
     * Returns 0 when the first car's expiry text, read as month/day/year, is strictly after today,
     * and 1 otherwise. That includes blank text and text that does not parse. It also resets the
     * shared year, month and day fields to today.
     */
    public int checkExpiryDate1() {
        int isExpired = 1;

        // Current date with a 1-based month, to match the month written by the picker handlers.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        month = month + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        Policy_exp_date = edtPolicy_exp_date.getText().toString();

        // Blank text skips the parse and keeps the starting value 1.
        if (!Policy_exp_date.trim().isEmpty()) {
            try {
                // If parsing fails, the date counts as expired and 1 is returned.
                validMonth = Integer.valueOf(Policy_exp_date.split("/")[0]);
                validDay = Integer.valueOf(Policy_exp_date.split("/")[1]);
                validYear = Integer.valueOf(Policy_exp_date.split("/")[2]);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }


            Log.e("values", "validYear = " + validYear + " validMonth = " + validMonth + " currentYear = " + year + " currentMonth = " + month);

            // An earlier year means expired, whatever the month and day.
            if (validYear < year && !(validYear == 0)) {
                isExpired = 1;
                Log.e(">year", "");

            } else if (validYear == year && !(validYear == 0)) {
                // Same year: compare months. With today in month 6, month 5 gives 1 and month 7
                // gives 0.
                if (validMonth < month) {
                    isExpired = 1;
                    Log.e("=year", "<");

                } else if (validMonth == month) {
                    // Same month: a date equal to today counts as expired. Day 20 checked on day
                    // 20 gives 1; day 21 gives 0.
                    if (validDay <= day) {
                        Log.e("=day", "<1");
                        isExpired = 1;
                    } else {
                        Log.e("=day", ">1");
                        isExpired = 0;
                    }

                } else {
                    Log.e("=year", ">");
                    isExpired = 0;
                }
            } else {
                // A later year means valid, whatever the month and day.
                Log.e("<year", "");
                isExpired = 0;
            }
        }

        return isExpired;
    }

    /**
     * Same rules as checkExpiryDate1, applied to the second car's field and the validYear2,
     * validMonth2 and validDay2 fields.
     */
    public int checkExpiryDate2() {
        int isExpired = 1;

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        month = month + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        Policy_exp_date2 = edtPolicy_exp_date2.getText().toString();

        if (!Policy_exp_date2.trim().isEmpty()) {
            try {
                // If the split gives fewer than three parts or a part that is not a number, the
                // catch returns 1, and any parts already parsed stay in the fields.
                validMonth2 = Integer.valueOf(Policy_exp_date2.split("/")[0]);
                validDay2 = Integer.valueOf(Policy_exp_date2.split("/")[1]);
                validYear2 = Integer.valueOf(Policy_exp_date2.split("/")[2]);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }


            Log.e("values2", "validYear = " + validYear2 + " validMonth = " + validMonth2 + " currentYear = " + year + " currentMonth = " + month);

            if (validYear2 < year && !(validYear2 == 0)) {
                isExpired = 1;
                Log.e(">year", "2");

            } else if (validYear2 == year && !(validYear2 == 0)) {
                if (validMonth2 < month) {
                    isExpired = 1;
                    Log.e("=year", "<2");

                } else if (validMonth2 == month) {
                    // Expiry equal to today counts as expired for the second car too.
                    if (validDay2 <= day) {
                        isExpired = 1;
                        Log.e("=day", "<2");
                    } else {
                        isExpired = 0;
                        Log.e("=day", ">2");
                    }

                } else {
                    Log.e("=year", ">2");
                    isExpired = 0;
                }
            } else {
                Log.e("<year", "2");
                isExpired = 0;
            }
        }

        return isExpired;
    }

    /**
     * Same rules for the third car, using the validYear3, validMonth3 and validDay3 fields; the
     * log also prints the days.
     */
    public int checkExpiryDate3() {
        int isExpired = 1;

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        month = month + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        Policy_exp_date3 = edtPolicy_exp_date3.getText().toString();

        if (!Policy_exp_date3.trim().isEmpty()) {
            try {
                validMonth3 = Integer.valueOf(Policy_exp_date3.split("/")[0]);
                validDay3 = Integer.valueOf(Policy_exp_date3.split("/")[1]);
                validYear3 = Integer.valueOf(Policy_exp_date3.split("/")[2]);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }


            Log.e("values3", "validYear = " + validYear3 + " validMonth = " + validMonth3 + "validDay = " + validDay3 + " currentYear = " + year + " currentMonth = " + month + " day = " + day);

            if (validYear3 < year && !(validYear3 == 0)) {
                isExpired = 1;
                Log.e(">year", "3");

            } else if (validYear3 == year && !(validYear3 == 0)) {
                if (validMonth3 < month) {
                    isExpired = 1;
                    Log.e("=year", "<3");

                } else if (validMonth3 == month) {
                    // Expiry equal to today counts as expired for the third car.
                    if (validDay3 <= day) {
                        isExpired = 1;
                        Log.e("=day", "<3");
                    } else {
                        isExpired = 0;
                        Log.e("=day", ">3");
                    }

                } else {
                    Log.e("=year", ">3");
                    isExpired = 0;
                }
            } else {
                Log.e("<year", "3");
                isExpired = 0;
            }
        }

        return isExpired;
    }

    /**
     * Checks the third car in a fixed order: plate, exterior color, interior color, VIN, company,
     * policy number, year spinner, expiry date. It stops at the first problem, which gets its
     * error and focus; for the text fields checkValidationForThirdCar also flags the fields after
     * it. Only the error of the field just before the failing one is cleared; the rest are cleared
     * only on full success, when it returns true.
     */
    public boolean thirdCarFieldsValidation() {
        boolean isValid = false;
        // Refreshes the cached strings first, because checkValidationForThirdCar reads those, not
        // the fields.
        Insurance_cname3 = edtInsurance_cname3.getText().toString();
        Policy_number3 = edtPolicy_number3.getText().toString();
        Policy_exp_date3 = edtPolicy_exp_date3.getText().toString();
        CarPlate3 = edtcarPlate3.getText().toString();
        CarEcolor3 = edtcarEcolor3.getText().toString();
        CarIcolor3 = edtcarIcolor3.getText().toString();
        CarVin3 = edtcarVin3.getText().toString();

        if (edtcarPlate3.getText().toString().trim().isEmpty()) {
            IcarPlate3.setErrorEnabled(true);
            IcarPlate3.setError(getResources().getString(R.string.enter_carplate));
            requestFocus(edtcarPlate3);
            checkValidationForThirdCar("car_exterior_color");
        } else if (CarEcolor3.trim().isEmpty()) {
            IcarPlate3.setErrorEnabled(false);
            IcarPlate3.setError(null);
            ICarEcolor3.setErrorEnabled(true);
            ICarEcolor3.setError(getResources().getString(R.string.enter_car_exterior_color));
            requestFocus(edtcarEcolor3);
            checkValidationForThirdCar("car_interior_color");
        } else if (CarIcolor3.trim().isEmpty()) {
            ICarEcolor3.setErrorEnabled(false);
            ICarEcolor3.setError(null);
            ICarIcolor3.setErrorEnabled(true);
            ICarIcolor3.setError(getResources().getString(R.string.enter_car_interior_color));
            requestFocus(edtcarIcolor3);
            checkValidationForThirdCar("car_vin");
        } else if (CarVin3.trim().isEmpty()) {
            ICarIcolor3.setErrorEnabled(false);
            ICarIcolor3.setError(null);
            ICarVin3.setErrorEnabled(true);
            ICarVin3.setError(getResources().getString(R.string.enter_vin_number));
            requestFocus(edtcarVin3);
            checkValidationForThirdCar("insurance_company_name");
        } else if (Insurance_cname3.trim().isEmpty()) {
            ICarVin3.setErrorEnabled(false);
            ICarVin3.setError(null);
            IedtInsurance_cname3.setErrorEnabled(true);
            IedtInsurance_cname3.setError(getResources().getString(R.string.enter_insurance_company_name));
            requestFocus(edtInsurance_cname3);
            checkValidationForThirdCar("policy_number");
        } else if (Policy_number3.trim().isEmpty()) {
            IedtInsurance_cname3.setErrorEnabled(false);
            IedtInsurance_cname3.setError(null);
            IedtPolicy_number3.setErrorEnabled(true);
            IedtPolicy_number3.setError(getResources().getString(R.string.enter_policy_no));
            requestFocus(edtPolicy_number3);
            checkValidationForThirdCar("policy_expiry_date");
        } else if ((spinner_caryear3.getCount() == 0) || spinner_caryear3.getSelectedItem().toString().equals(getResources().getString(R.string.car_year_not_available))) {
            IedtPolicy_number3.setErrorEnabled(false);
            IedtPolicy_number3.setError(null);
            Toast.makeText(ThirdRegistration1.this, getResources().getString(R.string.select_car_year), Toast.LENGTH_SHORT).show();
        } else if (Policy_exp_date3.trim().isEmpty()) {
            IedtPolicy_number3.setErrorEnabled(false);
            IedtPolicy_number3.setError(null);
            IedtPolicy_exp_date3.setErrorEnabled(true);
            IedtPolicy_exp_date3.setError(getResources().getString(R.string.select_policy_exp_date));
            requestFocus(edtPolicy_exp_date3);
        } else {
            IedtPolicy_number3.setErrorEnabled(false);
            IedtPolicy_number3.setError(null);
            // Only reached when every field is filled; an expiry that does not parse or is not
            // after today keeps the error.
            if (checkExpiryDate3() == 1) {
                IedtPolicy_exp_date3.setErrorEnabled(true);
                IedtPolicy_exp_date3.setError(getResources().getString(R.string.enter_valid_expiration_date));
                requestFocus(edtPolicy_exp_date3);
            } else {
                IedtPolicy_exp_date3.setErrorEnabled(false);
                IedtPolicy_exp_date3.setError(null);
                IcarPlate3.setErrorEnabled(false);
                IcarPlate3.setError(null);
                ICarEcolor3.setErrorEnabled(false);
                ICarEcolor3.setError(null);
                ICarIcolor3.setErrorEnabled(false);
                ICarIcolor3.setError(null);
                ICarVin3.setErrorEnabled(false);
                ICarVin3.setError(null);

                IedtInsurance_cname3.setErrorEnabled(false);
                IedtInsurance_cname3.setError(null);

                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Same order and rules as thirdCarFieldsValidation for the second car, using
     * checkValidationForSecondCar and checkExpiryDate2. A blank expiry date shows the
     * policy_expiry_date text.
     */
    public boolean secondCarFieldsValidation() {
        boolean isValid = false;
        // Cached strings are refreshed here for checkValidationForSecondCar.
        Insurance_cname2 = edtInsurance_cname2.getText().toString();
        Policy_number2 = edtPolicy_number2.getText().toString();
        Policy_exp_date2 = edtPolicy_exp_date2.getText().toString();
        CarPlate2 = edtcarPlate2.getText().toString();
        CarEcolor2 = edtcarEcolor2.getText().toString();
        CarIcolor2 = edtcarIcolor2.getText().toString();
        CarVin2 = edtcarVin2.getText().toString();

        if (edtcarPlate2.getText().toString().trim().isEmpty()) {
            IcarPlate2.setErrorEnabled(true);
            IcarPlate2.setError(getResources().getString(R.string.enter_carplate));
            requestFocus(edtcarPlate2);
            checkValidationForSecondCar("car_exterior_color");
        } else if (CarEcolor2.trim().isEmpty()) {
            IcarPlate2.setErrorEnabled(false);
            IcarPlate2.setError(null);
            ICarEcolor2.setErrorEnabled(true);
            ICarEcolor2.setError(getResources().getString(R.string.enter_car_exterior_color));
            requestFocus(edtcarEcolor2);
            checkValidationForSecondCar("car_interior_color");
        } else if (CarIcolor2.trim().isEmpty()) {
            ICarEcolor2.setErrorEnabled(false);
            ICarEcolor2.setError(null);
            ICarIcolor2.setErrorEnabled(true);
            ICarIcolor2.setError(getResources().getString(R.string.enter_car_interior_color));
            requestFocus(edtcarIcolor2);
            checkValidationForSecondCar("car_vin");
        } else if (CarVin2.trim().isEmpty()) {
            ICarIcolor2.setErrorEnabled(false);
            ICarIcolor2.setError(null);
            ICarVin2.setErrorEnabled(true);
            ICarVin2.setError(getResources().getString(R.string.enter_vin_number));
            requestFocus(edtcarVin2);
            checkValidationForSecondCar("insurance_company_name");
        } else if (Insurance_cname2.trim().isEmpty()) {
            ICarVin2.setErrorEnabled(false);
            ICarVin2.setError(null);
            IedtInsurance_cname2.setErrorEnabled(true);
            IedtInsurance_cname2.setError(getResources().getString(R.string.enter_insurance_company_name));
            requestFocus(edtInsurance_cname2);
            checkValidationForSecondCar("policy_number");
        } else if (Policy_number2.trim().isEmpty()) {
            IedtInsurance_cname2.setErrorEnabled(false);
            IedtInsurance_cname2.setError(null);
            IedtPolicy_number2.setErrorEnabled(true);
            IedtPolicy_number2.setError(getResources().getString(R.string.enter_policy_no));
            requestFocus(edtPolicy_number2);
            checkValidationForSecondCar("policy_expiry_date");
        } else if ((spinner_caryear2.getCount() == 0) || spinner_caryear2.getSelectedItem().toString().equals(getResources().getString(R.string.car_year_not_available))) {
            IedtPolicy_number2.setErrorEnabled(false);
            IedtPolicy_number2.setError(null);
            Toast.makeText(ThirdRegistration1.this, getResources().getString(R.string.select_car_year), Toast.LENGTH_SHORT).show();
        } else if (Policy_exp_date2.trim().isEmpty()) {
            IedtPolicy_number2.setErrorEnabled(false);
            IedtPolicy_number2.setError(null);
            IedtPolicy_exp_date2.setErrorEnabled(true);
            IedtPolicy_exp_date2.setError(getResources().getString(R.string.policy_expiry_date));
            requestFocus(edtPolicy_exp_date2);
        } else {
            IedtPolicy_number2.setErrorEnabled(false);
            IedtPolicy_number2.setError(null);
            // The expiry check runs last, after the blank test.
            if (checkExpiryDate2() == 1) {
                IedtPolicy_exp_date2.setErrorEnabled(true);
                IedtPolicy_exp_date2.setError(getResources().getString(R.string.enter_valid_expiration_date));
                requestFocus(IedtPolicy_exp_date2);
            } else {
                IedtPolicy_exp_date2.setErrorEnabled(false);
                IedtPolicy_exp_date2.setError(null);
                IcarPlate2.setErrorEnabled(false);
                IcarPlate2.setError(null);
                ICarEcolor2.setErrorEnabled(false);
                ICarEcolor2.setError(null);
                ICarIcolor2.setErrorEnabled(false);
                ICarIcolor2.setError(null);
                ICarVin2.setErrorEnabled(false);
                ICarVin2.setError(null);

                IedtInsurance_cname2.setErrorEnabled(false);
                IedtInsurance_cname2.setError(null);

                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Same order and rules for the first car, using checkValidationForFirstCar and
     * checkExpiryDate1. Here the expiry check is its own else-if branch, ahead of the branch that
     * clears every error and returns true.
     */
    public boolean firstCarFieldsValidation() {
        boolean isValid = false;
        // Cached strings are refreshed here for checkValidationForFirstCar.
        Insurance_cname = edtInsurance_cname.getText().toString();
        Policy_number = edtPolicy_number.getText().toString();
        Policy_exp_date = edtPolicy_exp_date.getText().toString();
        CarPlate = edtcarPlate.getText().toString();
        CarEcolor = edtcarEcolor.getText().toString();
        CarIcolor = edtcarIcolor.getText().toString();
        CarVin = edtcarVin.getText().toString();

        if (edtcarPlate.getText().toString().trim().isEmpty()) {
            IcarPlate.setErrorEnabled(true);
            IcarPlate.setError(getResources().getString(R.string.enter_carplate));
            requestFocus(edtcarPlate);
            checkValidationForFirstCar("car_exterior_color");
        } else if (CarEcolor.trim().isEmpty()) {
            IcarPlate.setErrorEnabled(false);
            IcarPlate.setError(null);
            ICarEcolor.setErrorEnabled(true);
            ICarEcolor.setError(getResources().getString(R.string.enter_car_exterior_color));
            requestFocus(edtcarEcolor);
            checkValidationForFirstCar("car_interior_color");
        } else if (CarIcolor.trim().isEmpty()) {
            ICarEcolor.setErrorEnabled(false);
            ICarEcolor.setError(null);
            ICarIcolor.setErrorEnabled(true);
            ICarIcolor.setError(getResources().getString(R.string.enter_car_interior_color));
            requestFocus(edtcarIcolor);
            checkValidationForFirstCar("car_vin");
        } else if (CarVin.trim().isEmpty()) {
            ICarIcolor.setErrorEnabled(false);
            ICarIcolor.setError(null);
            ICarVin.setErrorEnabled(true);
            ICarVin.setError(getResources().getString(R.string.enter_vin_number));
            requestFocus(edtcarVin);
            checkValidationForFirstCar("insurance_company_name");
        } else if (Insurance_cname.trim().isEmpty()) {
            ICarVin.setErrorEnabled(false);
            ICarVin.setError(null);
            IedtInsurance_cname.setErrorEnabled(true);
            IedtInsurance_cname.setError(getResources().getString(R.string.enter_insurance_company_name));
            requestFocus(edtInsurance_cname);
            checkValidationForFirstCar("policy_number");
        } else if (Policy_number.trim().isEmpty()) {
            IedtInsurance_cname.setErrorEnabled(false);
            IedtInsurance_cname.setError(null);
            IedtPolicy_number.setErrorEnabled(true);
            IedtPolicy_number.setError(getResources().getString(R.string.enter_policy_no));
            requestFocus(edtPolicy_number);
            checkValidationForFirstCar("policy_expiry_date");
        } else if ((spinner_caryear.getCount() == 0) || spinner_caryear.getSelectedItem().toString().equals(getResources().getString(R.string.car_year_not_available))) {
            IedtPolicy_number.setErrorEnabled(false);
            IedtPolicy_number.setError(null);
            Toast.makeText(ThirdRegistration1.this, getResources().getString(R.string.select_car_year), Toast.LENGTH_SHORT).show();
        } else if (Policy_exp_date.trim().isEmpty()) {
            ICarVin.setErrorEnabled(false);
            ICarVin.setError(null);
            IedtPolicy_exp_date.setErrorEnabled(true);
            IedtPolicy_exp_date.setError(getResources().getString(R.string.policy_expiry_date));
            requestFocus(edtPolicy_exp_date);
        } else if (checkExpiryDate1() == 1) {
            ICarVin.setErrorEnabled(false);
            ICarVin.setError(null);
            IedtPolicy_exp_date.setErrorEnabled(true);
            IedtPolicy_exp_date.setError(null);
            IedtPolicy_exp_date.setError(getResources().getString(R.string.enter_valid_expiration_date));
            requestFocus(IedtPolicy_exp_date);
        } else {
            IedtPolicy_exp_date.setErrorEnabled(false);
            IedtPolicy_exp_date.setError(null);

            IcarPlate.setErrorEnabled(false);
            IcarPlate.setError(null);
            ICarEcolor.setErrorEnabled(false);
            ICarEcolor.setError(null);
            ICarIcolor.setErrorEnabled(false);
            ICarIcolor.setError(null);
            ICarVin.setErrorEnabled(false);
            ICarVin.setError(null);

            IedtInsurance_cname.setErrorEnabled(false);
            IedtInsurance_cname.setError(null);

            isValid = true;
        }
        return isValid;
    }


    /**
     * Marks or clears errors on every first-car field from fieldToStart to the expiry date,
     * without moving focus, using the cached strings the validation method has just refreshed. An
     * unknown name leaves startFlag at -1 and does nothing. For example, "car_vin" checks VIN,
     * company, policy number and expiry date.
     */
    public void checkValidationForFirstCar(String fieldToStart) {
        int startFlag = -1;

        // Maps a field name to its position in the check order, from 0 for exterior color to 5 for
        // expiry date.
        switch (fieldToStart) {
            case "car_exterior_color":
                startFlag = 0;
                break;
            case "car_interior_color":
                startFlag = 1;
                break;
            case "car_vin":
                startFlag = 2;
                break;
            case "insurance_company_name":
                startFlag = 3;
                break;
            case "policy_number":
                startFlag = 4;
                break;
            case "policy_expiry_date":
                startFlag = 5;
                break;
        }

        // Cases fall through on purpose: every field from the starting one to the end is checked
        switch (startFlag) {
            case 0:
                if (CarEcolor.trim().isEmpty()) {
                    ICarEcolor.setErrorEnabled(true);
                    ICarEcolor.setError(getResources().getString(R.string.enter_car_exterior_color));
                } else {
                    ICarEcolor.setErrorEnabled(false);
                    ICarEcolor.setError(null);
                }
            case 1:
                if (CarIcolor.trim().isEmpty()) {
                    ICarIcolor.setErrorEnabled(true);
                    ICarIcolor.setError(getResources().getString(R.string.enter_car_interior_color));
                } else {
                    ICarIcolor.setErrorEnabled(false);
                    ICarIcolor.setError(null);
                }

            case 2:
                if (CarVin.trim().isEmpty()) {
                    ICarVin.setErrorEnabled(true);
                    ICarVin.setError(getResources().getString(R.string.enter_vin_number));
                } else {
                    ICarVin.setErrorEnabled(false);
                    ICarVin.setError(null);
                }

            case 3:
                if (Insurance_cname.trim().isEmpty()) {
                    IedtInsurance_cname.setErrorEnabled(true);
                    IedtInsurance_cname.setError(getResources().getString(R.string.enter_insurance_company_name));
                } else {
                    IedtInsurance_cname.setErrorEnabled(false);
                    IedtInsurance_cname.setError(null);
                }

            case 4:
                if (Policy_number.trim().isEmpty()) {
                    IedtPolicy_number.setErrorEnabled(true);
                    IedtPolicy_number.setError(getResources().getString(R.string.enter_policy_no));
                } else {
                    IedtPolicy_number.setErrorEnabled(false);
                    IedtPolicy_number.setError(null);
                }

            // Last step. A filled date goes through checkExpiryDate1, which reads the field again
            // and resets the shared date fields.
            case 5:
                if (Policy_exp_date.trim().isEmpty()) {
                    IedtPolicy_exp_date.setErrorEnabled(true);
                    IedtPolicy_exp_date.setError(getResources().getString(R.string.select_policy_exp_date));
                } else if (checkExpiryDate1() == 1) {
                    IedtPolicy_exp_date.setErrorEnabled(true);
                    IedtPolicy_exp_date.setError(getResources().getString(R.string.enter_valid_expiration_date));
                } else {
                    IedtPolicy_exp_date.setErrorEnabled(false);
                    IedtPolicy_exp_date.setError(null);
                }
        }
    }

    /**
     * Same forward sweep for the second car, reading CarEcolor2 through Policy_exp_date2 and
     * ending with checkExpiryDate2.
     */
    public void checkValidationForSecondCar(String fieldToStart) {
        int startFlag = -1;

        switch (fieldToStart) {
            case "car_exterior_color":
                startFlag = 0;
                break;
            case "car_interior_color":
                startFlag = 1;
                break;
            case "car_vin":
                startFlag = 2;
                break;
            case "insurance_company_name":
                startFlag = 3;
                break;
            case "policy_number":
                startFlag = 4;
                break;
            case "policy_expiry_date":
                startFlag = 5;
                break;
        }

        // Cases fall through on purpose: every field from the starting one to the end is checked
        switch (startFlag) {
            case 0:
                if (CarEcolor2.trim().isEmpty()) {
                    ICarEcolor2.setErrorEnabled(true);
                    ICarEcolor2.setError(getResources().getString(R.string.enter_car_exterior_color));
                } else {
                    ICarEcolor2.setErrorEnabled(false);
                    ICarEcolor2.setError(null);
                }
            case 1:
                if (CarIcolor2.trim().isEmpty()) {
                    ICarIcolor2.setErrorEnabled(true);
                    ICarIcolor2.setError(getResources().getString(R.string.enter_car_interior_color));
                } else {
                    ICarIcolor2.setErrorEnabled(false);
                    ICarIcolor2.setError(null);
                }

            case 2:
                if (CarVin2.trim().isEmpty()) {
                    ICarVin2.setErrorEnabled(true);
                    ICarVin2.setError(getResources().getString(R.string.enter_vin_number));
                } else {
                    ICarVin2.setErrorEnabled(false);
                    ICarVin2.setError(null);
                }

            case 3:
                if (Insurance_cname2.trim().isEmpty()) {
                    IedtInsurance_cname2.setErrorEnabled(true);
                    IedtInsurance_cname2.setError(getResources().getString(R.string.enter_insurance_company_name));
                } else {
                    IedtInsurance_cname2.setErrorEnabled(false);
                    IedtInsurance_cname2.setError(null);
                }

            case 4:
                if (Policy_number2.trim().isEmpty()) {
                    IedtPolicy_number2.setErrorEnabled(true);
                    IedtPolicy_number2.setError(getResources().getString(R.string.enter_policy_no));
                } else {
                    IedtPolicy_number2.setErrorEnabled(false);
                    IedtPolicy_number2.setError(null);
                }

            // Blank shows the select text; otherwise checkExpiryDate2 decides between the
            // invalid-date error and clearing it.
            case 5:
                if (Policy_exp_date2.trim().isEmpty()) {
                    IedtPolicy_exp_date2.setErrorEnabled(true);
                    IedtPolicy_exp_date2.setError(getResources().getString(R.string.select_policy_exp_date));
                } else {
                    if (checkExpiryDate2() == 1) {
                        IedtPolicy_exp_date2.setErrorEnabled(true);
                        IedtPolicy_exp_date2.setError(getResources().getString(R.string.enter_valid_expiration_date));
                    } else {
                        IedtPolicy_exp_date2.setErrorEnabled(false);
                        IedtPolicy_exp_date2.setError(null);
                    }

                }
        }
    }

    /**
     * Same forward sweep for the third car, reading CarEcolor3 through Policy_exp_date3 and ending
     * with checkExpiryDate3.
     */
    public void checkValidationForThirdCar(String fieldToStart) {
        int startFlag = -1;

        switch (fieldToStart) {
            case "car_exterior_color":
                startFlag = 0;
                break;
            case "car_interior_color":
                startFlag = 1;
                break;
            case "car_vin":
                startFlag = 2;
                break;
            case "insurance_company_name":
                startFlag = 3;
                break;
            case "policy_number":
                startFlag = 4;
                break;
            case "policy_expiry_date":
                startFlag = 5;
                break;
        }

        // Cases fall through on purpose: every field from the starting one to the end is checked
        switch (startFlag) {
            case 0:
                if (CarEcolor3.trim().isEmpty()) {
                    ICarEcolor3.setErrorEnabled(true);
                    ICarEcolor3.setError(getResources().getString(R.string.enter_car_exterior_color));
                } else {
                    ICarEcolor3.setErrorEnabled(false);
                    ICarEcolor3.setError(null);
                }
            case 1:
                if (CarIcolor3.trim().isEmpty()) {
                    ICarIcolor3.setErrorEnabled(true);
                    ICarIcolor3.setError(getResources().getString(R.string.enter_car_interior_color));
                } else {
                    ICarIcolor3.setErrorEnabled(false);
                    ICarIcolor3.setError(null);
                }

            case 2:
                if (CarVin3.trim().isEmpty()) {
                    ICarVin3.setErrorEnabled(true);
                    ICarVin3.setError(getResources().getString(R.string.enter_vin_number));
                } else {
                    ICarVin3.setErrorEnabled(false);
                    ICarVin3.setError(null);
                }

            case 3:
                if (Insurance_cname3.trim().isEmpty()) {
                    IedtInsurance_cname3.setErrorEnabled(true);
                    IedtInsurance_cname3.setError(getResources().getString(R.string.enter_insurance_company_name));
                } else {
                    IedtInsurance_cname3.setErrorEnabled(false);
                    IedtInsurance_cname3.setError(null);
                }

            case 4:
                if (Policy_number3.trim().isEmpty()) {
                    IedtPolicy_number3.setErrorEnabled(true);
                    IedtPolicy_number3.setError(getResources().getString(R.string.enter_policy_no));
                } else {
                    IedtPolicy_number3.setErrorEnabled(false);
                    IedtPolicy_number3.setError(null);
                }

            // Blank shows the select text; otherwise checkExpiryDate3 decides whether the
            // invalid-date error stays.
            case 5:
                if (Policy_exp_date3.trim().isEmpty()) {
                    IedtPolicy_exp_date3.setErrorEnabled(true);
                    IedtPolicy_exp_date3.setError(getResources().getString(R.string.select_policy_exp_date));
                } else {
                    if (checkExpiryDate3() == 1) {
                        IedtPolicy_exp_date3.setErrorEnabled(true);
                        IedtPolicy_exp_date3.setError(getResources().getString(R.string.enter_valid_expiration_date));
                    } else {
                        IedtPolicy_exp_date3.setErrorEnabled(false);
                        IedtPolicy_exp_date3.setError(null);
                    }

                }
        }
    }
}
