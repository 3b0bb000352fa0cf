/*
 * Collects the driver's licence and TLC details on the second registration screen, checks them,
 * and stores them in slots 13 to 21 of the shared RegistrationActivity1.dataArray before moving on
 * to ThirdRegistration1. Two independent country, state and city spinner chains are filled by POST
 * requests to MainActivity.API. Loading countries starts each chain, a country selection requests
 * states, and a state selection requests cities, with the ids looked up by selected position in
 * index-aligned id lists. Selected names are also copied into static fields so that a return to
 * this screen can reselect them once the lists arrive. Expiry dates come from picker dialogs and
 * are compared with the current date on focus changes and on Next, and checks run only when
 * RegistrationActivity1.validdata is "1".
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
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second registration step, covering driver licence and TLC details plus two country, state and
 * city spinner chains: the driver_l_* spinners and the licence spinners (licenceStateSpinner, spinnerCity,
 * spinnerContry). Values pass between steps in RegistrationActivity1.dataArray.
 */
public class SecondRegistration1 extends AppCompatActivity
{
    ImageView back;
    TextView custNameText,licenceInfoText,licenceStateText,licenceCityText,licenceCountryText,driverLicenceStateText,driverLicenceCityText,
            driverLicenceCountryText,next,spinnerText;
    /**
     * Input fields for the screen. Only one focus listener reads l_state, and its text is never
     * written to dataArray. exp_date is saved to slot 19 and restored from it, but no check ever
     * reads it.
     */
    EditText l_number,l_state,lexp_date,tlc_lnumber,tlcexp_date,tlc_vehicle_iod,l_describtion,exp_date;
    /**
     * driver_l_state_spinner2 and licenceStateSpinner are the only spinners whose selections are
     * written into dataArray, at slots 14 and 20. The country and city selections of both chains
     * survive only in the static name fields.
     */
    Spinner licenceStateSpinner,spinnerCity,spinnerContry,driver_l_state_spinner2,driver_l_country_spinner2,driver_l_city_spinner2;
    /**
     * Wrappers that display the error texts. Each error is shown by enabling errors and setting a
     * message, and cleared by disabling errors and setting null, always as a pair.
     */
    TextInputLayout DlNum,DlState,DlExpiry,Tlcnumber,TlcDate,TlcId,LDesc,ExpDate;
    ScrollView scrollView;

    /**
     * Each name list is index-aligned with its id list (stateList with stateIdList, countryList with
     * countryIdList, and the Licence* pairs). Requests look up the id by the spinner's selected
     * position, so both lists of a pair are always rebuilt together from the same response
     * entries.
     */
    ArrayList<String> stateList = new ArrayList<>();//for state
    ArrayList<String> countryList = new ArrayList<>();
    ArrayList<String> countryIdList = new ArrayList<>();
    /**
     * City lists hold names only. No request takes a city id, so unlike countries and states there
     * is no parallel id list to keep aligned.
     */
    ArrayList<String> cityList = new ArrayList<>();
    ArrayList<String> stateIdList = new ArrayList<>();//for state
    ArrayList<String> licenceStateList = new ArrayList<>();//for licence state
    ArrayList<String> LicencecountryList = new ArrayList<>();
    ArrayList<String> LicencecountryIdList = new ArrayList<>();
    ArrayList<String> LicencecityList = new ArrayList<>();
    ArrayList<String> LicencestateIdList = new ArrayList<>();//for licence state

    /**
     * Ids understood by onCreateDialog. Only the first two have a case there, so asking for
     * DATE_PICKER_ID3 yields no dialog.
     */
    static final int DATE_PICKER_ID = 1111;
    static final int DATE_PICKER_ID2 = 2222;
    static final int DATE_PICKER_ID3 = 3333;

    /**
     * isValid and isValid2 are 1 when the last licence or TLC expiry check passed and 0 otherwise.
     * They start at 0, so a date never checked counts as invalid. validYear, validMonth and
     * validDay hold the licence expiry parsed from month/day/year text. validYear2 and validMonth2
     * hold the TLC expiry parsed from month/year text.
     */
    int isValid=0,isValid2=0,validYear=0,validMonth=0,validDay=0,validYear2=0,validMonth2=0;

    /**
     * Current date with a 1-based month, used as the reference in every expiry comparison. It is
     * refreshed from Calendar when the licence date picker opens and at the start of each Next
     * check. A focus listener that runs before either of those compares against whatever these
     * fields hold at that moment.
     */
    private int year;
    private int month;
    private int day;
/**
 * Text snapshots of the fields. The check helpers called through checkValidation read these
 * strings, not the views, so the Next handler refreshes them before any check runs.
 */
String Lnumber="",Lstate="",Lexp_date="",TLC_lnumber="",TLCexp_date="",TLC_vehicle_iod="",Ldescribtion="",Exp_date="",pickedDate="";
    /** One request queue for every list request of this screen, made on first use. */
    RequestQueue requestQueue;
    /**
     * Last selected names of every spinner. They are static, so they outlive a finished instance
     * of this activity within the same process, and the list callbacks use them to reselect the
     * previous choice when the screen is opened again.
     */
    public static String  CITY_SR ="",COUNTRY_SR="",Licence_CITY_SR ="",LIcence_COUNTRY_SR="",STATE_SR = "",LIcence_STATE_SR="";
Typeface font1;
    /**
     * Instance copies of the spinner names, captured in the same steps that fill the static names.
     */
    String Spinner_state = "",Spinner_City = "",Spinner_Country = "",Licence_Spinner_state = "",Licence_Spinner_Country = "",Licence_Spinner_City = "";


    /**
     * Stays 0 while saved names may still be reselected in freshly loaded lists, and is set to 1
     * only by the licence city callback.
     */
    int restoreDone=0;
    /**
     * Runs its steps in a required order. The font must exist before any adapter draws a row, and
     * init must bind the views before the restore and the listener setup touch them. Volley
     * delivers responses on the main thread, so every listener attached later in this method is in
     * place before the first list arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_register1);
       font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");
        init();
        Log.e("dataArray 2",""+RegistrationActivity1.dataArray.size());
// A size above 13 means this screen saved its slots on an earlier visit. The text fields are
// refilled from slots 13 and 15 to 21. Slots 14 and 20 are not read back here, because the
// spinners are restored from the static names once their lists load.
if(RegistrationActivity1.dataArray.size() > 13)
{
    l_number.setText(RegistrationActivity1.dataArray.get(13));
    lexp_date.setText(RegistrationActivity1.dataArray.get(15));
    tlc_lnumber.setText(RegistrationActivity1.dataArray.get(16));
    tlcexp_date.setText(RegistrationActivity1.dataArray.get(17));
    tlc_vehicle_iod.setText(RegistrationActivity1.dataArray.get(18));
    exp_date.setText(RegistrationActivity1.dataArray.get(19));
    l_describtion.setText(RegistrationActivity1.dataArray.get(21));
}
        // Starts both chains independently, and their responses may arrive in either order. States
        // and cities are then requested by the selection listeners set further down.
        getCountries();
        getLicenceCountries();

        //set Fonts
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
        licenceStateText.setTypeface(font1);
        licenceCityText.setTypeface(font1);
        licenceCountryText.setTypeface(font1);
        next.setTypeface(font1);
        exp_date.setTypeface(font1);
        driverLicenceCountryText.setTypeface(font1);
        driverLicenceCityText.setTypeface(font1);
        DlNum.setTypeface(font1);
        DlState.setTypeface(font1);
        DlExpiry.setTypeface(font1);
        Tlcnumber.setTypeface(font1);
        TlcDate.setTypeface(font1);
        TlcId.setTypeface(font1);
        LDesc.setTypeface(font1);
        ExpDate.setTypeface(font1);

        // The focus-change checks are attached only in this mode. With any other validdata value
        // the fields accept anything and Next skips all checks.
        if(RegistrationActivity1.validdata.equals("1"))
        {
            Log.e("data1","1");
            // Runs whenever the description field gains or loses focus, since the flag b is never
            // read. It re-checks the TLC vehicle id, and when the id is blank it shows an error
            // there and moves focus back to it.
            l_describtion.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean b)
                {
                    TLC_vehicle_iod = tlc_vehicle_iod.getText().toString();
                    if(TLC_vehicle_iod.trim().isEmpty())
                    {
                        TlcId.setErrorEnabled(true);
                        TlcId.setError(getResources().getString(R.string.enter_vahicle_id));
                        requestFocus(tlc_vehicle_iod);
                    }
                    else
                    {
                        TlcId.setErrorEnabled(false);
                        TlcId.setError(null);
                    }
                }
            });
            // A focus change on the licence state field re-checks the licence number and moves
            // focus back to it when it is blank.
            l_state.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean b)
                {
                    Lnumber = l_number.getText().toString();

                    Pattern p = Pattern.compile("[a-zA-Z]+");
                    p.matcher(Lnumber);

                    Pattern p1 = Pattern.compile("[0-9]+");
                    p1.matcher(Lnumber);

                    if (Lnumber.trim().isEmpty())
                    {
                        DlNum.setErrorEnabled(true);
                        DlNum.setError(getResources().getString(R.string.enter_driving_licence_no));
                        requestFocus(l_number);
                    }
                    else
                    {
                        DlNum.setErrorEnabled(false);
                        DlNum.setError(null);
                    }

                }
            });
            // A focus change on the TLC licence number re-checks both the licence number and the
            // licence expiry date. When both fail, two requestFocus calls run, so the expiry field
            // ends up with focus because it is asked last.
            tlc_lnumber.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean b)
                {
                    Lstate = l_state.getText().toString();

                    Lnumber = l_number.getText().toString();

                    Pattern p = Pattern.compile("[a-zA-Z]+");
                    p.matcher(Lnumber);

                    Pattern p1 = Pattern.compile("[0-9]+");
                    p1.matcher(Lnumber);

                    if (Lnumber.trim().isEmpty())
                    {
                        DlNum.setErrorEnabled(true);
                        DlNum.setError(getResources().getString(R.string.enter_driving_licence_no));
                        requestFocus(l_number);

                    }
                    else
                    {
                        DlNum.setErrorEnabled(false);
                        DlNum.setError(null);
                    }

                    Log.e("values","validYear = "+validYear+" validMonth = "+validMonth+" validDay = "+validDay+" currentYear = "+year+ " currentMonth = "+month+" currentDay = "+day);

                    Lexp_date = lexp_date.getText().toString();
                    // A blank expiry shows the enter-date message and skips the parse, so isValid
                    // keeps whatever value it had before.
                    if(Lexp_date.trim().isEmpty())
                    {
                        DlExpiry.setErrorEnabled(true);
                        DlExpiry.setError(getResources().getString(R.string.enter_licence_expiration_date));
                        requestFocus(lexp_date);
                    }
                    else {

                        try
                        {
                            // The text is read as month/day/year, so "7/15/2030" gives month 7,
                            // day 15, year 2030. If parsing fails the year is set to 0, which
                            // the check below rejects like an expired date.
                            validMonth = Integer.valueOf(Lexp_date.split("/")[0]);
                            validDay = Integer.valueOf(Lexp_date.split("/")[1]);
                            validYear = Integer.valueOf(Lexp_date.split("/")[2]);

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            validYear = 0;
                        }
                        // Compares from coarse to fine. An earlier year fails and a later year
                        // passes. In the same year an earlier month fails and a later month
                        // passes, and in the same month only a later day passes. With current
                        // month 5 and day 10, an expiry of month 5 day 10 fails and month 5 day 11
                        // passes, so a licence expiring today counts as expired.
                        if(validYear<year)
                        {
                            DlExpiry.setErrorEnabled(true);
                            DlExpiry.setError(getResources().getString(R.string.enter_valid_expiration_date));
                            requestFocus(lexp_date);
                            Log.e(">year", "1");
                            isValid = 0;
                        }
                        else
                        {
                            if (validYear == year)
                            {
                                if(validMonth<month)
                                {
                                    DlExpiry.setErrorEnabled(true);
                                    DlExpiry.setError(getResources().getString(R.string.enter_valid_expiration_date));
                                    requestFocus(lexp_date);
                                    Log.e("=year", "<1");
                                    isValid = 0;
                                }
                                else if(validMonth == month)
                                {
                                    if(validDay <= day)
                                    {
                                        DlExpiry.setErrorEnabled(true);
                                        DlExpiry.setError(getResources().getString(R.string.enter_valid_expiration_date));
                                        requestFocus(lexp_date);
                                        Log.e("=day", "<1");
                                        isValid = 0;
                                    }
                                    else
                                    {
                                        DlExpiry.setErrorEnabled(false);
                                        DlExpiry.setError(null);
                                        Log.e("=day", ">1");
                                        isValid = 1;

                                    }
                                }
                                else
                                {
                                    DlExpiry.setErrorEnabled(false);
                                    DlExpiry.setError(null);
                                    Log.e("=year", ">1");
                                    isValid = 1;

                                }

                            } else
                                {
                                DlExpiry.setErrorEnabled(false);
                                DlExpiry.setError(null);
                                Log.e("<year", "1");
                                isValid = 1;

                             }

                        }

                    }

                }
            });
            // A focus change on the vehicle id re-checks the TLC licence number and the TLC expiry
            // date, the two fields handled before it.
            tlc_vehicle_iod.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean b)
                {
                    TLC_lnumber = tlc_lnumber.getText().toString();
                    Pattern p2 = Pattern.compile("[a-zA-Z]+");
                    p2.matcher(TLC_lnumber);

                    Pattern p3 = Pattern.compile("[0-9]+");
                    p3.matcher(TLC_lnumber);

                    if(RegistrationActivity1.validdata.equals("1")) {
                        if (TLC_lnumber.trim().isEmpty()) {
                            Tlcnumber.setErrorEnabled(true);
                            Tlcnumber.setError(getResources().getString(R.string.enter_licence_no));
                            requestFocus(tlc_lnumber);

                        } else {
                            Tlcnumber.setErrorEnabled(false);
                            Tlcnumber.setError(null);
                        }
                    }

                    Log.e("values2","validYear = "+validYear2+" validMonth = "+validMonth2+" currentYear = "+year+ " currentMonth = "+month);
                    TLCexp_date = tlcexp_date.getText().toString();
                    if(TLCexp_date.trim().isEmpty())
                    {
                        // A blank TLC date first clears any licence expiry error, then flags the
                        // TLC date field and moves focus to it.
                        DlExpiry.setErrorEnabled(false);
                        DlExpiry.setError(null);
                        TlcDate.setErrorEnabled(true);
                        TlcDate.setError(getResources().getString(R.string.enter_tlc_license_exp_date));
                        requestFocus(tlcexp_date);
                    }
                    else {
                        // TLC text has two parts, the month first and the year second, as written
                        // by the month/year dialog below. A parse failure sets the year to 0,
                        // which the next test rejects.
                        try {
                            validMonth2 = Integer.valueOf(TLCexp_date.split("/")[0]);
                            validYear2 = Integer.valueOf(TLCexp_date.split("/")[1]);

                        } catch (Exception e) {
                            e.printStackTrace();
                            validYear2 = 0;
                        }
                        // There is no day part here. Within the current year the month must be
                        // strictly later, so month 5 against current month 5 fails and month 6
                        // passes, and a card expiring this month counts as expired.
                        if(validYear2<year)
                        {
                            TlcDate.setErrorEnabled(true);
                            TlcDate.setError(getResources().getString(R.string.enter_valid_expiration_date));
                            requestFocus(tlcexp_date);
                            Log.e(">year", "2");
                            isValid2 = 0;
                        }
                        else {
                            if (validYear2 == year)
                            {
                                if (validMonth2 <= month) {
                                    TlcDate.setErrorEnabled(true);
                                    TlcDate.setError(getResources().getString(R.string.enter_valid_expiration_date));
                                    requestFocus(tlcexp_date);
                                    Log.e("=year", "<2");
                                    isValid2 = 0;
                                }
                                else
                                {
                                    TlcDate.setErrorEnabled(false);
                                    TlcDate.setError(null);
                                    Log.e("=year", ">2");
                                    isValid2 = 1;
                                }


                            } else
                            {
                                TlcDate.setErrorEnabled(false);
                                TlcDate.setError(null);
                                Log.e("<year", "2");
                                isValid2 = 1;

                            }
                        }

                    }

                }
            });
        }

        // Only a finger release over the right-hand drawable is handled, and returning true
        // consumes it. Every other touch returns false so the field keeps its normal behaviour.
        // The layout must give this field a right compound drawable, because index 2 of
        // getCompoundDrawables is read on every release.
        lexp_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // touch on the right-hand drawable opens the picker
                    if(event.getRawX() >= (lexp_date.getRight() - lexp_date.getCompoundDrawables()[2].getBounds().width()))
                    {
                        // Refreshes the reference date before the picker opens. The month gets 1
                        // added so it is 1-based like the month written into the text, and the
                        // same values are handed to the picker.
                        Calendar c = Calendar.getInstance();
                        year = c.get(Calendar.YEAR);
                        month = c.get(Calendar.MONTH);
                        month = month +1;
                        day = c.get(Calendar.DAY_OF_MONTH);

    MonthYearPickerDialog pd = MonthYearPickerDialog.newInstance(month, day, year);
    pd.setListener(new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Builds the text in the month/day/year order that every later check splits on "/".
            // The parsed fields are also set directly, so they match the text until the next
            // reparse overwrites them.
            pickedDate = selectedMonth + "/" + selectedDay + "/" + selectedYear;
            lexp_date.setText(pickedDate);
            Lexp_date = lexp_date.getText().toString();

            validYear = selectedYear;
            validMonth = selectedMonth;
            validDay = selectedDay;

        }
    });

    pd.show(getFragmentManager(),"MonthYearPickerDialog");
                        return true;
                    }
                }
                return false;
            }
        });

        // Opens a month-and-year dialog when a release lands on the TLC field's right-hand
        // drawable. Returning true consumes that touch and false leaves other touches to the
        // field, as for the licence field.
        tlcexp_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                    if (event.getRawX() >= (tlcexp_date.getRight() - tlcexp_date.getCompoundDrawables()[2].getBounds().width()))
                    {
                            final Dialog dialog = new Dialog(SecondRegistration1.this);
                            // The dialog cannot be dismissed by back or an outside tap, so it
                            // closes only through its OK or Cancel button.
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.pick_date_layout);
                            TextView okButton = (TextView) dialog.findViewById(R.id.ok);
                            TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
                            // The day column is hidden by walking the DatePicker's children down
                            // to the NumberPicker at index 1. The casts hold only for the
                            // spinner-style picker that pick_date_layout is expected to provide.
                            final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker);
                            // hide the day column, only month and year are picked
                            ((NumberPicker) ((LinearLayout) ((LinearLayout) dp.getChildAt(0)).getChildAt(0)).getChildAt(1)).setVisibility(View.GONE);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view)
                                {
                                    // This local month hides the field month, so the reference
                                    // month used by the checks is not changed here. DatePicker
                                    // months are zero-based, so index 4 becomes 5 in the text and
                                    // in validMonth2.
                                    int month = dp.getMonth() + 1;
                                    pickedDate = String.valueOf(month) + "/" + dp.getYear();
                                    tlcexp_date.setText(pickedDate);

                                    validMonth2 = dp.getMonth() + 1;
                                    validYear2 = dp.getYear();
                                    dialog.dismiss();
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view)
                                {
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


        // Next snapshots every field and spinner, reparses both dates against a fresh current
        // date, and then either runs the ordered checks or skips them, depending on validdata.
        // Only when every check passes, or checks are off, are the values saved and
        // ThirdRegistration1 started.
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // These snapshots feed both the inline checks and the helpers that checkValidation
                // calls.
                Lnumber = l_number.getText().toString();
                Lexp_date = lexp_date.getText().toString();
                TLC_lnumber = tlc_lnumber.getText().toString();
                TLCexp_date = tlcexp_date.getText().toString();
                TLC_vehicle_iod = tlc_vehicle_iod.getText().toString();
                Ldescribtion = l_describtion.getText().toString();

                // An empty spinner has no selected item. A count of 0 therefore stores an empty
                // name instead of calling getSelectedItem, and the same guard is repeated for
                // every spinner below.
                if (driver_l_state_spinner2.getCount() == 0)
                {
                    Spinner_state = "";
                    STATE_SR = "";
                }
                else
                {
                    Spinner_state = driver_l_state_spinner2.getSelectedItem().toString();
                    STATE_SR = Spinner_state;
                }

                if (driver_l_city_spinner2.getCount() == 0)
                {
                    Spinner_City = "";
                    CITY_SR = "";
                }
                    else
                    {
                    Spinner_City = driver_l_city_spinner2.getSelectedItem().toString();
                    CITY_SR = Spinner_City;
                    }

                if (driver_l_country_spinner2.getCount() == 0)
                {
                    Spinner_Country = "";
                    COUNTRY_SR = "";
                }
                else
                    {
                    Spinner_Country = driver_l_country_spinner2.getSelectedItem().toString();
                    COUNTRY_SR = Spinner_Country;
                    }

                // The licence state name is kept only in the static field and has no instance
                // copy.
                if (licenceStateSpinner.getCount() == 0)
                {
                    LIcence_STATE_SR = "";
                }
                else
                    {
                    LIcence_STATE_SR = licenceStateSpinner.getSelectedItem().toString();
                }
                if(spinnerCity.getCount() == 0)
                {
                    Licence_Spinner_City = "";
                    Licence_CITY_SR = "";
                }
                else
                    {
                    Licence_Spinner_City = spinnerCity.getSelectedItem().toString();
                    Licence_CITY_SR = Licence_Spinner_City;
                    }

                if (spinnerContry.getCount() == 0)
                {
                    Licence_Spinner_Country = "";
                    LIcence_COUNTRY_SR = "";
                }
                else
                    {
                    Licence_Spinner_Country = spinnerContry.getSelectedItem().toString();
                    LIcence_COUNTRY_SR = Licence_Spinner_Country;
                    }

                Log.e("values","validYear = "+validYear+" validMonth = "+validMonth+" validDay = "+validDay+" currentYear = "+year+ " currentMonth = "+month+" currentDay = "+day);
                Log.e("values2","validYear = "+validYear2+" validMonth = "+validMonth2+" currentYear = "+year+ " currentMonth = "+month);

                // The reference date is rebuilt on every click, so the result does not depend on
                // whether a picker was opened first. Adding 1 makes the month 1-based to match the
                // typed text.
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                month = month +1;
                day = c.get(Calendar.DAY_OF_MONTH);

                // Empty text is not parsed, so the earlier parsed values remain. The checks below
                // reject empty text on their own, so those stale values cannot let an empty date
                // through.
                if(!Lexp_date.trim().isEmpty())
                 {
                try
                {
                    validMonth = Integer.valueOf(Lexp_date.split("/")[0]);
                    validDay = Integer.valueOf(Lexp_date.split("/")[1]);
                    validYear = Integer.valueOf(Lexp_date.split("/")[2]);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    validYear = 0;
                }
                 }
                if(!TLCexp_date.trim().isEmpty())
                {
                    try
                    {
                        validMonth2 = Integer.valueOf(TLCexp_date.split("/")[0]);
                        validYear2 = Integer.valueOf(TLCexp_date.split("/")[1]);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        validYear2 = 0;
                    }
                }

                // These are the same comparisons the focus listeners make, repeated with freshly
                // parsed values. The outcome therefore does not depend on which fields happened to
                // gain or lose focus.
                if(RegistrationActivity1.validdata.equals("1")) {
                    if (validYear < year) {
                        Log.e(">year", "1 next");
                        isValid = 0;
                    } else {
                        if (validYear == year) {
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

                    }

                    if (validYear2 < year) {
                        Log.e(">year", "2 next");
                        isValid2 = 0;
                    } else {
                        if (validYear2 == year) {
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
                    }

                    // Fields are checked in form order. The first failure gets its error and
                    // focus, and checkValidation then starts at the following field and marks
                    // every later field without moving focus. For example, with both the licence
                    // number and the TLC number blank, focus goes to l_number and the TLC number
                    // also shows its error.
                    if(Lnumber.trim().isEmpty())
                    {
                        DlNum.setErrorEnabled(true);
                        DlNum.setError(getResources().getString(R.string.enter_driving_licence_no));
                        requestFocus(l_number);
                        checkValidation("license_expiry_date");

                    }
                    else if(Lexp_date.trim().isEmpty() || isValid == 0)
                    {
                        DlNum.setErrorEnabled(false);
                        DlNum.setError(null);
                        DlExpiry.setErrorEnabled(true);
                        DlExpiry.setError(getResources().getString(R.string.enter_valid_license_exp_date));
                        requestFocus(lexp_date);
                        checkValidation("tlc_number");

                    }
                    else
                    {
                        if(TLC_lnumber.trim().isEmpty())
                        {
                            DlExpiry.setErrorEnabled(false);
                            DlExpiry.setError(null);
                            Tlcnumber.setErrorEnabled(true);
                            Tlcnumber.setError(getResources().getString(R.string.enter_licence_no));
                            requestFocus(tlc_lnumber);
                            checkValidation("tlc_expiry_date");

                        }
                        else
                            {
                            if(TLCexp_date.trim().isEmpty() || isValid2 == 0)
                            {
                                Tlcnumber.setErrorEnabled(false);
                                Tlcnumber.setError(null);
                                TlcDate.setErrorEnabled(true);
                                TlcDate.setError(getResources().getString(R.string.enter_tlc_license_exp_date));
                                requestFocus(tlcexp_date);
                                checkValidation("tlc_vehicle_id");
                            }
                            else
                                {
                                if(TLC_vehicle_iod.trim().isEmpty())
                                {
                                    TlcDate.setErrorEnabled(false);
                                    TlcDate.setError(null);
                                    TlcId.setErrorEnabled(true);
                                    TlcId.setError(getResources().getString(R.string.enter_vahicle_id));
                                    requestFocus(tlc_vehicle_iod);
                                    checkValidation("license_description");
                                }
                                else
                                    {
                                    // The description is the last field, so a failure here needs
                                    // no follow-up checkValidation call.
                                    if(Ldescribtion.trim().isEmpty())
                                    {
                                        TlcId.setErrorEnabled(false);
                                        TlcId.setError(null);
                                        LDesc.setErrorEnabled(true);
                                        LDesc.setError(getResources().getString(R.string.enter_license_description));
                                        requestFocus(l_describtion);

                                    }
                                    else
                                    {
                                        // Clears every error on success, including ExpDate, which
                                        // no check on this screen ever sets.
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

                                        // Saving must happen before the Intent is built, so that
                                        // the list passed in the extra already holds this screen's
                                        // values in slots 13 to 21.
                                        addDataToDataArray();

                                        Intent mainIntent = new Intent(getApplicationContext(), ThirdRegistration1.class);
                                        mainIntent.putStringArrayListExtra("dataList", RegistrationActivity1.dataArray);
                                        startActivity(mainIntent);

                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // With validdata other than "1", nothing is checked, and whatever is in the
                    // fields is saved and carried forward.
                    addDataToDataArray();

                    Intent mainIntent = new Intent(getApplicationContext(), ThirdRegistration1.class);
                    mainIntent.putStringArrayListExtra("dataList", RegistrationActivity1.dataArray);
                    startActivity(mainIntent);
                }

            }
        });


        // A country selection in the driver chain reloads its states, which in turn reload cities
        // through the state listener below.
        driver_l_country_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Log.e("country","sellected");
                getState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        driver_l_state_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Log.e("state","clicked");
                getCities();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // City selections trigger nothing. The chosen city is read only when leaving the screen.
        driver_l_city_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Stores the licence state name as soon as it is picked, then reloads the licence cities
        // for that state.
        licenceStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                LIcence_STATE_SR = licenceStateList.get(position).toString();
                Log.e("state","clicked");
                getLicenceCities();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Log.e("city","clicked");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // A licence country selection reloads the licence states, and that continues the chain
        // into licence cities.
        spinnerContry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Log.e("country","sellected");
                getLicenceState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Captures the spinner names the same way as onBackPressed, saves the slots, and then
        // finishes the activity directly.
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (driver_l_state_spinner2.getCount() == 0)
                {
                    Spinner_state = "";
                    STATE_SR = "";
                }
                else
                {
                    Spinner_state = driver_l_state_spinner2.getSelectedItem().toString();
                    STATE_SR = Spinner_state;
                }

                if (driver_l_city_spinner2.getCount() == 0)
                {
                    Spinner_City = "";
                    CITY_SR = "";
                }
                else
                {
                    Spinner_City = driver_l_city_spinner2.getSelectedItem().toString();
                    CITY_SR = Spinner_City;
                }

                if (driver_l_country_spinner2.getCount() == 0)
                {
                    Spinner_Country = "";
                    COUNTRY_SR = "";
                }
                else
                {
                    Spinner_Country = driver_l_country_spinner2.getSelectedItem().toString();
                    COUNTRY_SR = Spinner_Country;
                }

                if (licenceStateSpinner.getCount() == 0)
                {
                    LIcence_STATE_SR = "";
                }
                else
                {
                    LIcence_STATE_SR = licenceStateSpinner.getSelectedItem().toString();
                }
                if(spinnerCity.getCount() == 0)
                {
                    Licence_Spinner_City = "";
                    Licence_CITY_SR = "";
                }
                else
                {
                    Licence_Spinner_City = spinnerCity.getSelectedItem().toString();
                    Licence_CITY_SR = Licence_Spinner_City;
                }

                if (spinnerContry.getCount() == 0)
                {
                    Licence_Spinner_Country = "";
                    LIcence_COUNTRY_SR = "";
                }
                else
                {
                    Licence_Spinner_Country = spinnerContry.getSelectedItem().toString();
                    LIcence_COUNTRY_SR = Licence_Spinner_Country;
                }

                addDataToDataArray();
                finish();
            }
        });

    }


    /**
     * Binds every view from second_register1. It must run before anything touches the fields, and
     * onCreate calls it right after setContentView. The licence state spinner is the one with the
     * id "spinner".
     */
    public void init() {
        licenceStateSpinner = (Spinner)findViewById(R.id.spinner);
        spinnerCity = (Spinner)findViewById(R.id.spinnerCity);
        spinnerContry = (Spinner)findViewById(R.id.spinnerCouuntry);
        back = (ImageView) findViewById(R.id.imagebtn_back);
        next = (TextView) findViewById(R.id.btn_next);
        l_number = (EditText)findViewById(R.id.edt_lnumber);
        l_state = (EditText)findViewById(R.id.edt_lstate);
        lexp_date = (EditText)findViewById(R.id.edt_lexp_date);
        tlc_lnumber = (EditText)findViewById(R.id.edt_tlc_lnumber);
        tlcexp_date = (EditText)findViewById(R.id.edt_tlc_ldate);
        tlc_vehicle_iod = (EditText)findViewById(R.id.edt_tlc_id);
        l_describtion = (EditText)findViewById(R.id.edt_ldescription);
        exp_date = (EditText)findViewById(R.id.edt_exp_date);
        custNameText = (TextView)findViewById(R.id.txt_customername);
        licenceInfoText = (TextView)findViewById(R.id.licenceInfoText);
        licenceStateText = (TextView)findViewById(R.id.licenceStateText);
        licenceCityText = (TextView)findViewById(R.id.licenceCityText);
        licenceCountryText = (TextView)findViewById(R.id.licenceCountryText);
        driverLicenceStateText = (TextView)findViewById(R.id.driverLicenceStateText);
        driverLicenceCityText = (TextView)findViewById(R.id.driverLicenceCityText);
        driverLicenceCountryText = (TextView)findViewById(R.id.driverLicenceCountryText);
        DlNum = (TextInputLayout)findViewById(R.id.input_layout_dlnum);
        DlState = (TextInputLayout)findViewById(R.id.input_layout_dlstate);
        DlExpiry = (TextInputLayout)findViewById(R.id.input_layout_dlexpiry);
        Tlcnumber = (TextInputLayout)findViewById(R.id.input_layout_tlc_number);
        TlcDate = (TextInputLayout)findViewById(R.id.input_layout_tlc_ldate);
        TlcId = (TextInputLayout)findViewById(R.id.input_layout_tlc_id);
        LDesc = (TextInputLayout)findViewById(R.id.input_layout_ldesc);
        ExpDate = (TextInputLayout)findViewById(R.id.input_layout_exp_date);
        driver_l_state_spinner2 = (Spinner)findViewById(R.id.driver_l_state_spinner2);
        driver_l_country_spinner2 = (Spinner)findViewById(R.id.driver_l_country_spinner2);
        driver_l_city_spinner2 = (Spinner)findViewById(R.id.driver_l_city_spinner2);
        scrollView = (ScrollView)findViewById(R.id.scrollView);


    }
    /**
     * Builds a DatePickerDialog for the first two ids, seeded with the stored reference date. Any
     * other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case DATE_PICKER_ID:
                // open datepicker dialog with pickerListener
                return new DatePickerDialog(this,pickerListener, year, month,day);

            case DATE_PICKER_ID2:
                // open datepicker dialog with pickerListener2
                return new DatePickerDialog(this,pickerListener2, year, month,day);

        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener()
    {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
        {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            pickedDate = +(month + 1) + "-" +day + "-" + year+ " ";

            lexp_date.setText(pickedDate);
            Lexp_date = lexp_date.getText().toString();
        }
    };

    private DatePickerDialog.OnDateSetListener pickerListener2 = new DatePickerDialog.OnDateSetListener()
    {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
        {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            pickedDate = +(month + 1) + "-" +day + "-" + year+ " ";

            tlcexp_date.setText(pickedDate);
            lexp_date.setText(pickedDate);
            Lexp_date = lexp_date.getText().toString();
        }

    };

    /**
     * The keyboard is forced visible only when the view actually takes focus. If focus is refused,
     * the input mode stays as it was.
     */
    private void requestFocus(View view)
    {
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Loads states for the country chosen in driver_l_country_spinner2 and installs them in
     * driver_l_state_spinner2. Later selections in that spinner then call getCities.
     */
    private void getState()
    {
        System.out.println("SSSSSS");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=state",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("state response",""+s);

                        // Fresh lists are built, not cleared, so the adapter installed last time
                        // keeps its own lists untouched. Names and ids are filled from the same
                        // entries, which keeps them index-aligned.
                        stateList = new ArrayList<>();
                        stateIdList = new ArrayList<>();

                        try {
                            // The state_name value is read as text and parsed as a JSON array of
                            // objects with name and id. If parsing fails partway, the adapter is
                            // still installed with whatever entries were collected, and that may
                            // be none.
                            JSONObject obj = new JSONObject(s);
                            String state = obj.getString("state_name");
                            JSONArray arr = new JSONArray(state);
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject object = arr.getJSONObject(i);
                                    stateList.add(object.getString("name"));
                                    stateIdList.add(object.getString("id"));
                                }
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }



                        // Every row, in both the closed spinner and its dropdown, gets font1. The
                        // cast requires spinner_layout to have a TextView as its root.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, stateList) {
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
                        driver_l_state_spinner2.setAdapter(adapter);


                        // The saved name is reselected only on a return to this screen (slots
                        // already saved) and only before restoreDone flips. A name that is no longer
                        // in the list leaves the default selection.
                        if(restoreDone == 0)
                        {
                            if(RegistrationActivity1.dataArray.size() > 13)
                            {
                                if (stateList.contains(STATE_SR))
                                {
                                    int pos = stateList.indexOf(STATE_SR);
                                    driver_l_state_spinner2.setSelection(pos);
                                }
                            }
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(SecondRegistration1.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            } else
                            Toast.makeText(SecondRegistration1.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            // Volley calls this when it builds the request body at send time. The id therefore
            // belongs to whichever country is selected then, and the country spinner must have a
            // selection for the position lookup to succeed.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("country_id", countryIdList.get(driver_l_country_spinner2.getSelectedItemPosition()));

                Log.e("state params",""+params);
                return params;
            }
        };

        // Allows 30 seconds for the first attempt and up to 4 retries. With a backoff multiplier
        // of 1, each retry doubles the timeout, giving 30, 60, 120, 240 and 480 seconds across
        // five attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                4,
                1f));
        // The queue is created on the first request of any kind, and every list request of this
        // screen then shares it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Requests the country list for the driver chain. Its adapter, once installed, lets country
     * selections drive getState.
     */
    private void getCountries()
    {
        System.out.println("SSSSSS");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API+"?flag=countries",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("countries response",""+s);

                        countryList = new ArrayList<>();
                        countryIdList = new ArrayList<>();

                        try {
                            JSONObject obj = new JSONObject(s);
                            String countries = obj.getString("countries");
                            JSONArray arr = new JSONArray(countries);
                            if(arr != null)
                            {
                                for (int i = 0; i < arr.length(); i++)
                                {
                                    JSONObject object = arr.getJSONObject(i);
                                    countryList.add(object.getString("name"));
                                    countryIdList.add(object.getString("id"));
                                }
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }



                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, countryList) {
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
                        driver_l_country_spinner2.setAdapter(adapter);


                        if(restoreDone == 0)
                        {
                            if(RegistrationActivity1.dataArray.size() > 13)
                            {
                                if (countryList.contains(COUNTRY_SR))
                                {
                                    int pos = countryList.indexOf(COUNTRY_SR);
                                    driver_l_country_spinner2.setSelection(pos);
                                }
                            }
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        if(AppUtils.isNetworkAvailable(getApplicationContext()))
                        {
                            if (volleyError.getMessage() == null)
                            {
                                Toast.makeText(SecondRegistration1.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            }
                            else
                                Toast.makeText(SecondRegistration1.this,volleyError.getMessage().toString(),Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }

                    }
                })
        {
            // The countries request needs no filter, so it is posted with an empty parameter map.
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new Hashtable<String, String>();

                return params;
            }
        };

        stringRequest.
                setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        4,
                        1f));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Unlike the other list requests, this one shows a non-cancelable loading dialog. The dialog
     * is dismissed in both the success and the error callbacks, so it cannot stay open after the
     * request ends.
     */
    public void getCities() {
        Log.e("log","ingetcities");
        final SimpleArcDialog mDialog;
        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=cities",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mDialog.dismiss();
                        Log.e("getCities response",""+s);

                        // Only names are collected, because nothing is requested by city.
                        cityList = new ArrayList<>();


                        try {
                            JSONObject obj = new JSONObject(s);
                            String cities = obj.getString("cities");
                            JSONArray arr = new JSONArray(cities);
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject object = arr.getJSONObject(i);
                                    cityList.add(object.getString("name"));

                                }
                            }

                            System.out.println("SSSSSS111*********1111111*********************11111111********OFFFFFF   " + cityList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, cityList) {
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

                        driver_l_city_spinner2.setAdapter(adapter);


                        if(restoreDone == 0)
                        {
                            if(RegistrationActivity1.dataArray.size() > 13)
                            {
                                if (cityList.contains(CITY_SR))
                                {
                                    int pos = cityList.indexOf(CITY_SR);
                                    driver_l_city_spinner2.setSelection(pos);
                                }
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDialog.dismiss();
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(SecondRegistration1.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(SecondRegistration1.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // The state id is read at the selected position of driver_l_state_spinner2 when
                // the request is sent. This works only while stateIdList stays aligned with the
                // list shown in that spinner.
                params.put("state_id", stateIdList.get(driver_l_state_spinner2.getSelectedItemPosition()));
                Log.e("city params",""+params);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                4,
                1f));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Posts to the same countries endpoint as getCountries but fills separate lists and
     * spinnerContry. The licence chain can therefore hold a different country from the driver
     * chain.
     */
    private void getLicenceCountries()
    {
        System.out.println("SSSSSS");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API+"?flag=countries",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("getLicenceCountries res",""+s);
                        LicencecountryList = new ArrayList<>();
                        LicencecountryIdList = new ArrayList<>();

                        try {
                            JSONObject obj = new JSONObject(s);
                            String countries = obj.getString("countries");
                            JSONArray arr = new JSONArray(countries);
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject object = arr.getJSONObject(i);
                                    LicencecountryList.add(object.getString("name"));
                                    LicencecountryIdList.add(object.getString("id"));
                                }
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }



                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, LicencecountryList) {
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
                        spinnerContry.setAdapter(adapter);



                        if(restoreDone == 0)
                        {
                            if(RegistrationActivity1.dataArray.size() > 13)
                            {
                                if (LicencecountryList.contains(LIcence_COUNTRY_SR))
                                {
                                    int pos = LicencecountryList.indexOf(LIcence_COUNTRY_SR);
                                    spinnerContry.setSelection(pos);
                                }
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        if(AppUtils.isNetworkAvailable(getApplicationContext()))
                        {
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(SecondRegistration1.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(SecondRegistration1.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }

                    }
                })
        {
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new Hashtable<String, String>();

                return params;
            }
        };

        stringRequest.
                setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        4,
                        1f));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads cities for the selected licence state into spinnerCity, without a loading dialog.
     */
    public void getLicenceCities() {
        Log.e("log","ingetcities");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=cities",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("getLicenceCities res",""+s);

                        LicencecityList = new ArrayList<>();
                        try {
                            JSONObject obj = new JSONObject(s);
                            String cities = obj.getString("cities");
                            JSONArray arr = new JSONArray(cities);
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject object = arr.getJSONObject(i);
                                    LicencecityList.add(object.getString("name"));

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, LicencecityList) {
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

                        spinnerCity.setAdapter(adapter);

                        if(restoreDone == 0)
                        {
                            if(RegistrationActivity1.dataArray.size() > 13)
                            {
                                if(LicencecityList.contains(Licence_CITY_SR))
                                {
                                    int pos = LicencecityList.indexOf(Licence_CITY_SR);
                                    spinnerCity.setSelection(pos);
                                }
                            }
                        }

                        // restoreDone flips only here. The saved-name restore therefore stops once the
                        // first licence city list arrives, and lists that finish loading later no
                        // longer reselect.
                        restoreDone = 1;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(SecondRegistration1.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(SecondRegistration1.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // The id is taken at the licence state spinner's position, so LicencestateIdList
                // must stay aligned with licenceStateList.
                params.put("state_id", LicencestateIdList.get(licenceStateSpinner.getSelectedItemPosition()));
                Log.e("city params",""+params);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                4,
                1f));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Loads states for the country selected in spinnerContry. It rebuilds licenceStateList
     * together with its id list, so getLicenceCities can look up the id by position.
     */
    private void getLicenceState()
    {
        System.out.println("SSSSSS");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=state",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("getLicenceState res",""+s);

                        licenceStateList = new ArrayList<>();
                        LicencestateIdList = new ArrayList<>();

                        try {
                            JSONObject obj = new JSONObject(s);
                            String state = obj.getString("state_name");
                            JSONArray arr = new JSONArray(state);
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject object = arr.getJSONObject(i);
                                    licenceStateList.add(object.getString("name"));
                                    LicencestateIdList.add(object.getString("id"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, licenceStateList) {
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
                            licenceStateSpinner.setAdapter(adapter);

                            if(restoreDone == 0)
                            {
                                if(RegistrationActivity1.dataArray.size() > 13)
                                {
                                    if(licenceStateList.contains(LIcence_STATE_SR))
                                    {
                                        int pos = licenceStateList.indexOf(LIcence_STATE_SR);
                                        licenceStateSpinner.setSelection(pos);
                                    }
                                }
                            }




                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(SecondRegistration1.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(SecondRegistration1.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // The id is taken at spinnerContry's selected position when the request is sent,
                // so it depends on LicencecountryIdList staying aligned with the licence country
                // names.
                params.put("country_id", LicencecountryIdList.get(spinnerContry.getSelectedItemPosition()));

                Log.e("state params",""+params);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                4,
                1f));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * A size of exactly 13 means this is the first save. The nine values are appended at indexes
     * 13 to 21, each add landing at the current end of the list. Any other size is treated as a
     * return visit and the same slots are overwritten with set, which needs the list to reach
     * index 21 already. Slot 14 holds the driver state name and slot 20 the licence state name,
     * each empty when its spinner has no items.
     */
    public void addDataToDataArray()
    {
        if(RegistrationActivity1.dataArray.size() == 13)
        {
            RegistrationActivity1.dataArray.add(13,l_number.getText().toString());

            if (driver_l_state_spinner2.getCount() == 0)
            {
                RegistrationActivity1.dataArray.add(14,"");
            }
            else
                RegistrationActivity1.dataArray.add(14, driver_l_state_spinner2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(15,lexp_date.getText().toString());
            RegistrationActivity1.dataArray.add(16,tlc_lnumber.getText().toString());
            RegistrationActivity1.dataArray.add(17,tlcexp_date.getText().toString());
            RegistrationActivity1.dataArray.add(18,tlc_vehicle_iod.getText().toString());
            RegistrationActivity1.dataArray.add(19,exp_date.getText().toString());

            if(licenceStateSpinner.getCount() == 0)
            {
                RegistrationActivity1.dataArray.add(20,"");
            }
            else
                RegistrationActivity1.dataArray.add(20,licenceStateSpinner.getSelectedItem().toString());

            RegistrationActivity1.dataArray.add(21,l_describtion.getText().toString());
        }
        else
        {
            RegistrationActivity1.dataArray.set(13,l_number.getText().toString());

            if (driver_l_state_spinner2.getCount() == 0)
            {
                RegistrationActivity1.dataArray.set(14,"");
            }
            else
                RegistrationActivity1.dataArray.set(14, driver_l_state_spinner2.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(15,lexp_date.getText().toString());
            RegistrationActivity1.dataArray.set(16,tlc_lnumber.getText().toString());
            RegistrationActivity1.dataArray.set(17,tlcexp_date.getText().toString());
            RegistrationActivity1.dataArray.set(18,tlc_vehicle_iod.getText().toString());
            RegistrationActivity1.dataArray.set(19,exp_date.getText().toString());

            if(licenceStateSpinner.getCount() == 0)
            {
                RegistrationActivity1.dataArray.set(20,"");
            }
            else
                RegistrationActivity1.dataArray.set(20,licenceStateSpinner.getSelectedItem().toString());

            RegistrationActivity1.dataArray.set(21,l_describtion.getText().toString());
        }
    }

    /**
     * Copies the spinner selections into the static names so a later visit can reselect them,
     * saves the slots, and lets the default back handling close the screen. The saved values are
     * kept whether or not they pass validation.
     */
    @Override
    public void onBackPressed()
    {
        if (driver_l_state_spinner2.getCount() == 0)
        {
            Spinner_state = "";
            STATE_SR = "";
        }
        else
            Spinner_state = driver_l_state_spinner2.getSelectedItem().toString();
        STATE_SR = Spinner_state;

        if (driver_l_city_spinner2.getCount() == 0)
        {
            Spinner_City = "";
            CITY_SR = "";
        }
        else
            Spinner_City = driver_l_city_spinner2.getSelectedItem().toString();
        CITY_SR = Spinner_City;

        if (driver_l_country_spinner2.getCount() == 0)
        {
            Spinner_Country = "";
            COUNTRY_SR = "";
        }
        else
            Spinner_Country = driver_l_country_spinner2.getSelectedItem().toString();
        COUNTRY_SR = Spinner_Country;

        if (licenceStateSpinner.getCount() == 0)
        {
            LIcence_STATE_SR = "";
        }
        else
            LIcence_STATE_SR = licenceStateSpinner.getSelectedItem().toString();

        if(spinnerCity.getCount() == 0)
        {
            Licence_Spinner_City = "";
            Licence_CITY_SR = "";
        }
        else
            Licence_Spinner_City = spinnerCity.getSelectedItem().toString();
        Licence_CITY_SR = Licence_Spinner_City;

        if (spinnerContry.getCount() == 0)
        {
            Licence_Spinner_Country = "";
            LIcence_COUNTRY_SR = "";
        }
        else
            Licence_Spinner_Country = spinnerContry.getSelectedItem().toString();
        LIcence_COUNTRY_SR = Licence_Spinner_Country;

        addDataToDataArray();
        Log.e("dataArray on back 2",""+RegistrationActivity1.dataArray.size());
        super.onBackPressed();
    }

    /**
     * Takes the name of the first field to mark and continues through the rest of the form. A name
     * that matches no case changes nothing.
     */
    public void checkValidation(String fieldToStart)
    {
        // each case falls through, so every field after the starting one is validated too
        switch (fieldToStart)
        {
            case "license_expiry_date":
                LExpDate();
            case "tlc_number":
                TLCNumber();
            case "tlc_expiry_date":
                TLCExpDate();
            case "tlc_vehicle_id":
                VId();
            case "license_description":
                LDescription();

        }
    }

    /**
     * Reads the snapshot and isValid left by the last Next click. It sets or clears the licence
     * expiry error but never moves focus.
     */
    private void LExpDate()
    {
        if (! Lexp_date.trim().isEmpty() && isValid != 0)
        {
            DlExpiry.setErrorEnabled(false);
            DlExpiry.setError(null);
        }
        else
            {
            DlExpiry.setErrorEnabled(true);
            DlExpiry.setError(getResources().getString(R.string.enter_valid_license_exp_date));
            }


    }

    /**
     * Flags the TLC licence number when the last snapshot is blank, and clears the error
     * otherwise.
     */
    private void TLCNumber()
    {
        if (TLC_lnumber.trim().isEmpty())
        {
            Tlcnumber.setErrorEnabled(true);
            Tlcnumber.setError(getResources().getString(R.string.enter_licence_no));
        }
        else {
            Tlcnumber.setErrorEnabled(false);
            Tlcnumber.setError(null);
        }
    }

    /**
     * Needs both a non-blank snapshot and a passing isValid2 from the last Next comparison.
     * Otherwise it shows the valid-TLC-date message.
     */
    private void TLCExpDate()
    {
        if (! TLCexp_date.trim().isEmpty() && isValid2 != 0)
        {
            TlcDate.setErrorEnabled(false);
            TlcDate.setError(null);
        }
        else
            {
            TlcDate.setErrorEnabled(true);
            TlcDate.setError(getResources().getString(R.string.enter_valid_tlc_exp_date));
            }
    }

    /**
     * Flags the vehicle id from the last snapshot, showing the error when it is blank and clearing
     * it otherwise.
     */
    private void VId()
    {
        if (TLC_vehicle_iod.trim().isEmpty())
        {
            TlcId.setErrorEnabled(true);
            TlcId.setError(getResources().getString(R.string.enter_vahicle_id));
        }
        else
            {
            TlcId.setErrorEnabled(false);
            TlcId.setError(null);
            }
    }

    /**
     * Handles the last field of the fall-through chain, flagging a blank description and clearing
     * the error when text is present.
     */
    private void LDescription()
    {
        if (Ldescribtion.trim().isEmpty())
        {
            LDesc.setErrorEnabled(true);
            LDesc.setError(getResources().getString(R.string.enter_license_description));

        }
        else
        {
            LDesc.setErrorEnabled(false);
            LDesc.setError(null);

        }
    }


}
