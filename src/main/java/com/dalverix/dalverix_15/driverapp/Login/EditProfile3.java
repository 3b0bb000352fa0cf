/*
 * Lets a driver review and change up to three cars (plate, year, make, model, type, colours, VIN
 * and insurance policy) and hands them to EditProfile5. onCreate binds views, wires listeners and
 * starts the chain getAllCars, getCaryear, getCarMake, which fills the type, year and make
 * spinners and then copies saved values from EditProfile1.driverData into the form. Each make
 * selection fetches that make's models through getCar_Model. The next button appends 33 values to
 * the received dataList once it holds exactly 22 entries, through oneCarSelected, twoCarSelected
 * or threeCarSelected, and starts EditProfile5. When EditProfile1.validationdata is "1", focus
 * listeners and per-car validators must pass first.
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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * layout1 stands for the second car's section and layout2 for the third's. getCarMake shows
 * layout1 when a second car is saved, addCar reveals it once car 1 passes, and the next button
 * treats a visible layout1 as a second car. Widgets without a suffix belong to car 1, suffix 2 to
 * car 2 and suffix 3 to car 3. Volley delivers responses on the main thread, so the listeners and
 * network callbacks here never run at the same time on the shared fields.
 */
public class EditProfile3 extends AppCompatActivity {

    TextView next, txt_customername, carTypeText, carInfoText, carMakeText, carModelText, carYearText,car_text1;
    TextView carTypeText2, carMakeText2, carModelText2, carYearText2,car_text2;
    TextView carTypeText3, carMakeText3, carModelText3, carYearText3,car_text3;
    /**
     * Scratch date shared by every picker path. The touch listeners and checkExpiryDate1..3 set it
     * to today with a one-based month (January is 1). pickerListener..3 store the picked date with
     * DatePickerDialog's zero-based month. onCreateDialog reads it as a dialog's starting date.
     * Whichever path ran last decides the value, so code reading these fields has to know which
     * path wrote them.
     */
    private int day;
    private int month;
    private int year;
    /**
     * Last picked expiry text. All three touch-listener callbacks write pickedDate, while
     * pickerListener2 and pickerListener3 write pickedDate2 and pickedDate3. Validation later
     * reads the field text, not these strings.
     */
    String pickedDate;
    String pickedDate2;
    String pickedDate3;

    /**
     * Dialog ids that onCreateDialog switches on, one per policy expiry field. Any other id makes
     * it return null.
     */
    static final int DATE_PICKER_ID = 1111;
    static final int DATE_PICKER_ID2 = 2222;
    static final int DATE_PICKER_ID3 = 3333;
    EditText edtcarPlate,edtcarYear,edtcarMake,edtcarModel,edtcarEcolor,edtcarIcolor,edtcarVin;
    /**
     * Year, make, model and type spinners feed the saved list directly. The year, make and model
     * EditTexts only feed the CarYear, CarMake and CarModel strings in focus listeners, and those
     * strings never reach dataArray3.
     */
    Spinner spinner_cartype, spinner_caryear, spinner_carmake, spinner_carmodel,spinner_carmake2, spinner_carmake3,spinner_cartype2,spinner_cartype3,spinner_carmodel2, spinner_carmodel3;
    TextInputLayout IcarPlate,ICarYear,ICarMake,ICarModel,ICarEcolor,ICarIcolor,ICarVin;
    EditText edtcarPlate2,edtcarYear2,edtcarMake2,edtcarModel2,edtcarEcolor2,edtcarIcolor2,edtcarVin2,edtcarPlate3,edtcarYear3,edtcarMake3,edtcarModel3,edtcarEcolor3,edtcarIcolor3,edtcarVin3;
    TextInputLayout IcarPlate2,ICarYear2,ICarMake2,ICarModel2,ICarEcolor2,ICarIcolor2,ICarVin2,IcarPlate3,ICarYear3,ICarMake3,ICarModel3,ICarEcolor3,ICarIcolor3,ICarVin3;
    Spinner spinner_caryear2,spinner_caryear3;
    EditText edtInsurance_cname, edtPolicy_number, edtPolicy_exp_date;
    EditText edtInsurance_cname2, edtPolicy_number2, edtPolicy_exp_date2;
    EditText edtInsurance_cname3, edtPolicy_number3, edtPolicy_exp_date3;
    TextInputLayout IedtInsurance_cname,IedtPolicy_number,IedtPolicy_exp_date;
    TextInputLayout IedtInsurance_cname2,IedtPolicy_number2,IedtPolicy_exp_date2;
    TextInputLayout IedtInsurance_cname3,IedtPolicy_number3,IedtPolicy_exp_date3;
    Typeface font1;
    /**
     * delete and addCar act on the second car's section (layout1), delete2 and addCar2 on the
     * third's (layout2), and back closes the screen.
     */
    ImageView delete,delete2,addCar,addCar2,back;
    LinearLayout layout1, layout2;
    /**
     * Make id of the last make picked on any of the three make spinners. getCar_Model receives it
     * as a parameter, so a later pick overwriting this field does not change a request already
     * queued.
     */
    String CAR_MAKE_ID;
    /**
     * Set to true by the delete icons and back to false by the add icons. Being public static, the
     * values live on the class rather than on the screen instance, which is why onCreate resets
     * both each time the screen is created.
     */
    public static boolean deleteCar1 = false;
    public static boolean deleteCar2 = false;
    /**
     * Year labels built by getCaryear, oldest first. getCarMake looks saved years up in it by
     * exact string, so a saved year outside the loaded range leaves its spinner unselected.
     */
    ArrayList<String> carYearList = new ArrayList<>();
    ArrayList<String> Car_make_list = new ArrayList<>();
    ArrayList<String> Car_model_list = new ArrayList<>();
    /**
     * m_id values in the same order as Car_make_list, so a make spinner's position maps straight
     * to its id. getCarMake rebuilds both in one loop, and the two must stay the same length for
     * the make listeners' lookups to hold.
     */
    ArrayList<String> Car_make_list_index = new ArrayList<>();
    /**
     * Copies of form text taken by the focus listeners, validators and next button.
     * Insurance_cname, Policy_number and Policy_exp_date start null while the rest start empty.
     * The next button assigns every one of them from its widget before twoCarSelected reads them.
     */
    String CarPlate = "",CarYear="",CarMake="",CarModel="",CarEcolor="",CarIcolor="",CarVin="",Insurance_cname,Policy_number,Policy_exp_date,CarType = "";
    String CarPlate2 = "",CarYear2="",CarMake2="",CarModel2="",CarEcolor2="",CarIcolor2="",CarVin2="",Insurance_cname2 = "",Policy_number2 = "",Policy_exp_date2 = "",CarType2 = "";
    String CarPlate3 = "",CarYear3="",CarMake3="",CarModel3="",CarEcolor3="",CarIcolor3="",CarVin3="",Insurance_cname3 = "",Policy_number3 = "",Policy_exp_date3 = "",CarType3 = "";
    /**
     * Parsed expiry day, month and year per car. The month-year picker callbacks write them, and
     * checkExpiryDate1..3 write them again when they split the field text.
     */
    int validDay, validDay2, validDay3;
    int validMonth, validMonth2, validMonth3;
    int validYear, validYear2,validYear3;
    /**
     * Non-cancelable loading dialog for the startup chain. getAllCars shows it and getCarMake's
     * response dismisses it. Every error listener in the chain dismisses it too, and each success
     * calls the next step, so every path through the chain ends in a dismiss.
     */
    SimpleArcDialog mDialog;
    /** One request queue for every request of this screen, made on first use. */
    RequestQueue requestQueue;

    /**
     * Positional list handed between the edit screens. The first 22 entries arrive as dataList.
     * This screen appends 33 more: 8 per car for three cars, then 3 insurance values per car. That
     * gives 55 entries when it starts EditProfile5.
     */
    private List<String> dataArray3=new ArrayList<String>();
    /**
     * Car type names from getAllCars, in server order. getCarMake matches saved d_car_type values
     * against it to preselect the type spinners.
     */
    ArrayList<String> carList = new ArrayList<>();

    /**
     * Order matters here. init must bind every view and create mDialog before the typeface calls
     * and before getAllCars, which would otherwise meet null fields. Listeners are wired in the
     * same call, before any Volley response can be delivered on the main thread.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_registration1);
        font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");

        // Binds all views and builds mDialog; every later line of onCreate depends on it.
        init();
        edtInsurance_cname3.setTypeface(font1);
        edtPolicy_number3.setTypeface(font1);
        IedtPolicy_exp_date3.setTypeface(font1);

        edtInsurance_cname2.setTypeface(font1);
        edtPolicy_number2.setTypeface(font1);
        edtPolicy_exp_date2.setTypeface(font1);
        edtPolicy_exp_date3.setTypeface(font1);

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
        carTypeText2.setTypeface(font1);
        carTypeText3.setTypeface(font1);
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

        // Hides the second car's section and its icon. Its widgets keep their text, so adding the
        // car again shows the old values. The next button ignores the hidden section because it
        // branches on layout1's visibility.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                deleteCar1 =true;
            }
        });
        // Same for the third car: hides layout2 and marks deleteCar2. The next button then no
        // longer takes the three-car path.
        delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout2.setVisibility(View.GONE);
                delete2.setVisibility(View.GONE);
                deleteCar2 =true;
            }
        });
        // Runs after the listeners are set but before any click can arrive, so flags left by an
        // earlier instance of the screen do not carry over.
        deleteCar1 = deleteCar2 = false;
        // Starts the spinner-loading chain. The saved profile values are copied into the form only
        // when its last step, getCarMake, returns.
        getAllCars();
        // The previous screen's positional values. With no extras or no dataList the list stays
        // empty, and the next button then passes it on unchanged, because the append methods
        // require exactly 22 entries.
        if(getIntent().getExtras() !=null) {
            if (getIntent().getExtras().getStringArrayList("dataList") != null) {
                for (String item : getIntent().getExtras().getStringArrayList("dataList")) {
                    System.out.println("LIST OF ALLDUPLICATEGLOSSARY IS3 :" + dataArray3.size());
                    dataArray3.add(item);
                }
            }
        }

        // Closes the screen without appending anything or starting EditProfile5.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Opens a month-year picker when the expiry field's right-hand icon is tapped. In
        // validation mode it first insists on a policy number. That check runs on every touch
        // event, down and move included, and while it fails the touch falls through to normal
        // editing.
        edtPolicy_exp_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Refreshed on each touch so the check sees the text as it is now.
                Policy_number = edtPolicy_number.getText().toString();
                // The gate applies only in validation mode. Otherwise the picker opens even with
                // no policy number.
                if (Policy_number.trim().isEmpty() && EditProfile1.validationdata.equals("1")) {
                    IedtPolicy_number.setErrorEnabled(true);
                    IedtPolicy_number.setError(getResources().getString(R.string.enter_policy_no));
                    requestFocus(edtPolicy_number);
                }
                else {
                    IedtPolicy_number.setErrorEnabled(false);
                    IedtPolicy_number.setError(null);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // getCompoundDrawables()[2] is the right-hand drawable. The tap counts
                        // when its raw x is at or past the field's right edge minus that icon's
                        // width. The layout must give this field a right drawable, because a null
                        // slot here would throw.
                        if (event.getRawX() >= (edtPolicy_exp_date.getRight() - edtPolicy_exp_date.getCompoundDrawables()[2].getBounds().width())) {

                            // Today's date seeds the picker. Calendar's zero-based month is
                            // shifted to one-based, so Calendar.MONTH 0 becomes month 1.
                            Calendar c = Calendar.getInstance();
                            year = c.get(Calendar.YEAR);
                            month = c.get(Calendar.MONTH);
                            month = month + 1;
                            day = c.get(Calendar.DAY_OF_MONTH);

                            MonthYearPickerDialog pd = MonthYearPickerDialog.newInstance(month, day, year);
                            pd.setListener(new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                                    // Stored as month/day/year separated by slashes, which is the
                                    // form checkExpiryDate1 splits. For example, selectedMonth 4,
                                    // selectedDay 1, selectedYear Y gives "4/1/Y", which is read
                                    // back as month 4, day 1, year Y.
                                    pickedDate = selectedMonth + "/" + selectedDay + "/" + selectedYear;
                                    edtPolicy_exp_date.setText(pickedDate);
                                    // Read back from the field so Policy_exp_date matches exactly
                                    // what is shown. The valid* fields below are overwritten again
                                    // when checkExpiryDate1 reparses this text.
                                    Policy_exp_date = edtPolicy_exp_date.getText().toString();
                                    validYear = selectedYear;
                                    validMonth = selectedMonth;
                                    validDay = selectedDay;
                                }
                            });
                            pd.show(getFragmentManager(), "MonthYearPickerDialog");
                            // Consuming the up event keeps the EditText from placing a cursor or
                            // opening the keyboard for an icon tap.
                            return true;
                        }
                    }
                }
                // Any other touch, or one blocked by the policy-number check, goes to the
                // EditText's own handling.
                return false;
            }
        });


        // Works like the first expiry field but for car 2: it checks edtPolicy_number2 and writes
        // Policy_exp_date2 and the valid*2 fields. Its picker callback still writes the shared
        // pickedDate.
        edtPolicy_exp_date2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Policy_number2 = edtPolicy_number2.getText().toString();
                if (Policy_number2.trim().isEmpty() && EditProfile1.validationdata.equals("1")) {
                    IedtPolicy_number2.setErrorEnabled(true);
                    IedtPolicy_number2.setError(getResources().getString(R.string.enter_policy_no));
                    requestFocus(edtPolicy_number2);
                }
                else {
                    IedtPolicy_number2.setErrorEnabled(false);
                    IedtPolicy_number2.setError(null);

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (edtPolicy_exp_date2.getRight() - edtPolicy_exp_date2.getCompoundDrawables()[2].getBounds().width())) {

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
                }
                return false;
            }
        });


        // Works like the first expiry field for car 3, gated on edtPolicy_number3 and writing
        // Policy_exp_date3 and the valid*3 fields. The text keeps the same month/day/year form
        // that checkExpiryDate3 splits.
        edtPolicy_exp_date3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                Policy_number3 = edtPolicy_number3.getText().toString();
                if (Policy_number3.trim().isEmpty() && EditProfile1.validationdata.equals("1")) {
                    IedtPolicy_number3.setErrorEnabled(true);
                    IedtPolicy_number3.setError(getResources().getString(R.string.enter_policy_no));
                    requestFocus(edtPolicy_number3);
                }
                else {
                    IedtPolicy_number3.setErrorEnabled(false);
                    IedtPolicy_number3.setError(null);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (edtPolicy_exp_date3.getRight() - edtPolicy_exp_date3.getCompoundDrawables()[2].getBounds().width())) {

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
                }
                return false;
            }
        });


        // Reveals the second car's section. In validation mode car 1 must first pass
        // firstCarFieldsValidation, which also marks every missing field. Otherwise the section
        // simply appears. deleteCar1 returns to false whenever the section is shown.
        addCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty spinner has no selected item, so the count check keeps toString from
                // running on null.
                if (spinner_cartype.getCount() == 0) {
                    CarType = "";
                } else {
                    CarType = spinner_cartype.getSelectedItem().toString();
                }

                Policy_exp_date = edtPolicy_exp_date.getText().toString();
                // CarType and Policy_exp_date were just refreshed. The validator refreshes the
                // other car 1 strings itself.
                if (EditProfile1.validationdata.equals("1")) {
                    if (firstCarFieldsValidation()) {
                        deleteCar1 =false;
                        delete.setVisibility(View.VISIBLE);
                        layout1.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    deleteCar1 =false;
                    delete.setVisibility(View.VISIBLE);
                    layout1.setVisibility(View.VISIBLE);
                }
            }
        });
        // Reveals the third car's section, gated on car 2's fields in validation mode. The gate
        // looks only at car 2's fields, not at whether layout1 is visible.
        addCar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner_cartype2.getCount() == 0) {
                    CarType2 = "";
                } else {
                    CarType2 = spinner_cartype2.getSelectedItem().toString();
                }

                Policy_exp_date2 = edtPolicy_exp_date2.getText().toString();
                if (EditProfile1.validationdata.equals("1")) {
                    if (secondCarFieldsValidation()) {
                        deleteCar2 = false;
                        delete2.setVisibility(View.VISIBLE);
                        layout2.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    deleteCar2=false;
                    delete2.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);
                }
            }
        });


        // Each make pick loads that make's models into the matching model spinner. The position
        // indexes Car_make_list_index, which getCarMake fills in step with the adapter's list, so
        // the id matches the name shown. Selections made in getCarMake also reach this listener,
        // which is how saved models get restored.
        spinner_carmake.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CAR_MAKE_ID =  Car_make_list_index.get(position);
                getCar_Model(CAR_MAKE_ID,"1");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Second make spinner: same id lookup, with models going to spinner_carmodel2 and the
        // saved d_car_model2 being restored.
        spinner_carmake2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CAR_MAKE_ID =  Car_make_list_index.get(position);
                getCar_Model(CAR_MAKE_ID,"2");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Third make spinner: same id lookup, with models going to spinner_carmodel3 and
        // d_car_model3 being restored.
        spinner_carmake3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CAR_MAKE_ID =  Car_make_list_index.get(position);
                getCar_Model(CAR_MAKE_ID,"3");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Every focus listener from here to the brace closing after edtPolicy_number3 is
        // registered only in validation mode. Each one ignores whether focus was gained or lost
        // and rechecks an earlier field. Moving through the form therefore flags a skipped field
        // at once and pulls focus back to it through requestFocus.
        if (EditProfile1.validationdata.equals("1")) {

            // Entering or leaving exterior colour rechecks car 1's plate, and it also copies the
            // model EditText into CarModel.
            edtcarEcolor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarModel = edtcarModel.getText().toString();

                    CarPlate = edtcarPlate.getText().toString();
                    String regex = "[a-zA-Z]+";
                    Pattern pattern;

                    pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(CarPlate);

                    String regex1 = "[0-9]+";
                    Pattern pattern1;

                    pattern1 = Pattern.compile(regex1);
                    Matcher matcher1 = pattern1.matcher(CarPlate);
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
            // Entering or leaving the insurance company name rechecks car 1's VIN, because the VIN
            // field sits just before it in the check order.
            edtInsurance_cname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    CarVin = edtcarVin.getText().toString();
                    String regex = "[a-zA-Z]+";
                    Pattern pattern;

                    pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(CarVin);

                    String regex1 = "[0-9]+";
                    Pattern pattern1;

                    pattern1 = Pattern.compile(regex1);
                    Matcher matcher1 = pattern1.matcher(CarVin);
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
        // Car 2 counterpart: exterior colour rechecks plate 2.
        edtcarEcolor2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarPlate2 = edtcarPlate2.getText().toString();
                String regex = "[a-zA-Z]+";
                Pattern pattern;

                pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(CarPlate2);

                String regex1 = "[0-9]+";
                Pattern pattern1;

                pattern1 = Pattern.compile(regex1);
                Matcher matcher1 = pattern1.matcher(CarPlate2);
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
        // Car 2 insurance company name rechecks VIN 2.
        edtInsurance_cname2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarVin2 = edtcarVin2.getText().toString();
                String regex = "[a-zA-Z]+";
                Pattern pattern;

                pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(CarVin2);

                String regex1 = "[0-9]+";
                Pattern pattern1;

                pattern1 = Pattern.compile(regex1);
                Matcher matcher1 = pattern1.matcher(CarVin2);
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

        // Car 3 exterior colour rechecks plate 3 and caches the model EditText into CarModel3.
        edtcarEcolor3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarModel3 = edtcarModel3.getText().toString();

                CarPlate3 = edtcarPlate3.getText().toString();
                String regex = "[a-zA-Z]+";
                Pattern pattern;

                pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(CarPlate3);

                String regex1 = "[0-9]+";
                Pattern pattern1;

                pattern1 = Pattern.compile(regex1);
                Matcher matcher1 = pattern1.matcher(CarPlate3);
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
        // Car 3 insurance company name rechecks VIN 3.
        edtInsurance_cname3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarVin3 = edtcarVin3.getText().toString();
                String regex = "[a-zA-Z]+";
                Pattern pattern;

                pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(CarVin3);

                String regex1 = "[0-9]+";
                Pattern pattern1;

                pattern1 = Pattern.compile(regex1);
                Matcher matcher1 = pattern1.matcher(CarVin3);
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

            // The year EditText also rechecks the plate, so the plate is flagged from either of
            // the two fields that follow it.
            edtcarYear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarPlate = edtcarPlate.getText().toString();

                String regex = "[a-zA-Z]+";
                Pattern pattern;

                pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(CarPlate);

                String regex1 = "[0-9]+";
                Pattern pattern1;

                pattern1 = Pattern.compile(regex1);
                Matcher matcher1 = pattern1.matcher(CarPlate);
                Log.e("First NAme", "" + CarPlate);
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

        // Only caches the year EditText into CarYear; no error is shown for it.
        edtcarMake.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarYear = edtcarYear.getText().toString();
            }
        });

        // Only caches the make EditText into CarMake.
        edtcarModel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarMake = edtcarMake.getText().toString();
            }
        });
        // Entering or leaving interior colour rechecks exterior colour.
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

        // The VIN field rechecks interior colour.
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
        // The policy number field rechecks the insurance company name. The expiry field's touch
        // listener checks the policy number in turn.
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
        // Car 2's year EditText rechecks plate 2.
        edtcarYear2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarPlate2 = edtcarPlate2.getText().toString();

                String regex = "[a-zA-Z]+";
                Pattern pattern;

                pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(CarPlate2);

                String regex1 = "[0-9]+";
                Pattern pattern1;

                pattern1 = Pattern.compile(regex1);
                Matcher matcher1 = pattern1.matcher(CarPlate2);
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

        // Caches car 2's year EditText into CarYear2 without any check.
        edtcarMake2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarYear2 = edtcarYear2.getText().toString();
            }
        });

        edtcarModel2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        // Car 2 interior colour rechecks exterior colour 2.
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

        // VIN 2 rechecks interior colour 2.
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
        // Policy number 2 rechecks insurance company name 2.
        edtPolicy_number2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Insurance_cname2 = edtInsurance_cname2.getText().toString();
                Log.e("First NAme", "" + Insurance_cname2);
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

        // Car 3's year EditText rechecks plate 3.
        edtcarYear3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarPlate3 = edtcarPlate3.getText().toString();

                String regex = "[a-zA-Z]+";
                Pattern pattern;

                pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(CarPlate3);

                String regex1 = "[0-9]+";
                Pattern pattern1;

                pattern1 = Pattern.compile(regex1);
                Matcher matcher1 = pattern1.matcher(CarPlate3);
                Log.e("First NAme", "" + CarPlate3);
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

        edtcarMake3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

            }
        });

        // Caches car 3's make EditText into CarMake3 without any check.
        edtcarModel3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarMake3 = edtcarMake3.getText().toString();
            }
        });
        // Car 3 interior colour rechecks exterior colour 3.
        edtcarIcolor3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CarEcolor3= edtcarEcolor3.getText().toString();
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

        // VIN 3 rechecks interior colour 3.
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
        // Policy number 3 rechecks insurance company name 3. The brace after this listener ends
        // the validation-only block.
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
        });}


        // Collects every car and picks the one-, two- or three-car path from the sections'
        // visibility. In validation mode each visible car must pass its validator. The nested
        // calls stop at the first car that fails, so only that car's errors and focus are updated.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes every cached string from the widgets, hidden sections included.
                // twoCarSelected reads these strings rather than the widgets, so it needs the
                // current text.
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
                Policy_exp_date= edtPolicy_exp_date.getText().toString();
                CarPlate = edtcarPlate.getText().toString();
                CarEcolor = edtcarEcolor.getText().toString();
                CarIcolor = edtcarIcolor.getText().toString();
                CarVin = edtcarVin.getText().toString();

                // Types come from the spinners. A spinner with no items yet, for example before
                // getAllCars returns, gives an empty string.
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
                // A later press stores this screen's values again in place of the earlier ones.
                if (dataArray3.size() > 22) dataArray3.subList(22, dataArray3.size()).clear();
                // Validation runs from the last visible car back to the first. When several cars
                // are incomplete, the later car's errors appear, and the earlier cars are not
                // checked until it passes.
                if (EditProfile1.validationdata.equals("1")) {
                        // Both sections visible means three cars. A visible layout2 with a hidden
                        // layout1 matches neither this test nor the next one, so it falls to the
                        // one-car path.
                        if (layout1.getVisibility() == View.VISIBLE && layout2.getVisibility() == View.VISIBLE) {
                                    if (thirdCarFieldsValidation()) {
                                        if (secondCarFieldsValidation()) {
                                            if (firstCarFieldsValidation()) {
                                                threeCarSelected();
                                            }
                                        }
                                    }

                        } else if (layout1.getVisibility() == View.VISIBLE) {
                                   // Two cars: car 2 is checked before car 1, mirroring the
                                   // three-car order.
                                   if (secondCarFieldsValidation()) {
                                       if (firstCarFieldsValidation()) {
                                           twoCarSelected();
                                       }
                                   }
                        } else {
                                   if (firstCarFieldsValidation()) {
                                       oneCarSelected();
                                   }
                        }
                }
                else {
                    // Without validation the same visibility test picks the path and nothing is
                    // checked, so blank fields enter the list as they are.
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
     * Builds the plain date picker for one of the three DATE_PICKER ids, starting at the shared
     * year, month and day fields. DatePickerDialog reads month as zero-based. Each id is tied to
     * the listener that writes its own expiry field.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        switch (id) {
            case DATE_PICKER_ID:
                dialog = new DatePickerDialog(this, pickerListener, year, month, day);
                break;
            case DATE_PICKER_ID2:
                dialog = new DatePickerDialog(this, pickerListener2, year, month, day);
                break;
            case DATE_PICKER_ID3:
                dialog = new DatePickerDialog(this, pickerListener3, year, month, day);
                break;

        }
        return dialog;
    }

    /**
     * Binds every view field and builds mDialog. It must run after setContentView and before
     * anything touches these fields. An id that the layout lacks leaves its field null, and the
     * typeface calls in onCreate would then throw.
     */
    public void init() {


        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        // Not cancelable, so back presses and outside taps cannot close the loading dialog while
        // the startup chain runs.
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        edtcarPlate = (EditText) findViewById(R.id.edtcar_plate);
        edtcarYear = (EditText) findViewById(R.id.edtcar_year);
        edtcarMake = (EditText) findViewById(R.id.edtcar_make);
        edtcarModel = (EditText) findViewById(R.id.edtcar_model);
        edtcarEcolor = (EditText) findViewById(R.id.edtcar_ecolor);
        edtcarIcolor = (EditText) findViewById(R.id.edtcar_icolor);
        edtcarVin= (EditText) findViewById(R.id.edtcar_vin);
        delete = (ImageView) findViewById(R.id.delete);
        delete2 = (ImageView) findViewById(R.id.delete2);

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
        carTypeText2 = (TextView) findViewById(R.id.carTypeText2);
        carTypeText3 = (TextView) findViewById(R.id.carTypeText3);
        car_text1= (TextView) findViewById(R.id.car_text1);
        car_text2 = (TextView) findViewById(R.id.car_text2);
        car_text3 = (TextView) findViewById(R.id.car_text3);
        carInfoText = (TextView) findViewById(R.id.carInfoText);
        // Bound to the same id as carInfoText, so both fields refer to one view.
        txt_customername = (TextView) findViewById(R.id.carInfoText);
        spinner_caryear = (Spinner) findViewById(R.id.spinner_caryear);
        spinner_cartype = (Spinner) findViewById(R.id.car_type);
        spinner_caryear2 = (Spinner) findViewById(R.id.spinner_caryear2);
        spinner_caryear3 = (Spinner) findViewById(R.id.spinner_caryear3);

        IcarPlate = (TextInputLayout) findViewById(R.id.input_layout_carplate);
        ICarYear = (TextInputLayout) findViewById(R.id.input_layout_caryear);
        ICarMake = (TextInputLayout) findViewById(R.id.input_layout_carmake);
        ICarModel= (TextInputLayout) findViewById(R.id.input_layout_carmodel);
        ICarEcolor = (TextInputLayout) findViewById(R.id.input_layout_carcolor);
        ICarIcolor = (TextInputLayout) findViewById(R.id.input_layout_icolor);
        ICarVin= (TextInputLayout) findViewById(R.id.input_layout_vin);

        edtcarPlate2 = (EditText) findViewById(R.id.edtcar_plate2);
        edtcarYear2 = (EditText) findViewById(R.id.edtcar_year2);
        edtcarMake2 = (EditText) findViewById(R.id.edtcar_make2);
        edtcarModel2 = (EditText) findViewById(R.id.edtcar_model2);
        edtcarEcolor2 = (EditText) findViewById(R.id.edtcar_ecolor2);
        edtcarIcolor2 = (EditText) findViewById(R.id.edtcar_icolor2);
        edtcarVin2= (EditText) findViewById(R.id.edtcar_vin2);
        spinner_cartype2 = (Spinner) findViewById(R.id.car_type2);
        spinner_cartype3 = (Spinner) findViewById(R.id.car_type3);

        IcarPlate2 = (TextInputLayout) findViewById(R.id.input_layout_carplate2);
        ICarYear2 = (TextInputLayout) findViewById(R.id.input_layout_caryear2);
        ICarMake2 = (TextInputLayout) findViewById(R.id.input_layout_carmake2);
        ICarModel2= (TextInputLayout) findViewById(R.id.input_layout_carmodel2);
        ICarEcolor2 = (TextInputLayout) findViewById(R.id.input_layout_carcolor2);
        ICarIcolor2 = (TextInputLayout) findViewById(R.id.input_layout_icolor2);
        ICarVin2= (TextInputLayout) findViewById(R.id.input_layout_vin2);


        edtcarPlate3 = (EditText) findViewById(R.id.edtcar_plate3);
        edtcarYear3 = (EditText) findViewById(R.id.edtcar_year3);
        edtcarMake3 = (EditText) findViewById(R.id.edtcar_make3);
        edtcarModel3 = (EditText) findViewById(R.id.edtcar_model3);
        edtcarEcolor3 = (EditText) findViewById(R.id.edtcar_ecolor3);
        edtcarIcolor3 = (EditText) findViewById(R.id.edtcar_icolor3);
        edtcarVin3= (EditText) findViewById(R.id.edtcar_vin3);
        IcarPlate3 = (TextInputLayout) findViewById(R.id.input_layout_carplate3);
        ICarYear3 = (TextInputLayout) findViewById(R.id.input_layout_caryear3);
        ICarMake3 = (TextInputLayout) findViewById(R.id.input_layout_carmake3);
        ICarModel3= (TextInputLayout) findViewById(R.id.input_layout_carmodel3);
        ICarEcolor3 = (TextInputLayout) findViewById(R.id.input_layout_carcolor3);
        ICarIcolor3 = (TextInputLayout) findViewById(R.id.input_layout_icolor3);
        ICarVin3= (TextInputLayout) findViewById(R.id.input_layout_vin3);


        addCar = (ImageView) findViewById(R.id.add_car);
        addCar2 = (ImageView) findViewById(R.id.add_car2);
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
     * Fills the first expiry field from the plain DatePickerDialog. It converts the zero-based
     * month with month + 1 and separates the parts with dashes plus a trailing space. For example,
     * month 2, day 5, year Y gives "3-5-Y ".
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // Writes the shared scratch date with the picker's zero-based month, replacing
            // whatever a touch listener or checkExpiryDate left there.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            pickedDate = (month + 1) + "-" + day + "-" + year + " ";
            edtPolicy_exp_date.setText(pickedDate);
            Policy_exp_date = edtPolicy_exp_date.getText().toString();

        }
    };

    /**
     * Second-field counterpart: writes pickedDate2, edtPolicy_exp_date2 and Policy_exp_date2 in
     * the same dash form.
     */
    private DatePickerDialog.OnDateSetListener pickerListener2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            pickedDate2 = (month + 1) + "-" + day + "-" + year + " ";
            edtPolicy_exp_date2.setText(pickedDate2);
            Policy_exp_date2 = edtPolicy_exp_date2.getText().toString();

        }
    };
    /**
     * Third-field counterpart: writes pickedDate3, edtPolicy_exp_date3 and Policy_exp_date3 in the
     * same dash form.
     */
    private DatePickerDialog.OnDateSetListener pickerListener3 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            pickedDate3 = (month + 1) + "-" + day + "-" + year + " ";
            edtPolicy_exp_date3.setText(pickedDate3);
            Policy_exp_date3 = edtPolicy_exp_date3.getText().toString();

        }
    };

    /**
     * Moves focus to the view and, only if the view took focus, sets the window to keep the soft
     * keyboard shown. Nothing here resets that mode afterwards, so it stays set after the error is
     * corrected.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Second step of the startup chain. It posts base_id, builds the year list and sets one shared
     * adapter on all three year spinners, then calls getCarMake even when parsing failed. A failed
     * request stops the chain here after dismissing mDialog and showing a toast.
     */
    private void getCaryear() {
        // POST to MainActivity.API with the action named in the query string. The body carries the
        // fields from getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=check_car_year_availability",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("car year response", "" + s);
                        try {
                            // Expects an object holding a data array. The first element's y_b_year
                            // is the earliest year offered.
                            JSONArray myarray = new JSONObject(s).getJSONArray("data");
                            carYearList = new ArrayList<String>();
                            JSONObject obj = new JSONObject();

                            // An empty array leaves a single car_year_not_available entry, which
                            // the car validators reject as a year choice with a toast.
                            if (myarray.length() == 0) {
                                carYearList.add(getResources().getString(R.string.car_year_not_available));
                            }
                            else {
                                // Only the first element is read; any further elements are
                                // ignored.
                                obj = myarray.getJSONObject(0);

                                int thisYear = Calendar.getInstance().get(Calendar.YEAR);

                                // Counts up from y_b_year to the current year inclusive. For
                                // example, a y_b_year three below the current year gives four
                                // entries, oldest first. A y_b_year above the current year gives
                                // an empty list. A non-number throws into the catch, leaving
                                // carYearList empty and no new adapter set.
                                for (int i = Integer.valueOf(obj.getString("y_b_year")); i <= thisYear; i++) {
                                    carYearList.add(String.valueOf(i));
                                }

                            }
                            System.out.println("SSSSSS111" + "*********" + "1111111" + "*********************" + "11111111" + "********OFFFFFF   " + carYearList);

                            // An ArrayAdapter built with only a layout resource needs that
                            // layout's root to be a TextView, which is what makes the casts below
                            // hold. Each row gets font1 in both the closed view and the drop-down
                            // view.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditProfile3.this, R.layout.spinner_layout, carYearList) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {

                                    View v = super.getView(position, convertView, parent);

                                    ((TextView) v).setTypeface(font1);

                                    return v;

                                }

                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    View v = super.getDropDownView(position, convertView, parent);

                                    ((TextView) v).setTypeface(font1);

                                    return v;

                                }

                            };

                            // One adapter serves all three year spinners. Each spinner still keeps
                            // its own selected position.
                            spinner_caryear.setAdapter(adapter);
                            spinner_caryear2.setAdapter(adapter);

                            spinner_caryear3.setAdapter(adapter);


                        } catch (Exception e1) {

                            e1.printStackTrace();
                        }
                        // Outside the try, so the chain continues to the make list even if the
                        // year data could not be parsed.
                        getCarMake();
                    }
                },
                new Response.ErrorListener() {
                    // Ends the chain at this step. It dismisses mDialog, then shows the error text
                    // from Volley, the generic loading_failed message when Volley gives none, or a
                    // connectivity message when AppUtils.isNetworkAvailable returns false.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            mDialog.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(AppUtils.isNetworkAvailable(getApplicationContext())){                 // check connectivity of device
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(EditProfile3.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(EditProfile3.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            // Volley sends these as form fields of the POST body. Hashtable throws on a null
            // value, and String.valueOf never produces one.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("base_id", String.valueOf(MainActivity.base_id));
                Log.e("car year params", "" + params);
                return params;
            }
        };

        // 30-second first timeout, up to 4 retries, default backoff multiplier of 1. Under that
        // policy Volley doubles the timeout on each retry: 30, 60, 120, 240 and 480 seconds, so up
        // to about 930 seconds pass before the error listener runs. Every request on this screen
        // uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * This is the last step of the loading chain. It fills the make spinners, dismisses mDialog,
     * then copies the saved profile values into the fields. The lookups below rely on carYearList
     * and carList, which the earlier steps filled.
     */
    private void getCarMake() {
                // Posts with no parameters, so the make list does not depend on base_id the way
                // the type and year lists do.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=get_car_make_all",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    // Dismissed before parsing, so a malformed response still
                                    // frees the screen, with whatever the spinners already held.
                                    mDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                System.out.println("SSSSSS111OFFFFFF   " + s);
                                try {
                                    JSONArray myarray = new JSONObject(s).getJSONArray("data");
                                    // Names and ids are rebuilt together as parallel lists. An
                                    // element missing m_title or m_id throws out of the loop into
                                    // the catch, leaving both lists partly filled, no new adapter
                                    // set and no saved values copied.
                                    Car_make_list = new ArrayList<>();
                                    Car_make_list_index = new ArrayList<>();
                                        for (int i = 0; i < myarray.length(); i++) {
                                            JSONObject obj = new JSONObject();
                                            obj = myarray.getJSONObject(i);
                                            Car_make_list.add(obj.getString("m_title"));
                                            Car_make_list_index.add(obj.getString("m_id"));
                                        }


                                    System.out.println("SSSSSS111" + "*********" + "1111111" + "*********************" + "11111111" + "********OFFFFFF   " + Car_make_list);


                                    // Same font adapter as in getCaryear. The single instance is
                                    // shared by the three make spinners, each with its own
                                    // selection.
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditProfile3.this, R.layout.spinner_layout, Car_make_list) {
                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent) {

                                            View v = super.getView(position, convertView, parent);

                                            ((TextView) v).setTypeface(font1);

                                            return v;

                                        }

                                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                            View v = super.getDropDownView(position, convertView, parent);

                                            ((TextView) v).setTypeface(font1);

                                            return v;

                                        }

                                    };

                                    // Setting the adapters selects position 0 on each make spinner
                                    // at the next layout, which fetches models for the first make.
                                    // The saved make selected below triggers another model load
                                    // for that spinner.
                                    spinner_carmake.setAdapter(adapter);
                                    spinner_carmake2.setAdapter(adapter);

                                    spinner_carmake3.setAdapter(adapter);

                                    // driverData keys end in the car number. A missing key gives
                                    // setText a null, which shows as an empty field.
                                    edtcarPlate.setText(EditProfile1.driverData.get("d_car_plate1"));
                                    // Saved values are matched by exact string. A saved year, make
                                    // or type that is not in the freshly loaded list leaves that
                                    // spinner on its first entry.
                                    if (carYearList.contains(EditProfile1.driverData.get("d_car_year1"))) {
                                        int pos = carYearList.indexOf(EditProfile1.driverData.get("d_car_year1"));
                                        spinner_caryear.setSelection(pos);
                                    }
                                    if (Car_make_list.contains(EditProfile1.driverData.get("d_car_make1"))) {
                                        int pos = Car_make_list.indexOf(EditProfile1.driverData.get("d_car_make1"));
                                        spinner_carmake.setSelection(pos);
                                    }

                                    // carList was filled by getAllCars earlier in the chain. If
                                    // that step's status was not true, carList is empty and no
                                    // type is preselected.
                                    if (carList.contains(EditProfile1.driverData.get("d_car_type1"))) {
                                        int pos = carList.indexOf(EditProfile1.driverData.get("d_car_type1"));
                                        spinner_cartype.setSelection(pos);
                                    }
                                    // Colours, VIN and insurance text go straight into the fields.
                                    // The saved expiry text is shown as stored, and in validation
                                    // mode checkExpiryDate1 later expects it as month/day/year
                                    // separated by slashes.
                                    edtcarEcolor.setText(EditProfile1.driverData.get("d_car_ext_color1"));
                                    edtcarIcolor.setText(EditProfile1.driverData.get("d_car_inti_color1"));
                                    edtcarVin.setText(EditProfile1.driverData.get("d_car_vin1"));
                                    edtInsurance_cname.setText(EditProfile1.driverData.get("d_ins_name1"));
                                    edtPolicy_number.setText(EditProfile1.driverData.get("d_ins_policy_num1"));
                                    edtPolicy_exp_date.setText(EditProfile1.driverData.get("d_ins_policy_exp1"));

                                    // A non-null, non-empty d_car_id2 means a second car is saved,
                                    // so its section and delete icon are shown and its fields
                                    // filled. deleteCar1 keeps the value onCreate gave it.
                                    if (EditProfile1.driverData.get("d_car_id2") != null && !EditProfile1.driverData.get("d_car_id2").equals("")) {
                                        layout1.setVisibility(View.VISIBLE);
                                        delete.setVisibility(View.VISIBLE);
                                        edtcarPlate2.setText(EditProfile1.driverData.get("d_car_plate2"));
                                        if (carYearList.contains(EditProfile1.driverData.get("d_car_year2"))) {
                                            int pos = carYearList.indexOf(EditProfile1.driverData.get("d_car_year2"));
                                            spinner_caryear2.setSelection(pos);
                                        }

                                        if (Car_make_list.contains(EditProfile1.driverData.get("d_car_make2"))) {
                                            int pos = Car_make_list.indexOf(EditProfile1.driverData.get("d_car_make2"));
                                            spinner_carmake2.setSelection(pos);
                                        }


                                        if (carList.contains(EditProfile1.driverData.get("d_car_type2"))) {
                                            int pos = carList.indexOf(EditProfile1.driverData.get("d_car_type2"));
                                            spinner_cartype2.setSelection(pos);
                                        }

                                        edtcarEcolor2.setText(EditProfile1.driverData.get("d_car_ext_color2"));
                                        edtcarIcolor2.setText(EditProfile1.driverData.get("d_car_inti_color2"));
                                        edtcarVin2.setText(EditProfile1.driverData.get("d_car_vin2"));
                                        edtInsurance_cname2.setText(EditProfile1.driverData.get("d_ins_name2"));
                                        edtPolicy_number2.setText(EditProfile1.driverData.get("d_ins_policy_num2"));
                                        edtPolicy_exp_date2.setText(EditProfile1.driverData.get("d_ins_policy_exp2"));

                                    }

                                    // The third car is restored on its own d_car_id3, whether or
                                    // not a second car was saved.
                                    if (EditProfile1.driverData.get("d_car_id3") != null && !EditProfile1.driverData.get("d_car_id3").equals("")) {
                                        layout2.setVisibility(View.VISIBLE);
                                        delete2.setVisibility(View.VISIBLE);
                                        edtcarPlate3.setText(EditProfile1.driverData.get("d_car_plate3"));
                                        if (carYearList.contains(EditProfile1.driverData.get("d_car_year3"))) {
                                            int pos = carYearList.indexOf(EditProfile1.driverData.get("d_car_year3"));
                                            spinner_caryear3.setSelection(pos);
                                        }

                                        if (Car_make_list.contains(EditProfile1.driverData.get("d_car_make3"))) {
                                            int pos = Car_make_list.indexOf(EditProfile1.driverData.get("d_car_make3"));
                                            spinner_carmake3.setSelection(pos);
                                        }
                                        if (carList.contains(EditProfile1.driverData.get("d_car_type3"))) {
                                            int pos = carList.indexOf(EditProfile1.driverData.get("d_car_type3"));
                                            spinner_cartype3.setSelection(pos);
                                        }

                                        edtcarEcolor3.setText(EditProfile1.driverData.get("d_car_ext_color3"));
                                        edtcarIcolor3.setText(EditProfile1.driverData.get("d_car_inti_color3"));
                                        edtcarVin3.setText(EditProfile1.driverData.get("d_car_vin3"));
                                        edtInsurance_cname3.setText(EditProfile1.driverData.get("d_ins_name3"));
                                        edtPolicy_number3.setText(EditProfile1.driverData.get("d_ins_policy_num3"));
                                        edtPolicy_exp_date3.setText(EditProfile1.driverData.get("d_ins_policy_exp3"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // Same handling as the year step's error listener. Because this is the
                            // last step, the form simply stays without saved values.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                try {
                                    mDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                    if (volleyError.getMessage() == null) {
                                        Toast.makeText(EditProfile3.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(EditProfile3.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Empty parameter map: the request still goes out as a POST, with an empty
                        // body.
                        Map<String, String> params = new Hashtable<String, String>();
                        return params;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                        4,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(stringRequest);


    }

    /**
     * Loads the models for make id into the model spinner chosen by spno ("1", "2" or "3"), then
     * selects that car's saved d_car_model if the list holds it. Any other spno still sends the
     * request but sets no adapter. Responses can arrive in any order when makes change quickly,
     * and whichever response for a spinner arrives last decides its list.
     */
    private void getCar_Model(String id,String spno) {
        System.out.println("SSSSSS");
        // A local dialog that shadows the mDialog field, so model loading never dismisses the
        // startup dialog, and the startup chain never dismisses this one.
        SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        // The request is sent whether or not showing the dialog succeeds, since the try only
        // catches and prints.
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=get_car_model",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("SSSSSS111OFFFFFF   " + s);
                        try {
                            // Expects a data array of objects with mo_title. A missing title
                            // throws into the catch, and the target spinner keeps its previous
                            // list.
                            JSONArray myarray = new JSONObject(s).getJSONArray("data");
                            // Replaced on each response. The adapter built below keeps the list it
                            // was given, so a later response for another spinner does not change
                            // this spinner's items.
                            Car_model_list = new ArrayList<>();
                                for (int i = 0; i < myarray.length(); i++) {
                                    JSONObject obj = new JSONObject();
                                    obj = myarray.getJSONObject(i);
                                    Car_model_list.add(obj.getString("mo_title"));
                                }


                            System.out.println("SSSSSS111" + "*********" + "1111111" + "*********************" + "11111111" + "********OFFFFFF   " + Car_model_list);


                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditProfile3.this, R.layout.spinner_layout, Car_model_list) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {

                                    View v = super.getView(position, convertView, parent);

                                    ((TextView) v).setTypeface(font1);

                                    return v;

                                }

                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    View v = super.getDropDownView(position, convertView, parent);

                                    ((TextView) v).setTypeface(font1);

                                    return v;

                                }

                            };

                            // spno is compared as a string, so the callers' "1", "2" and "3" must
                            // match exactly.
                            if(spno.equals("1")) {
                                spinner_carmodel.setAdapter(adapter);
                                // The saved model is restored after a manual make pick too. If the
                                // newly picked make happens to list the saved model name, that
                                // model is selected again.
                                if (Car_model_list.contains(EditProfile1.driverData.get("d_car_model1"))) {
                                    int pos = Car_model_list.indexOf(EditProfile1.driverData.get("d_car_model1"));
                                    spinner_carmodel.setSelection(pos);
                                }
                            }
                            else if(spno.equals("2")) {
                                spinner_carmodel2.setAdapter(adapter);
                                if (Car_model_list.contains(EditProfile1.driverData.get("d_car_model2"))) {
                                    int pos = Car_model_list.indexOf(EditProfile1.driverData.get("d_car_model2"));
                                    spinner_carmodel2.setSelection(pos);
                                }
                            }
                            else if(spno.equals("3")){
                                spinner_carmodel3.setAdapter(adapter);
                                if (Car_model_list.contains(EditProfile1.driverData.get("d_car_model3"))) {
                                    int pos = Car_model_list.indexOf(EditProfile1.driverData.get("d_car_model3"));
                                    spinner_carmodel3.setSelection(pos);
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
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(EditProfile3.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(EditProfile3.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // Hashtable rejects null, so id must be non-null. Callers pass strings read from
                // Car_make_list_index, which holds JSON strings.
                params.put("m_id", id);



                return params;
            }
        };

        // Same retry policy as the other requests on this screen, worked out in getCaryear.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);


    }

      /**
       * Appends three cars and their insurance to the list and starts EditProfile5. Every value is
       * read straight from the widgets. A blank plate becomes two spaces, and a model spinner with
       * no selection becomes "NA". An empty year, make or type spinner gives an empty string.
       */
      public void threeCarSelected() {
        // Exactly 22 entries means the previous screen's values are present and nothing from this
        // screen has been added yet. The next button drops this screen's earlier entries first,
        // so a later press appends the values shown now.
        if (dataArray3.size() == 22) {
            String MODEL1 = "";
            String MODEL2 = "";
            String MODEL3 = "";


            // No selected model means the model request has not returned yet or returned no models
            // for that make.
            if (spinner_carmodel.getSelectedItem() != null) {
                MODEL1 = spinner_carmodel.getSelectedItem().toString();
            } else {
                MODEL1 = "NA";
            }
            if (spinner_carmodel2.getSelectedItem() != null) {
                MODEL2 = spinner_carmodel2.getSelectedItem().toString();
            } else {
                MODEL2 = "NA";
            }
            if (spinner_carmodel3.getSelectedItem() != null) {
                MODEL3 = spinner_carmodel3.getSelectedItem().toString();
            } else {
                MODEL3 = "NA";
            }

            // Two spaces, not an empty string, stand for a blank plate. The check trims first, so
            // a plate made only of spaces is replaced too.
            if (edtcarPlate.getText().toString().trim().isEmpty()) {
                dataArray3.add("  ");
            } else {
                dataArray3.add(edtcarPlate.getText().toString());
            }


            if (spinner_caryear.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_caryear.getSelectedItem().toString());
            }

            if (spinner_carmake.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_carmake.getSelectedItem().toString());
            }


            // The order per car is plate, year, make, model, type, exterior colour, interior
            // colour, VIN. Car 1 fills positions 22 to 29, car 2 positions 30 to 37 and car 3
            // positions 38 to 45.
            dataArray3.add(MODEL1);


            if (spinner_cartype.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_cartype.getSelectedItem().toString());
            }

            dataArray3.add(edtcarEcolor.getText().toString());
            dataArray3.add(edtcarIcolor.getText().toString());

            dataArray3.add(edtcarVin.getText().toString());


            if (edtcarPlate2.getText().toString().trim().isEmpty()) {
                dataArray3.add("  ");
            } else {
                dataArray3.add(edtcarPlate2.getText().toString());
            }


            if (spinner_caryear2.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_caryear2.getSelectedItem().toString());
            }

            if (spinner_carmake2.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_carmake2.getSelectedItem().toString());
            }


            dataArray3.add(MODEL2);


            if (spinner_cartype2.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_cartype2.getSelectedItem().toString());
            }
            dataArray3.add(edtcarEcolor2.getText().toString());
            dataArray3.add(edtcarIcolor2.getText().toString());
            dataArray3.add(edtcarVin2.getText().toString());

            if (edtcarPlate3.getText().toString().trim().isEmpty()) {
                dataArray3.add("  ");
            } else {
                dataArray3.add(edtcarPlate3.getText().toString());
            }


            if (spinner_caryear3.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_caryear3.getSelectedItem().toString());
            }

            if (spinner_carmake3.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_carmake3.getSelectedItem().toString());
            }


            dataArray3.add(MODEL3);


            if (spinner_cartype3.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_cartype3.getSelectedItem().toString());
            }
            dataArray3.add(edtcarEcolor3.getText().toString());
            dataArray3.add(edtcarIcolor3.getText().toString());
            dataArray3.add(edtcarVin3.getText().toString());
            // Insurance name, policy number and expiry for car 1, then car 2, then car 3 fill
            // positions 46 to 54, for 55 entries in all.
            dataArray3.add(edtInsurance_cname.getText().toString());
            dataArray3.add(edtPolicy_number.getText().toString());
            dataArray3.add(edtPolicy_exp_date.getText().toString());
            dataArray3.add(edtInsurance_cname2.getText().toString());
            dataArray3.add(edtPolicy_number2.getText().toString());
            dataArray3.add(edtPolicy_exp_date2.getText().toString());
            dataArray3.add(edtInsurance_cname3.getText().toString());
            dataArray3.add(edtPolicy_number3.getText().toString());
            dataArray3.add(edtPolicy_exp_date3.getText().toString());
        }
        // Starts EditProfile5 even when the list did not hold exactly 22 entries, in which case
        // nothing was appended.
        Intent mainIntent = new Intent(getApplicationContext(), EditProfile5.class);
        // The cast holds because the field is initialised as an ArrayList.
        mainIntent.putStringArrayListExtra("dataList", (ArrayList<String>) dataArray3);
        startActivity(mainIntent);
    }

    /**
     * Same 55-entry layout as threeCarSelected, but cars 1 and 2 come from the cached strings
     * refreshed by the next button. Car 3's model is fixed to "NA". Car 3's plate is added as
     * typed, without the two-space substitution, and the rest of car 3 still comes from its
     * spinners and cached strings.
     */
    public void twoCarSelected() {
        if (dataArray3.size() == 22) {
            String MODEL1 = "";
            String MODEL2 = "";
            if (spinner_carmodel.getSelectedItem() != null) {
                MODEL1 = spinner_carmodel.getSelectedItem().toString();
            } else {
                MODEL1 = "NA";
            }
            if (spinner_carmodel2.getSelectedItem() != null) {
                MODEL2 = spinner_carmodel2.getSelectedItem().toString();
            } else {
                MODEL2 = "NA";
            }
            // CarPlate was refreshed from edtcarPlate by the next button just before this call, so
            // it matches the widget.
            if (CarPlate.trim().isEmpty()) {
                dataArray3.add("  ");
            } else {
                dataArray3.add(CarPlate);
            }
            if (spinner_caryear.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_caryear.getSelectedItem().toString());
            }

            if (spinner_carmake.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_carmake.getSelectedItem().toString());
            }


            dataArray3.add(MODEL1);
            // CarType was set from spinner_cartype by the next button, so an empty spinner gives
            // "" here as well.
            dataArray3.add(CarType);
            dataArray3.add(CarEcolor);
            dataArray3.add(CarIcolor);
            dataArray3.add(CarVin);
            if (CarPlate2.trim().isEmpty()) {
                dataArray3.add("  ");
            } else {
                dataArray3.add(CarPlate2);
            }
            if (spinner_caryear2.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_caryear2.getSelectedItem().toString());
            }

            if (spinner_carmake2.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_carmake2.getSelectedItem().toString());
            }


            dataArray3.add(MODEL2);

            dataArray3.add(CarType2);
            dataArray3.add(CarEcolor2);
            dataArray3.add(CarIcolor2);
            dataArray3.add(CarVin2);

            // The plate is not trimmed or replaced here, so a blank third plate goes in as an
            // empty string.
            dataArray3.add(CarPlate3);


            if (spinner_caryear3.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_caryear3.getSelectedItem().toString());
            }

            if (spinner_carmake3.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_carmake3.getSelectedItem().toString());
            }


            // Car 3's model is "NA" on this path whatever spinner_carmodel3 shows.
            dataArray3.add("NA");
            dataArray3.add(CarType3);

            dataArray3.add(CarEcolor3);
            dataArray3.add(CarIcolor3);
            dataArray3.add(CarVin3);
            dataArray3.add(Insurance_cname);
            dataArray3.add(Policy_number);
            dataArray3.add(Policy_exp_date);
            dataArray3.add(Insurance_cname2);
            dataArray3.add(Policy_number2);
            dataArray3.add(Policy_exp_date2);

            dataArray3.add(Insurance_cname3);
            dataArray3.add(Policy_number3);
            dataArray3.add(Policy_exp_date3);
        }
        Intent mainIntent = new Intent(getApplicationContext(), EditProfile5.class);
        mainIntent.putStringArrayListExtra("dataList", (ArrayList<String>) dataArray3);
        startActivity(mainIntent);
    }

    /**
     * Car 1 comes from the widgets with the same substitutions as threeCarSelected. Cars 2 and 3
     * still fill all eight of their slots from their widgets, hidden or not, so a 22-entry list
     * grows to 55 whichever path runs.
     */
    public  void oneCarSelected() {
        if(dataArray3.size()==22 ) {
            String MODEL1 = "";
            if (spinner_carmodel.getSelectedItem() != null) {
                MODEL1 = spinner_carmodel.getSelectedItem().toString();
            } else {
                MODEL1 = "NA";
            }
            // A blank or all-space plate is stored as two spaces, as in threeCarSelected.
            if (edtcarPlate.getText().toString().trim().isEmpty()) {
                dataArray3.add("  ");
            } else {
                    dataArray3.add(edtcarPlate.getText().toString());
            }


            if (spinner_caryear.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_caryear.getSelectedItem().toString());
            }

            if (spinner_carmake.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_carmake.getSelectedItem().toString());
            }


            dataArray3.add(MODEL1);


            if (spinner_cartype.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_cartype.getSelectedItem().toString());
            }
            dataArray3.add(edtcarEcolor.getText().toString());
            dataArray3.add(edtcarIcolor.getText().toString());
            dataArray3.add(edtcarVin.getText().toString());
            // Car 2's plate goes in as typed, even when blank, with no two-space substitution.
            dataArray3.add(edtcarPlate2.getText().toString());

            if (spinner_caryear2.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_caryear2.getSelectedItem().toString());
            }

            if (spinner_carmake2.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_carmake2.getSelectedItem().toString());
            }


            // Models for cars 2 and 3 are fixed to "NA" on this path, whatever their spinners
            // show.
            dataArray3.add("NA");


            if (spinner_cartype2.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_cartype2.getSelectedItem().toString());
            }
            dataArray3.add(edtcarEcolor2.getText().toString());
            dataArray3.add(edtcarIcolor2.getText().toString());
            dataArray3.add(edtcarVin2.getText().toString());
            dataArray3.add(edtcarPlate3.getText().toString());

            if (spinner_caryear3.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_caryear3.getSelectedItem().toString());
            }

            if (spinner_carmake3.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_carmake3.getSelectedItem().toString());
            }


            dataArray3.add("NA");


            if (spinner_cartype3.getCount() == 0) {
                dataArray3.add("");
            } else {
                dataArray3.add(spinner_cartype3.getSelectedItem().toString());
            }
            dataArray3.add(edtcarEcolor3.getText().toString());
            dataArray3.add(edtcarIcolor3.getText().toString());
            dataArray3.add(edtcarVin3.getText().toString());
            dataArray3.add(edtInsurance_cname.getText().toString());
            dataArray3.add(edtPolicy_number.getText().toString());
            dataArray3.add(edtPolicy_exp_date.getText().toString());
            dataArray3.add(edtInsurance_cname2.getText().toString());
            dataArray3.add(edtPolicy_number2.getText().toString());
            dataArray3.add(edtPolicy_exp_date2.getText().toString());
            dataArray3.add(edtInsurance_cname3.getText().toString());
            dataArray3.add(edtPolicy_number3.getText().toString());
            dataArray3.add(edtPolicy_exp_date3.getText().toString());

        }
        Log.e("Car List"," " + dataArray3.size());
        Intent mainIntent = new Intent(getApplicationContext(), EditProfile5.class);
        mainIntent.putStringArrayListExtra("dataList", (ArrayList<String>) dataArray3);
        startActivity(mainIntent);



    }
    /**
     * First step of the startup chain. It shows mDialog, posts base_id for the car types, fills
     * all three type spinners and then calls getCaryear.
     */
    public void getAllCars(){
        try{
            // Showing the dialog can throw once the activity is finishing. The try lets the
            // request go out regardless.
            mDialog.show();
        }
        catch( Exception e){
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API+"?flag=all_car_types_for_driver",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response all cars",""+response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // getBoolean throws when status is missing, which lands in the catch.
                            // Whenever status is not true, the type spinners get no adapter.
                            boolean status = object.getBoolean("status");
                            if(status==true){

                                // Type names are stored as sent. getCarMake later matches saved
                                // d_car_type values against this list by exact string.
                                carList  = new ArrayList<String>();
                                JSONArray data = object.getJSONArray("data");
                                for(int i=0;i<data.length();i++){
                                    JSONObject carObject = data.getJSONObject(i);
                                    carList.add(carObject.getString("car_type"));

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditProfile3.this, R.layout.spinner_layout,carList){
                                    @Override
                                    public View getView(int position, View convertView, ViewGroup parent) {

                                        View v = super.getView(position, convertView, parent);

                                        ((TextView) v).setTypeface(font1);

                                        return v;

                                    }

                                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                        View v = super.getDropDownView(position, convertView, parent);

                                        ((TextView) v).setTypeface(font1);

                                        return v;

                                    }

                                };

                                // One adapter for all three type spinners, each keeping its own
                                // selection.
                                spinner_cartype.setAdapter(adapter);
                                spinner_cartype2.setAdapter(adapter);
                                spinner_cartype3.setAdapter(adapter);

                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                            // Called after the try, so the year step runs even when status is
                            // false or the JSON fails to parse.
                            getCaryear();

                        }





                },
                new Response.ErrorListener() {
                    // Stops the chain at its first step. The year and make spinners stay empty and
                    // no saved values are copied in.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        try {
                            mDialog.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(AppUtils.isNetworkAvailable(getApplicationContext())){                 // check connectivity of device
                            if (error.getMessage() == null) {
                                Toast.makeText(EditProfile3.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(EditProfile3.this, error.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // A HashMap here, where the other requests use a Hashtable. Since String.valueOf
                // never returns null, the difference has no effect on this value.
                Map<String, String> params = new HashMap<>();
                //Creating the parameters for the request
                params.put("base_id", String.valueOf(MainActivity.base_id));
                Log.e("params cars",""+params.toString());
                return params;
            }
        };

        //Adding the string request to the queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<DATE VALIDATION >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.


    // note :: if the return value is 1 date is invalid , if the value is 0 date is valid
    public int checkExpiryDate1(){
        // Starts at 1, so an empty field returns 1 without any parsing.
        int isExpired = 1;
        // Overwrites the shared year, month and day with today, month one-based, to match the
        // one-based month in the stored text.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        month = month + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        // Also refreshes Policy_exp_date from the field as a side effect.
        Policy_exp_date = edtPolicy_exp_date.getText().toString();
        if(!Policy_exp_date.trim().isEmpty()){
            try{
                // split the string and get the value in integer data type
                validMonth = Integer.valueOf(Policy_exp_date.split("/")[0]);
                validDay = Integer.valueOf(Policy_exp_date.split("/")[1]);
                validYear = Integer.valueOf(Policy_exp_date.split("/")[2]);
            }
            catch(Exception e){
                e.printStackTrace();
                // Text not in that form counts as an invalid date.
                return 1;
            }

            Log.e("values" ,"validYear = "+ validYear + " validMonth = " + validMonth +" currentYear = "+ year + " currentMonth = " + month );
            // check for date validation and then validated the entered date
            if(validYear < year && validYear != 0){
                isExpired = 1;
                Log.e(">year","");
            }
            else if(validYear == year && validYear != 0){
                // Same year: compare the month, then the day. With today being month 6, day 10 of
                // year Y, "5/20/Y" is expired, "6/10/Y" is expired because the day must be
                // strictly later, and "6/11/Y" and "7/1/Y" are valid.
                if(validMonth < month){
                    isExpired = 1;
                    Log.e("=year","<");
                }
                else if(validMonth ==  month){
                    if(validDay <= day ){
                        isExpired = 1;
                        Log.e("=day","<1");
                    }
                    else{
                        isExpired = 0;
                        Log.e("=day",">1");
                    }
                }
                else{
                    isExpired = 0;
                    Log.e("=year",">");
                }
            }
            else  {
                // Reached for any year after the current one, with month and day not
                // range-checked, so month 13 or day 40 of year Y+1 returns 0. A parsed year of 0
                // fails both tests above and also ends here with 0.
                isExpired = 0;
                Log.e("<year","");
            }
        }
        return isExpired;
    }
    /**
     * Same rules as checkExpiryDate1, applied to car 2's field. It writes Policy_exp_date2 and the
     * valid*2 fields along with the shared year, month and day.
     */
    public int checkExpiryDate2(){
        int isExpired = 1;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        month = month + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        Policy_exp_date2 = edtPolicy_exp_date2.getText().toString();
        if(!Policy_exp_date2.trim().isEmpty()){
            try{
                // split the string and get the value in integer data type
                validMonth2 = Integer.valueOf(Policy_exp_date2.split("/")[0]);
                validDay2 = Integer.valueOf(Policy_exp_date2.split("/")[1]);
                validYear2 = Integer.valueOf(Policy_exp_date2.split("/")[2]);
            }
            catch(Exception e){
                e.printStackTrace();
                // Text not in that form counts as an invalid date.
                return 1;
            }

            Log.e("values2" ,"validYear = "+ validYear2 + " validMonth = " + validMonth2 +" currentYear = "+ year + " currentMonth = " + month );
            // check for date validation and then validated the entered date
            if(validYear2 < year && validYear2 != 0){
                isExpired = 1;
                Log.e(">year","2");
            }
            else if(validYear2 == year && validYear2 != 0){
                if(validMonth2 < month){
                    isExpired = 1;
                    Log.e("=year","<2");
                }
                else if(validMonth2 ==  month){
                    if(validDay2 <= day ){
                        isExpired = 1;
                        Log.e("=day","<2");
                    }
                    else{
                        isExpired = 0;
                        Log.e("=day",">2");
                    }

                }
                else{
                    isExpired = 0;
                    Log.e("=year",">2");
                }
            }
            else  {
                isExpired = 0;
                Log.e("<year","2");
            }
        }
        return isExpired;
    }
    /**
     * Same rules as checkExpiryDate1, applied to car 3's field. It writes Policy_exp_date3 and the
     * valid*3 fields along with the shared year, month and day.
     */
    public int checkExpiryDate3(){
        int isExpired = 1;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        month = month + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        Policy_exp_date3 = edtPolicy_exp_date3.getText().toString();
        if(!Policy_exp_date3.trim().isEmpty()){
            try{
                // split the string and get the value in integer data type
                validMonth3 = Integer.valueOf(Policy_exp_date3.split("/")[0]);
                validDay3 = Integer.valueOf(Policy_exp_date3.split("/")[1]);
                validYear3 = Integer.valueOf(Policy_exp_date3.split("/")[2]);
            }
            catch(Exception e){
                e.printStackTrace();
                // Text not in that form counts as an invalid date.
                return 1;
            }

        Log.e("values3" ,"validYear = "+ validYear3 + " validMonth = " + validMonth3 +"validDay = "+ validDay3 +  " currentYear = "+ year + " currentMonth = " + month + " day = " + day);
        //check for date validation and then validated the entered date
            if(validYear3 < year && validYear3 != 0){
                isExpired = 1;
                Log.e(">year","3");
            }
            else if(validYear3 == year && validYear3 != 0){
                if(validMonth3 < month){
                    isExpired = 1;
                    Log.e("=year","<3");
                }
                else if(validMonth3 ==  month){
                    if(validDay3 <= day ){
                        isExpired = 1;
                        Log.e("=day","<3");
                    }
                    else{
                        isExpired = 0;
                        Log.e("=day",">3");
                    }

                }
                else{
                    isExpired = 0;
                    Log.e("=year",">3");
                }
            }
            else  {
                isExpired = 0;
                Log.e("<year","3");
            }
        }
        return isExpired;
    }

    // validation for first car fields
    public boolean firstCarFieldsValidation(){
        // Checks car 1 in form order and stops at the first problem: plate, exterior colour,
        // interior colour, VIN, insurance company, policy number, year spinner, expiry present,
        // then expiry not past. The failing field gets its error and focus, and
        // checkValidationForFirstCar marks the later fields too. It returns true only when every
        // check passes, and it refreshes the cached strings that twoCarSelected uses.
        boolean isValid = false;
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
            // Starting the cascade at exterior colour flags every later empty field as well, so
            // one press shows all the gaps after the plate.
            checkValidationForFirstCar("car_exterior_color");
        }
        else if (CarEcolor.trim().isEmpty()) {
            // Each branch clears only the error of the field just before it, since in this else-if
            // chain every earlier field has already passed.
            IcarPlate.setErrorEnabled(false);
            IcarPlate.setError(null);

            ICarEcolor.setErrorEnabled(true);
            ICarEcolor.setError(getResources().getString(R.string.enter_car_exterior_color));
            requestFocus(edtcarEcolor);
            checkValidationForFirstCar("car_interior_color");
        }
        else if (CarIcolor.trim().isEmpty()) {
            ICarEcolor.setErrorEnabled(false);
            ICarEcolor.setError(null);

            ICarIcolor.setErrorEnabled(true);
            ICarIcolor.setError(getResources().getString(R.string.enter_car_interior_color));
            requestFocus(edtcarIcolor);
            checkValidationForFirstCar("car_vin");
        }
        else if (CarVin.trim().isEmpty()) {
            ICarIcolor.setErrorEnabled(false);
            ICarIcolor.setError(null);

            ICarVin.setErrorEnabled(true);
            ICarVin.setError(getResources().getString(R.string.enter_vin_number));
            requestFocus(edtcarVin);
            checkValidationForFirstCar("insurance_company_name");
        }
        else if (Insurance_cname.trim().isEmpty()) {
            ICarVin.setErrorEnabled(false);
            ICarVin.setError(null);

            IedtInsurance_cname.setErrorEnabled(true);
            IedtInsurance_cname.setError(getResources().getString(R.string.enter_insurance_company_name));
            requestFocus(edtInsurance_cname);
            checkValidationForFirstCar("policy_number");

        }
        else if (Policy_number.trim().isEmpty()) {
            IedtInsurance_cname.setErrorEnabled(false);
            IedtInsurance_cname.setError(null);

            IedtPolicy_number.setErrorEnabled(true);
            IedtPolicy_number.setError(getResources().getString(R.string.enter_policy_no));
            requestFocus(edtPolicy_number);
            checkValidationForFirstCar("policy_expiry_date");

        }
        else if (spinner_caryear.getCount() == 0 || spinner_caryear.getSelectedItem().toString().equals(getResources().getString(R.string.car_year_not_available))) {
            // The year is required by selection: an empty spinner or the car_year_not_available
            // entry fails with a toast instead of a field error, and no cascade runs.
            IedtPolicy_number.setErrorEnabled(false);
            IedtPolicy_number.setError(null);
            Toast.makeText(this, getResources().getString(R.string.select_car_year), Toast.LENGTH_SHORT).show();
        }
        else if (Policy_exp_date.trim().isEmpty()) {
            // An empty expiry sets its error without calling the cascade, since it is the last
            // field in the order.
            ICarVin.setErrorEnabled(false);
            ICarVin.setError(null);

            IedtPolicy_exp_date.setErrorEnabled(true);
            IedtPolicy_exp_date.setError(getResources().getString(R.string.policy_expiry_date));
            requestFocus(edtPolicy_exp_date);
        }
        else{
            ICarVin.setErrorEnabled(false);
            ICarVin.setError(null);

            // A non-empty expiry goes to checkExpiryDate1. A result of 1 means the text is
            // unparsable, in the past or today.
            if(checkExpiryDate1() == 1) {
                IedtPolicy_exp_date.setErrorEnabled(true);
                IedtPolicy_exp_date.setError(getResources().getString(R.string.enter_valid_expiration_date));
                requestFocus(IedtPolicy_exp_date);
            }
            else{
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

                // The only path that returns true. The listed field errors are cleared first.
                isValid = true;
            }
        }
        return  isValid;
    }

    // validation for second car fields
    public boolean secondCarFieldsValidation(){
        // Same order and rules as firstCarFieldsValidation, applied to car 2. It uses
        // spinner_caryear2 and checkExpiryDate2, cascades through checkValidationForSecondCar, and
        // refreshes the cached car 2 strings first.
        boolean isValid = false;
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
        }
        else if (CarEcolor2.trim().isEmpty()) {
            IcarPlate2.setErrorEnabled(false);
            IcarPlate2.setError(null);

            ICarEcolor2.setErrorEnabled(true);
            ICarEcolor2.setError(getResources().getString(R.string.enter_car_exterior_color));
            requestFocus(edtcarEcolor2);
            checkValidationForSecondCar("car_interior_color");
        }
        else if (CarIcolor2.trim().isEmpty()) {
            ICarEcolor2.setErrorEnabled(false);
            ICarEcolor2.setError(null);

            ICarIcolor2.setErrorEnabled(true);
            ICarIcolor2.setError(getResources().getString(R.string.enter_car_interior_color));
            requestFocus(edtcarIcolor2);
            checkValidationForSecondCar("car_vin");
        }
        else if (CarVin2.trim().isEmpty()) {
            ICarIcolor2.setErrorEnabled(false);
            ICarIcolor2.setError(null);

            ICarVin2.setErrorEnabled(true);
            ICarVin2.setError(getResources().getString(R.string.enter_vin_number));
            requestFocus(edtcarVin2);
            checkValidationForSecondCar("insurance_company_name");
        }
        else if (Insurance_cname2.trim().isEmpty()) {
            ICarVin2.setErrorEnabled(false);
            ICarVin2.setError(null);

            IedtInsurance_cname2.setErrorEnabled(true);
            IedtInsurance_cname2.setError(getResources().getString(R.string.enter_insurance_company_name));
            requestFocus(edtInsurance_cname2);
            checkValidationForSecondCar("policy_number");

        }
        else if (Policy_number2.trim().isEmpty()) {
            IedtInsurance_cname2.setErrorEnabled(false);
            IedtInsurance_cname2.setError(null);

            IedtPolicy_number2.setErrorEnabled(true);
            IedtPolicy_number2.setError(getResources().getString(R.string.enter_policy_no));
            requestFocus(edtPolicy_number2);
            checkValidationForSecondCar("policy_expiry_date");

        }
        else if (spinner_caryear2.getCount() == 0 || spinner_caryear2.getSelectedItem().toString().equals(getResources().getString(R.string.car_year_not_available))) {
            // As for car 1, the year check fails with a toast and sets no field error.
            IedtPolicy_number2.setErrorEnabled(false);
            IedtPolicy_number2.setError(null);
            Toast.makeText(this, getResources().getString(R.string.select_car_year), Toast.LENGTH_SHORT).show();
        }
        else if (Policy_exp_date2.trim().isEmpty()) {
            IedtPolicy_number2.setErrorEnabled(false);
            IedtPolicy_number2.setError(null);

            IedtPolicy_exp_date2.setErrorEnabled(true);
            IedtPolicy_exp_date2.setError(getResources().getString(R.string.policy_expiry_date));
            requestFocus(edtPolicy_exp_date2);
        }
        else {
            IedtPolicy_number2.setErrorEnabled(false);
            IedtPolicy_number2.setError(null);

            // A result of 1 from checkExpiryDate2 means unparsable, past or today.
            if (checkExpiryDate2() ==1 ) {
                IedtPolicy_exp_date2.setErrorEnabled(true);
                IedtPolicy_exp_date2.setError(getResources().getString(R.string.enter_valid_expiration_date));
                requestFocus(IedtPolicy_exp_date2);
            }
            else{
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
        return  isValid;
    }

    // validation for third car fields
    public boolean thirdCarFieldsValidation(){
        // Same order and rules as firstCarFieldsValidation, applied to car 3. It uses
        // spinner_caryear3 and checkExpiryDate3 and cascades through checkValidationForThirdCar.
        boolean isValid = false;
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
        }
        else if (CarEcolor3.trim().isEmpty()) {
            IcarPlate3.setErrorEnabled(false);
            IcarPlate3.setError(null);

            ICarEcolor3.setErrorEnabled(true);
            ICarEcolor3.setError(getResources().getString(R.string.enter_car_exterior_color));
            requestFocus(edtcarEcolor3);
            checkValidationForThirdCar("car_interior_color");
        }
        else if (CarIcolor3.trim().isEmpty()) {
            ICarEcolor3.setErrorEnabled(false);
            ICarEcolor3.setError(null);

            ICarIcolor3.setErrorEnabled(true);
            ICarIcolor3.setError(getResources().getString(R.string.enter_car_interior_color));
            requestFocus(edtcarIcolor3);
            checkValidationForThirdCar("car_vin");
        }
        else if (CarVin3.trim().isEmpty()) {
            ICarIcolor3.setErrorEnabled(false);
            ICarIcolor3.setError(null);

            ICarVin3.setErrorEnabled(true);
            ICarVin3.setError(getResources().getString(R.string.enter_vin_number));
            requestFocus(edtcarVin3);
            checkValidationForThirdCar("insurance_company_name");
        }
        else if (Insurance_cname3.trim().isEmpty()) {
            ICarVin3.setErrorEnabled(false);
            ICarVin3.setError(null);

            IedtInsurance_cname3.setErrorEnabled(true);
            IedtInsurance_cname3.setError(getResources().getString(R.string.enter_insurance_company_name));
            requestFocus(edtInsurance_cname3);
            checkValidationForThirdCar("policy_number");

        }
        else if (Policy_number3.trim().isEmpty()) {
            IedtInsurance_cname3.setErrorEnabled(false);
            IedtInsurance_cname3.setError(null);

            IedtPolicy_number3.setErrorEnabled(true);
            IedtPolicy_number3.setError(getResources().getString(R.string.enter_policy_no));
            requestFocus(edtPolicy_number3);
            checkValidationForThirdCar("policy_expiry_date");

        }
        else if (spinner_caryear3.getCount() == 0 || spinner_caryear3.getSelectedItem().toString().equals(getResources().getString(R.string.car_year_not_available))) {
            IedtPolicy_number3.setErrorEnabled(false);
            IedtPolicy_number3.setError(null);
            Toast.makeText(this, getResources().getString(R.string.select_car_year), Toast.LENGTH_SHORT).show();
        }
        else if (Policy_exp_date3.trim().isEmpty()) {
            IedtPolicy_number3.setErrorEnabled(false);
            IedtPolicy_number3.setError(null);

            IedtPolicy_exp_date3.setErrorEnabled(true);
            // An empty car 3 expiry shows select_policy_exp_date, where the car 1 and car 2
            // validators show policy_expiry_date.
            IedtPolicy_exp_date3.setError(getResources().getString(R.string.select_policy_exp_date));
            requestFocus(edtPolicy_exp_date3);
        }
        else {
            IedtPolicy_number3.setErrorEnabled(false);
            IedtPolicy_number3.setError(null);

            if (checkExpiryDate3() ==  1) {
                IedtPolicy_exp_date3.setErrorEnabled(true);
                IedtPolicy_exp_date3.setError(getResources().getString(R.string.enter_valid_expiration_date));
                requestFocus(edtPolicy_exp_date3);
            }
            else{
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
        return  isValid;
    }

    // validation check for fields of first car
    public void checkValidationForFirstCar(String fieldToStart){
        // No case has a break, so execution runs from the named field through to the end. For
        // example, "car_vin" checks the VIN, insurance name, policy number and expiry. A name
        // matching no case does nothing. The cached strings are read, so the caller must refresh
        // them first, as the validator does.
        switch (fieldToStart){
            case "car_exterior_color":
                if (CarEcolor.trim().isEmpty()) {
                    ICarEcolor.setErrorEnabled(true);
                    ICarEcolor.setError(getResources().getString(R.string.enter_car_exterior_color));
                }
                else{
                    ICarEcolor.setErrorEnabled(false);
                    ICarEcolor.setError(null);
                }
            case "car_interior_color":
                if (CarIcolor.trim().isEmpty()) {
                    ICarIcolor.setErrorEnabled(true);
                    ICarIcolor.setError(getResources().getString(R.string.enter_car_interior_color));
                }
                else{
                    ICarIcolor.setErrorEnabled(false);
                    ICarIcolor.setError(null);
                }
            case "car_vin":
                if (CarVin.trim().isEmpty()) {
                    ICarVin.setErrorEnabled(true);
                    ICarVin.setError(getResources().getString(R.string.enter_vin_number));
                }
                else{
                    ICarVin.setErrorEnabled(false);
                    ICarVin.setError(null);
                }
            case "insurance_company_name":
                if (Insurance_cname.trim().isEmpty()) {
                    IedtInsurance_cname.setErrorEnabled(true);
                    IedtInsurance_cname.setError(getResources().getString(R.string.enter_insurance_company_name));
                }
                else{
                    IedtInsurance_cname.setErrorEnabled(false);
                    IedtInsurance_cname.setError(null);
                }
            case "policy_number":
                if (Policy_number.trim().isEmpty()) {
                    IedtPolicy_number.setErrorEnabled(true);
                    IedtPolicy_number.setError(getResources().getString(R.string.enter_policy_no));
                }
                else{
                    IedtPolicy_number.setErrorEnabled(false);
                    IedtPolicy_number.setError(null);
                }
            // An empty expiry gets select_policy_exp_date, and a value for which checkExpiryDate1
            // returns 1 gets enter_valid_expiration_date. Unlike the validator, this path moves no
            // focus.
            case "policy_expiry_date":
                if (Policy_exp_date.trim().isEmpty()) {
                    IedtPolicy_exp_date.setErrorEnabled(true);
                    IedtPolicy_exp_date.setError(getResources().getString(R.string.select_policy_exp_date));
                }
                else{
                    if(checkExpiryDate1() == 1) {
                        IedtPolicy_exp_date.setErrorEnabled(true);
                        IedtPolicy_exp_date.setError(getResources().getString(R.string.enter_valid_expiration_date));
                    }
                    else{
                        IedtPolicy_exp_date.setErrorEnabled(false);
                        IedtPolicy_exp_date.setError(null);
                    }
                }
        }
    }

    // validation check for field of second car
    public void checkValidationForSecondCar(String fieldToStart){
        // Car 2 version of the cascade. It falls through from the named field to the expiry check
        // using the cached car 2 strings and checkExpiryDate2.
        switch (fieldToStart){
            case "car_exterior_color":
                if (CarEcolor2.trim().isEmpty()) {
                    ICarEcolor2.setErrorEnabled(true);
                    ICarEcolor2.setError(getResources().getString(R.string.enter_car_exterior_color));
                }
                else{
                    ICarEcolor2.setErrorEnabled(false);
                    ICarEcolor2.setError(null);
                }
            case "car_interior_color":
                if (CarIcolor2.trim().isEmpty()) {
                    ICarIcolor2.setErrorEnabled(true);
                    ICarIcolor2.setError(getResources().getString(R.string.enter_car_interior_color));
                }
                else{
                    ICarIcolor2.setErrorEnabled(false);
                    ICarIcolor2.setError(null);
                }
            case "car_vin":
                if (CarVin2.trim().isEmpty()) {
                    ICarVin2.setErrorEnabled(true);
                    ICarVin2.setError(getResources().getString(R.string.enter_vin_number));
                }
                else{
                    ICarVin2.setErrorEnabled(false);
                    ICarVin2.setError(null);
                }
            case "insurance_company_name":
                if (Insurance_cname2.trim().isEmpty()) {
                    IedtInsurance_cname2.setErrorEnabled(true);
                    IedtInsurance_cname2.setError(getResources().getString(R.string.enter_insurance_company_name));
                }
                else{
                    IedtInsurance_cname2.setErrorEnabled(false);
                    IedtInsurance_cname2.setError(null);
                }
            case "policy_number":
                if (Policy_number2.trim().isEmpty()) {
                    IedtPolicy_number2.setErrorEnabled(true);
                    IedtPolicy_number2.setError(getResources().getString(R.string.enter_policy_no));
                }
                else{
                    IedtPolicy_number2.setErrorEnabled(false);
                    IedtPolicy_number2.setError(null);
                }
            case "policy_expiry_date":
                if (Policy_exp_date2.trim().isEmpty()) {
                    IedtPolicy_exp_date2.setErrorEnabled(true);
                    IedtPolicy_exp_date2.setError(getResources().getString(R.string.select_policy_exp_date));
                }
                else{
                    if(checkExpiryDate2() ==1 ) {
                        IedtPolicy_exp_date2.setErrorEnabled(true);
                        IedtPolicy_exp_date2.setError(getResources().getString(R.string.enter_valid_expiration_date));
                    }
                    else{
                        IedtPolicy_exp_date2.setErrorEnabled(false);
                        IedtPolicy_exp_date2.setError(null);
                    }
                }
        }
    }

    // validation check for field of third car
    public void checkValidationForThirdCar(String fieldToStart){
        // Car 3 version of the cascade. It falls through from the named field to the expiry check
        // using the cached car 3 strings and checkExpiryDate3.
        switch (fieldToStart){
            case "car_exterior_color":
                if (CarEcolor3.trim().isEmpty()) {
                    ICarEcolor3.setErrorEnabled(true);
                    ICarEcolor3.setError(getResources().getString(R.string.enter_car_exterior_color));
                }
                else{
                    ICarEcolor3.setErrorEnabled(false);
                    ICarEcolor3.setError(null);
                }
            case "car_interior_color":
                if (CarIcolor3.trim().isEmpty()) {
                    ICarIcolor3.setErrorEnabled(true);
                    ICarIcolor3.setError(getResources().getString(R.string.enter_car_interior_color));
                }
                else{
                    ICarIcolor3.setErrorEnabled(false);
                    ICarIcolor3.setError(null);
                }
            case "car_vin":
                if (CarVin3.trim().isEmpty()) {
                    ICarVin3.setErrorEnabled(true);
                    ICarVin3.setError(getResources().getString(R.string.enter_vin_number));
                }
                else{
                    ICarVin3.setErrorEnabled(false);
                    ICarVin3.setError(null);
                }
            case "insurance_company_name":
                if (Insurance_cname3.trim().isEmpty()) {
                    IedtInsurance_cname3.setErrorEnabled(true);
                    IedtInsurance_cname3.setError(getResources().getString(R.string.enter_insurance_company_name));
                }
                else{
                    IedtInsurance_cname3.setErrorEnabled(false);
                    IedtInsurance_cname3.setError(null);
                }
            case "policy_number":
                if (Policy_number3.trim().isEmpty()) {
                    IedtPolicy_number3.setErrorEnabled(true);
                    IedtPolicy_number3.setError(getResources().getString(R.string.enter_policy_no));
                }
                else{
                    IedtPolicy_number3.setErrorEnabled(false);
                    IedtPolicy_number3.setError(null);
                }
            case "policy_expiry_date":
                if (Policy_exp_date3.trim().isEmpty()) {
                    IedtPolicy_exp_date3.setErrorEnabled(true);
                    IedtPolicy_exp_date3.setError(getResources().getString(R.string.select_policy_exp_date));
                }
                else{
                    if(checkExpiryDate3() == 1) {
                        IedtPolicy_exp_date3.setErrorEnabled(true);
                        IedtPolicy_exp_date3.setError(getResources().getString(R.string.enter_valid_expiration_date));
                    }
                    else{
                        IedtPolicy_exp_date3.setErrorEnabled(false);
                        IedtPolicy_exp_date3.setError(null);
                    }
                }
        }
    }
}
