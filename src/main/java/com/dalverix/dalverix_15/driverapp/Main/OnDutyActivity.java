/*
 * Runs the driver's on-duty home screen: it reads the driver and car ids from shared preferences
 * in onCreate, and each button then starts a chain of Volley POST requests to MainActivity.API.
 * Going on duty is a sequence of asynchronous steps: sendData fetches the car list, then chooseCar
 * or the picker from showCarAlert plus choosePickedCar reserve a car with select_car, and only a
 * successful reservation calls sendOnDuty, which opens OffDutyActivity. The logout icon runs
 * sendDataOff, which marks the driver off duty and opens LoginActivity. Values pass between these
 * callbacks through fields (the car lists, pickedCarId, finalCarId, the preferences editor), so
 * each step must set its field before it queues the next request. onCreate also plays a feature
 * showcase and warns when location services are off.
 */
package com.dalverix.dalverix_15.driverapp.Main;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.bumptech.glide.Glide;
import com.dalverix.dalverix_15.driverapp.Database.DatabaseHelper;
import com.dalverix.dalverix_15.driverapp.Login.EditProfile1;
import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;
import com.dalverix.dalverix_15.driverapp.Utils.AppUtils;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * DriverID must already be in the preferences before any request runs, because every request
 * builds its params in a Hashtable, and Hashtable.put throws NullPointerException on a null value.
 */
public class OnDutyActivity extends AppCompatActivity {

    /**
     * Tag used only for the d_duty request and response log lines.
     */
    private static final String TAG = "OnDutyActivity";

    TextView txtOnDuty,txtAccont,txtOffDuty;
    Typeface font1;
    ImageView imgOn,edit,logout,imgAccount;

    /**
     * Success is overwritten by every response callback with that reply's "success" string. CarID
     * is read from CarIDServer only in onCreate and is sent by sendDataOff, so a car reserved
     * later on this same screen is not reflected in it.
     */
    String Driver_id,Success,CarID;

    public static String languageToLoad  = "en";
    public static int isActivityRecreated=1;
    /**
     * Static, so each new instance of this screen replaces the helper made by the previous one
     * when its onCreate runs.
     */
    public static DatabaseHelper db;

    private CoordinatorLayout coordinatorLayout;

    /**
     * Both flags start false, and a provider check that throws leaves its flag false, so a failed
     * check counts as that provider being off.
     */
    boolean gps_enabled=false;
    boolean network_enabled=false;

    /**
     * The editor is created once in onCreate and reused by the response callbacks. Each write path
     * calls commit, so no edits are left pending between requests.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * These five lists run in parallel: sendData fills them together, and showCarAlert reads index
     * 0, 1 or 2 from each to show the same car across the model, plate, type, id and image fields.
     */
    ArrayList<String> arrayModel=new ArrayList<>();
    ArrayList<String> arrayNumber=new ArrayList<>();
    ArrayList<String> arrayType=new ArrayList<>();
    ArrayList<String> arrayCarID=new ArrayList<>();
    ArrayList<String> arrayCarImage=new ArrayList<>();

    /**
     * Replaced by a new Dialog on every showCarAlert call. It is dismissed only from the send
     * button once a car is picked.
     */
    Dialog carDialog;

    /**
     * The Dcar* fields and Did hold the last entry parsed in sendData. pickedCarId holds the car
     * picked in the dialog.
     */
    String DcarID,Did,DcarMake,DcarPlate,DcarModel,DcarType,DcarVin,DcarImage,pickedCarId;

    /**
     * The car sent to on_duty, set from DcarID or pickedCarId before select_car is requested.
     */
    String finalCarId;

    /**
     * One request queue for this screen, made on first use.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because findViewById returns null for views that
        // have not been inflated yet.
        setContentView(R.layout.home_screen);

        // The views are bound here, before the typeface and listener calls below use them.
        init();

        // font1 is also applied by showCarAlert. The picker can only open from a click handler
        // registered after this line, so the font is always loaded by the time the picker uses it.
        font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");

        txtOffDuty.setTypeface(font1);
        txtOnDuty.setTypeface(font1);
        txtAccont.setTypeface(font1);

        prefs = this.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Driver_id is read once here. sendData later writes DriverID to the preferences, but this
        // field is not refreshed, so requests on this screen keep sending the value read at
        // creation.
        Driver_id = prefs.getString("DriverID", null);

        db=new DatabaseHelper(OnDutyActivity.this);

        // Defaults to an empty string rather than null, so sendDataOff can still put it into its
        // Hashtable params when no car has been stored.
        CarID = prefs.getString("CarIDServer", "");

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(1000); // one second between each showcase view

        // The items show one after another in the order they are added: edit, account history,
        // logout and on duty. Each is separated by the one-second delay set above.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "sequence");

        sequence.setConfig(config);

        sequence.addSequenceItem(edit,
                        getResources().getString(R.string.click_here_view_edit_your_profile), getResources().getString(R.string.got_it)
        );
        sequence.addSequenceItem(imgAccount,
        getResources().getString(R.string.click_here_view_driver_history), getResources().getString(R.string.got_it)
        );
        sequence.addSequenceItem(logout,
                getResources().getString(R.string.click_here_logout_application), getResources().getString(R.string.got_it)
        );
        sequence.addSequenceItem(imgOn,
                getResources().getString(R.string.click_here_on_duty), getResources().getString(R.string.got_it)
        );

        // Called only after all four items have been added, so the sequence starts with its full
        // list.
        sequence.start();

        // The connectivity check runs before sendData. When offline, only a toast appears and no
        // loading dialog or request is created.
        txtOnDuty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    sendData();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The logout icon does not go straight to the login screen. It first reports off duty
        // through sendDataOff, and only a "true" reply opens LoginActivity.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    sendDataOff();

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection_try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The account history screen opens only when a network is available. Otherwise a toast is
        // shown.
        txtAccont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    Intent i = new Intent(getApplicationContext(), AccountActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Unlike the other buttons, profile editing opens without a connectivity check.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), EditProfile1.class);
                startActivity(i);
            }
        });

        // Each provider is queried in its own try, so an exception from the GPS check does not
        // skip the network-provider check.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // The alert appears only when both providers are off. It does not block the screen: OK
        // opens the location settings and Cancel just closes it, with no later re-check here.
        if (!gps_enabled && !network_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getResources().getString(R.string.location_service_not_active));
            dialog.setMessage(getResources().getString(R.string.please_enable_location_service));
            dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface,
                                    int paramInt) {
                    //This Will Open The Settings Of Device
                    //Where user can enable His GPS Location
                    Intent myIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface,
                                    int paramInt) {
                }
            });
            dialog.show();
        }

    }
    /**
     * Binds every view the screen uses. txtOffDuty is bound and styled, but no listener is set on
     * it in this class.
     */
    public void init()
    {
        txtOffDuty=(TextView)findViewById(R.id.txt_offduty);
        txtOnDuty=(TextView)findViewById(R.id.txt_onduty);
        txtAccont=(TextView)findViewById(R.id.txt_account);
        logout=(ImageView)findViewById(R.id.img_logout);
        edit=(ImageView)findViewById(R.id.img_edit);
        imgOn=(ImageView)findViewById(R.id.img_on);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        imgAccount=(ImageView)findViewById(R.id.img_acc);
    }

    /**
     * Posts d_duty with status "0". On a "true" reply it stores DriverStatus=false and opens
     * LoginActivity. This activity is not finished, so it stays in the back stack. Any other value
     * shows loading_failed, and an unparsable reply is only printed.
     */
    private void sendDataOff()
    {
        System.out.println("SSSSSS");

        // The loading dialog cannot be cancelled by the user. Both listeners dismiss it as their
        // first step, so it closes on every reply or error.
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=d_duty",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mDialog.dismiss();
                        Log.e(TAG, "d_duty res: "+s);
                        try {
                            JSONObject jsonResponse = new JSONObject(s);

                            // getString throws JSONException when "success" is missing. The catch
                            // below then only prints the trace, and the driver sees nothing after
                            // the dialog closes.
                            Success = jsonResponse.getString("success");

                            if (Success.equals("true")) {
                                editor.putBoolean("DriverStatus", false);
                                // commit writes synchronously, so the off-duty status is saved
                                // before LoginActivity starts.
                                editor.commit();
                                Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(mainIntent);

                            }else {
                                Toast.makeText(OnDutyActivity.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDialog.dismiss();

                        // A failure is reported as a lost connection only when no network is
                        // available now. Otherwise Volley's message is shown, or please_try_again
                        // when the error has no message, as with a timeout.
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                            if (volleyError.getMessage() == null) {
                                Toast.makeText(OnDutyActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(OnDutyActivity.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection) , Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put("d_userid", Driver_id);
                params.put("status", "0");
                params.put("car_id", CarID);
                Log.e(TAG, "d_duty params: "+params);

                return params;
            }
        };
        // Volley adds timeout times multiplier to the timeout on each retry, so a multiplier of
        // 1.0 doubles it. With no reply at all, the five attempts wait 30, 60, 120, 240 and 480
        // seconds, about 930 seconds in total, before the error listener runs. The same policy is
        // used by every request here.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,//30 seconds
                4,
                1.0f));
        // The queue is created on first use and then shared by all requests from this screen.
        // Volley.newRequestQueue also starts it, so added requests run without a separate start
        // call.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnDutyActivity.this);
        }

        requestQueue.add(stringRequest);

    }

    /**
     * Posts on_duty for Driver_id and finalCarId. It is called only from a successful select_car
     * reply. On "true" it stores DriverOnDuty as the string "true", opens OffDutyActivity and
     * finishes this screen, so Back does not return here. Otherwise it shows the server's message.
     */
    private void sendOnDuty()
    {
        System.out.println("SSSSSS");

        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=on_duty",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mDialog.dismiss();
                        System.out.println("SSSSSS111OFFFFFF   "+s);

                        try {
                            JSONObject jsonResponse = new JSONObject(s);

                            Success = jsonResponse.getString("success");

                            if (Success.equals("true")) {

                                // A fresh editor is taken from prefs and then kept in the shared
                                // field, so the callbacks that run later use this one.
                                editor = prefs.edit();
                                editor.putString("DriverOnDuty", "true");
                                editor.commit();

                                    Intent mainIntent = new Intent(getApplicationContext(), OffDutyActivity.class);
                                    startActivity(mainIntent);
                                    // finish is called after startActivity, so this screen is
                                    // removed once the off-duty screen has been started.
                                    finish();

                            }else {
                                // getString throws if the failure reply has no "message" key,
                                // which ends in the catch with nothing shown.
                                Toast.makeText(OnDutyActivity.this,""+jsonResponse.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDialog.dismiss();

                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                            if (volleyError.getMessage() == null) {
                                Toast.makeText(OnDutyActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(OnDutyActivity.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection) , Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put("d_userid", Driver_id);
                // finalCarId is set by sendData for a single car or by the picker's send button,
                // in both cases before select_car is requested, so it is filled by the time this
                // request's params are built.
                params.put("car_id", finalCarId);

                System.out.println("SSSSSS 2 3333"+params);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,//30 seconds
                4,
                1.0f));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnDutyActivity.this);
        }

        requestQueue.add(stringRequest);

    }

    /**
     * Starts the on-duty flow: fetch the driver's cars, reserve one with select_car (chooseCar
     * directly, or choosePickedCar after the picker), then report on duty with sendOnDuty. A single
     * entry is reserved straight away if available. Several entries are filtered to the available
     * ones and shown in the picker.
     */
    private void sendData()
    {
        System.out.println("SSSSSS");

        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();

        // get_car_list returns a JSON object with "success" and a "data" array of cars. Each car's
        // fields are read by name below, and a missing key throws into the catch, which shows
        // loading_failed.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=get_car_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mDialog.dismiss();

                        System.out.println("QWERTY==>>**********"+s);

                        try {
                            JSONObject jsonResponse1 = new JSONObject(s);

                            // The comparison is case-sensitive on the string "true". Any other
                            // value shows the server's own "message" in a snackbar.
                            if(jsonResponse1.getString("success").equals("true"))
                            {
                                JSONArray array = jsonResponse1.getJSONArray("data");

                                System.out.println("Array bhai"+s+"****"+array.length());

                                // Only an array of exactly one entry takes the direct path. An
                                // empty array falls through to the multi-car branch, where the
                                // loop adds nothing and the no_car_available snackbar is shown.
                                if(array.length()==1)
                                {
                                    JSONObject jsonResponse = array.getJSONObject(0);
                                    Success = jsonResponse1.getString("success");

                                    if (Success.equals("true")) {
                                        DcarID=jsonResponse.getString("id");
                                        DcarMake=jsonResponse.getString("d_car_make");
                                        DcarModel=jsonResponse.getString("d_car_model");
                                        DcarPlate=jsonResponse.getString("d_car_plate");
                                        DcarType=jsonResponse.getString("d_car_type");
                                        DcarVin=jsonResponse.getString("d_car_vin");
                                        DcarImage=jsonResponse.getString("car_image");

                                        Did=jsonResponse.getString("d_id");

                                        if (Success.equals("true")) {

                                            // Android's JSONObject.getString converts numbers to
                                            // text, so a numeric 1 in the reply also matches "1".
                                            // Any other value counts as unavailable.
                                            if(jsonResponse.getString("car_available").equals("1"))
                                            {

                                                // These preferences are written before select_car is
                                                // sent, so DriverID, DriverStatus=true and
                                                // CarIDServer stay stored even if the reservation
                                                // then fails.
                                                editor.putString("DriverID", Did);
                                                editor.putBoolean("DriverStatus", true);
                                                editor.putString("CarIDServer", DcarID);
                                                editor.commit();

                                                // finalCarId must be set before chooseCar, because
                                                // sendOnDuty reads it when its request runs.
                                                finalCarId = DcarID;
                                                chooseCar();
                                            }
                                            else
                                            {
                                                // The only car is unavailable, so nothing is
                                                // reserved or stored and the driver stays on this
                                                // screen.
                                                Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.no_car_available), Snackbar.LENGTH_LONG);
                                                snackbar.show();
                                            }

                                        }
                                        else
                                        {
                                            Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.enter_valid_username_password), Snackbar.LENGTH_LONG);
                                            snackbar.show();
                                        }

                                    } else {
                                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.no_car_available), Snackbar.LENGTH_LONG);
                                        snackbar.show();
                                    }

                                }
                                else
                                {
                                    // Every entry overwrites the Dcar* fields and Did. Only
                                    // entries with car_available "1" are appended to the five
                                    // lists, in step, so one index names the same car in each.
                                    // The lists are emptied first, so they hold this answer only.
                                    arrayModel.clear();
                                    arrayNumber.clear();
                                    arrayType.clear();
                                    arrayCarID.clear();
                                    arrayCarImage.clear();
                                    // The loop runs over all entries, including unavailable ones,
                                    // so after it ends the Dcar fields and Did come from the last
                                    // entry in the array.
                                    for(int i = 0; i < array.length(); i++) {
                                        JSONObject jsonResponse = array.getJSONObject(i);
                                        DcarID=jsonResponse.getString("id");
                                        DcarMake=jsonResponse.getString("d_car_make");
                                        DcarModel=jsonResponse.getString("d_car_model");
                                        DcarPlate=jsonResponse.getString("d_car_plate");
                                        DcarType=jsonResponse.getString("d_car_type");
                                        DcarVin=jsonResponse.getString("d_car_vin");

                                        Did=jsonResponse.getString("d_id");
                                        DcarImage=jsonResponse.getString("car_image");

                                        // Example: entries A with "1", B with "0" and C with "1"
                                        // give lists holding A then C. Picker row 1 is A and row 2
                                        // is C, and B is skipped.
                                        if (jsonResponse.getString("car_available").equals("1"))
                                        {
                                            arrayModel.add(DcarModel);
                                            arrayNumber.add(DcarPlate);
                                            arrayType.add(DcarType);
                                            arrayCarID.add(DcarID);
                                            arrayCarImage.add(DcarImage);
                                        }

                                        System.out.println("QWERTY==>> " + DcarPlate+"**"+DcarModel);
                                        Log.e("inside for loop", ": "+DcarID);
                                    }
                                    Log.e("ARray model", ": "+arrayModel.size());

                                    // One available car out of several still goes through the
                                    // picker, so the driver must tap its row before sending. Both
                                    // non-empty branches do the same thing.
                                    if(arrayModel.size()==1)
                                    {

                                        // Did is the d_id of the last entry in the array, whether
                                        // or not that car was available. For example, with A
                                        // available and B unavailable, DriverID is set from B's
                                        // d_id.
                                        editor.putString("DriverID", Did);
                                        editor.putBoolean("DriverStatus", true);
                                        editor.commit();

                                        showCarAlert();
                                    }
                                    else if(arrayModel.size()==0)
                                    {
                                        // No available car means the picker is never opened, which
                                        // also keeps showCarAlert from reading index 0 of empty
                                        // lists.
                                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.no_car_available), Snackbar.LENGTH_LONG);
                                        snackbar.show();
                                    }
                                    else
                                    {
                                        editor.putString("DriverID", Did);
                                        editor.putBoolean("DriverStatus", true);
                                        editor.commit();

                                        showCarAlert();
                                    }
                                }

                            }
                            else
                            {
                                Snackbar snackbar = Snackbar.make(coordinatorLayout, jsonResponse1.getString("message"), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        }
                        catch (JSONException e)
                        {
                            // A JSONException at any point shows loading_failed. Lists already
                            // partly filled by the loop are kept until the next sendData clears
                            // them.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.loading_failed) , Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDialog.dismiss();

                        // This error listener uses snackbars on the coordinator layout, while
                        // sendDataOff and sendOnDuty use toasts for the same cases.
                        if (AppUtils.isNetworkAvailable(getApplicationContext()))
                        {
                            if (volleyError.getMessage() != null) {
                                Snackbar snackbar = Snackbar.make(coordinatorLayout, volleyError.getMessage().toString(), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                            else
                            {
                                Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.there_is_network_issue), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        }
                        else
                        {
                            Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                // "did" sends the Driver_id read in onCreate. base_id is the static value from
                // MainActivity, converted with String.valueOf.
                params.put("did", Driver_id);
                params.put("base_id", String.valueOf(MainActivity.base_id));
                System.out.println("SSSSSS 2 3333");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,//30 seconds
                4,
                1.0f));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnDutyActivity.this);
        }

        requestQueue.add(stringRequest);

    }

    /**
     * Builds a modal picker with three fixed rows, filled from indexes 0 to 2 of the parallel
     * lists. Any entries past the third are not shown. It reads index 0 without checking, so the
     * lists must hold at least one car, as sendData ensures before calling it.
     */
    public void showCarAlert()
    {
        System.out.println("MY CAR===>  ");
        carDialog = new Dialog(OnDutyActivity.this);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after content is added.
        carDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        carDialog.setContentView(R.layout.choose_car_layout);
        // The window is reached after setContentView, so the transparent background and
        // wrap-content size apply to the dialog's own layout.
        carDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        carDialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // The dialog cannot be cancelled with Back or by touching outside it. The only way out is
        // the send button after a row has been picked.
        carDialog.setCancelable(false);
        pickedCarId = null;

        TextView txtTitle = (TextView) carDialog.findViewById(R.id.txt_text);
        System.out.println("MY CAR1111===>  ");
        TextView car1 = (TextView) carDialog.findViewById(R.id.model1);
        TextView car2 = (TextView) carDialog.findViewById(R.id.model2);
        TextView car3 = (TextView) carDialog.findViewById(R.id.model3);
        TextView carNo1 = (TextView) carDialog.findViewById(R.id.number1);
        TextView carNo2 = (TextView) carDialog.findViewById(R.id.number2);
        TextView carNo3 = (TextView) carDialog.findViewById(R.id.number3);

        TextView carName1 = (TextView) carDialog.findViewById(R.id.carName1);
        TextView carName2 = (TextView) carDialog.findViewById(R.id.carName2);
        TextView carName3 = (TextView) carDialog.findViewById(R.id.carName3);

        TextView txtSend = (TextView) carDialog.findViewById(R.id.txt_send);

        RelativeLayout lay1 = (RelativeLayout) carDialog.findViewById(R.id.layout_car1);
        RelativeLayout lay2 = (RelativeLayout) carDialog.findViewById(R.id.layout_car2);
        RelativeLayout lay3 = (RelativeLayout) carDialog.findViewById(R.id.layout_car3);

        final ImageView image1 = (ImageView) carDialog.findViewById(R.id.img1);
        final ImageView image2 = (ImageView) carDialog.findViewById(R.id.img2);
        final ImageView image3 = (ImageView) carDialog.findViewById(R.id.img3);

        System.out.println("MY CAR2222===>  ");

        ImageView imageCar1 = (ImageView) carDialog.findViewById(R.id.image1);
        ImageView imageCar2 = (ImageView) carDialog.findViewById(R.id.image2);
        ImageView imageCar3 = (ImageView) carDialog.findViewById(R.id.image3);



        // The third row's model and plate views are styled only in the three-car branch below,
        // because that is the only case where they are shown.
        txtTitle.setTypeface(font1);
        txtSend.setTypeface(font1);
        car1.setTypeface(font1);
        car2.setTypeface(font1);
        carNo1.setTypeface(font1);
        carNo2.setTypeface(font1);
        carName1.setTypeface(font1);

        carName2.setTypeface(font1);
        carName3.setTypeface(font1);

        // Row 1 is always filled from index 0 of each list, which keeps its model, plate, type and
        // image for the same car.
        car1.setText(arrayModel.get(0).toString());
        carNo1.setText(getResources().getString(R.string.plate_no)+" "+arrayNumber.get(0).toString());
        carName1.setText(arrayType.get(0).toString());
        System.out.println("MY CAR333===>  "+arrayModel.size());
        // Glide loads the image URL from the list into the view asynchronously, so the dialog
        // opens without waiting for the picture.
        Glide.with(this).load(arrayCarImage.get(0)).into(imageCar1);

        // Example: with two cars, row 2 is made visible and filled from index 1, and row 3 is left
        // as the layout defines it.
        if(arrayModel.size()>=2)
        {
            System.out.println("MY CAR4444444===>  ");
            lay2.setVisibility(View.VISIBLE);
            car2.setText(arrayModel.get(1).toString());
            carNo2.setText(getResources().getString(R.string.plate_no)+" "+arrayNumber.get(1).toString());
            carName2.setText(arrayType.get(1).toString());
            Glide.with(this).load(arrayCarImage.get(1)).into(imageCar2);
        }
        // The third row is filled when three or more cars are listed.
        if(arrayModel.size()>=3)
        {
            System.out.println("MY CAR55555===>  ");
            lay2.setVisibility(View.VISIBLE);
            lay3.setVisibility(View.VISIBLE);
            car3.setTypeface(font1);
            carNo3.setTypeface(font1);
            car3.setText(arrayModel.get(2).toString());
            carNo3.setText(getResources().getString(R.string.plate_no)+" "+arrayNumber.get(2).toString());
            carName3.setText(arrayType.get(2).toString());
            Glide.with(this).load(arrayCarImage.get(2)).into(imageCar3);
        }

        // A row tap only records the choice and marks it with the filled circle, while the other
        // two rows get the outline circle. Nothing is sent until the send button is pressed.
        lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedCarId = arrayCarID.get(0).toString();
                image1.setImageResource(R.drawable.blue_circle);
                image2.setImageResource(R.drawable.blue_line_circle);
                image3.setImageResource(R.drawable.blue_line_circle);
            }
        });

        lay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 matches row 2, which this code fills only when at least two cars are
                // listed.
                pickedCarId = arrayCarID.get(1).toString();
                image2.setImageResource(R.drawable.blue_circle);
                image1.setImageResource(R.drawable.blue_line_circle);
                image3.setImageResource(R.drawable.blue_line_circle);
            }
        });

        lay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 matches row 3, which this code fills only when at least three cars are
                // listed.
                pickedCarId = arrayCarID.get(2).toString();
                image3.setImageResource(R.drawable.blue_circle);
                image2.setImageResource(R.drawable.blue_line_circle);
                image1.setImageResource(R.drawable.blue_line_circle);
            }
        });

        // pickedCarId is cleared when the dialog opens, so only a car picked in this dialog counts.
        txtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a tap on any row, pickedCarId is still null, so the dialog stays open
                // and asks the driver to select a car.
                if (pickedCarId == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_car), Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The dialog is closed before the request starts, so the loading dialog from
                    // choosePickedCar does not appear on top of the picker.
                    carDialog.dismiss();
                    // finalCarId is set before choosePickedCar so that sendOnDuty sends the same car
                    // that select_car reserves.
                    finalCarId = pickedCarId;
                    choosePickedCar();
                }
            }
        });

        carDialog.show();
    }

    /**
     * Reserves the car picked in the dialog (pickedCarId) via select_car, stores it as CarIDServer on
     * success, then reports on duty.
     */
    private void choosePickedCar()
    {
        System.out.println("SSSSSS");

        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=select_car",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mDialog.dismiss();
                        System.out.println("SSS******************SSS 2 "+s);
                        try {

                            // select_car replies with a JSON array whose first object holds
                            // success and message, unlike the object replies of the other flags.
                            // An empty array makes getJSONObject(0) throw, and the catch only
                            // prints the trace.
                            JSONArray array = new JSONArray(s);
                            JSONObject jsonResponse = array.getJSONObject(0);

                            Success = jsonResponse.getString("success");

                            if (Success.equals("true")) {

                                // The picker is already closed, so pickedCarId cannot change after
                                // the request and still names the car that was reserved. It equals
                                // the finalCarId that sendOnDuty sends.
                                editor.putString("CarIDServer", pickedCarId);
                                editor.commit();

                                // On duty is reported only after the reservation succeeds. A
                                // failed select_car leaves the driver on this screen with a
                                // snackbar.
                                sendOnDuty();

                            }else {

                                // The server's exact "No Car is available" text, in any letter
                                // case, is replaced with the localized no_car_available string.
                                // Any other message is shown as the server sent it.
                                if(jsonResponse.getString("message").equalsIgnoreCase("No Car is available"))
                                {
                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.no_car_available), Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                                else
                                {
                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, jsonResponse.getString("message"), Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDialog.dismiss();

                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                            if (volleyError.getMessage() == null) {
                                Toast.makeText(OnDutyActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(OnDutyActivity.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection) , Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                // pickedCarId cannot be null here, because the send button only calls
                // choosePickedCar after its null check passes.
                params.put("car_id", pickedCarId);
                System.out.println("SSS*************#############*****SSS 2 "+params);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,//30 seconds
                4,
                1.0f));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnDutyActivity.this);
        }

        requestQueue.add(stringRequest);
    }
    /**
     * Single-car counterpart of choosePickedCar, reserving DcarID chosen in sendData.
     */
    private void chooseCar()
    {
        System.out.println("SSSSSS");

        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=select_car",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mDialog.dismiss();
                        System.out.println("SSS******************SSS 2 "+s);
                        try {

                            // Same array-shaped reply as in choosePickedCar. An empty array ends in the
                            // catch with nothing shown.
                            JSONArray array = new JSONArray(s);
                            JSONObject jsonResponse = array.getJSONObject(0);

                            Success = jsonResponse.getString("success");

                            if (Success.equals("true")) {

                                // DcarID still holds the single car parsed by sendData, the same
                                // value put into finalCarId before this request, so the stored car
                                // and the on-duty car match.
                                editor.putString("CarIDServer", DcarID);
                                editor.commit();

                                sendOnDuty();

                            }else {

                                if(jsonResponse.getString("message").equalsIgnoreCase("No Car is available"))
                                {
                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.no_car_available), Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                                else
                                {
                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, jsonResponse.getString("message"), Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDialog.dismiss();

                        if (AppUtils.isNetworkAvailable(getApplicationContext()))
                        {
                            // Unlike choosePickedCar's error listener, this one shows snackbars
                            // instead of toasts, with the same three cases.
                            if (volleyError.getMessage() == null)
                            {
                                Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.please_try_again), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            } else
                            {
                                Snackbar snackbar = Snackbar.make(coordinatorLayout, volleyError.getMessage().toString(), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        }
                        else
                        {
                            Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                // DcarID was set by the single-car path in sendData before chooseCar was called,
                // so it is filled when Volley builds these params.
                params.put("car_id", DcarID);
                System.out.println("SSS*************#############*****SSS 2 "+params);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,//30 seconds
                4,
                1.0f));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnDutyActivity.this);
        }

        requestQueue.add(stringRequest);
    }
}
