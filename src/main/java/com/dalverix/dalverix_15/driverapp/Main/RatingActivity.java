/*
 * Shows the fare and customer name for a finished trip and lets the driver rate the customer with
 * a star bar and a comment, or go off duty. onCreate reads the driver and car ids from shared
 * preferences and the trip, customer, name and fare from the launching intent's extras. Those
 * fields feed the request parameters of both SendData and sendDataOff. Each request shows a
 * loading dialog the user can't cancel and goes onto the shared requestQueue. A reply whose
 * "success" is "true" moves on: SendData opens OffDutyActivity, and sendDataOff resets the locale
 * and opens LoginActivity; any other outcome leaves the driver here with a toast.
 */
package com.dalverix.dalverix_15.driverapp.Main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;
import com.dalverix.dalverix_15.driverapp.Utils.AppUtils;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingActivity extends AppCompatActivity {

    /**
     * All of these are bound in init; txtDollar, txtText and txtRate are only given a font and
     * never get new text.
     */
    TextView txtLogo, txtDollar, txtText, txtRate, txtName, txtRupees, txtSubmit;

    ImageView imagebtnSetting, imagebtnLogout,logo;
    Typeface font1, font2;

    RatingBar ratingBar;

    EditText comment;

    /**
     * Holds the "success" value of the most recent reply from either request; it is overwritten on
     * each response and only compared inside that same callback.
     */
    String Success;
    String Driver_id;
    String CarID;
    /**
     * commentText is filled by the submit click; the other five come from intent extras and stay
     * null when the activity starts with no extras.
     */
    String commentText, cLast_name, cName, TRIP_ID, CUST_ID, cFare;

    /**
     * Made once from prefs in onCreate and used only by the logout click to store DriverStatus.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    // One request queue for this screen, made on first use.
    RequestQueue requestQueue;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.driver_rating);
        // init has to run here, after setContentView and before the setTypeface calls below,
        // because it loads font1 and font2 and binds every view those calls use.
        init();

        prefs = getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Driver_id falls back to null when the key is missing, while CarID below falls back to an
        // empty string.
        Driver_id = prefs.getString("DriverID", null);


        txtLogo.setTypeface(font2);
        txtDollar.setTypeface(font1);
        txtRupees.setTypeface(font1);
        txtText.setTypeface(font1);
        txtRate.setTypeface(font1);
        txtName.setTypeface(font1);
        txtSubmit.setTypeface(font1);


        CarID = prefs.getString("CarIDServer", "");
        // Without extras the name and fare labels keep their layout text and TRIP_ID and CUST_ID
        // stay null, yet both are still sent by the requests.
        if (getIntent().getExtras() != null) {

            cName = getIntent().getExtras().getString("CName");
            cLast_name = getIntent().getExtras().getString("CLast_name");
            cFare = getIntent().getExtras().getString("CFare");

            TRIP_ID = getIntent().getExtras().getString("trip_id");
            CUST_ID = getIntent().getExtras().getString("cid");


            // A fare extra of "12.50" shows as "$ 12.50"; a missing CFare key gives null, which
            // string concatenation prints as "$ null".
            txtRupees.setText("$ " + cFare);
            txtName.setText(cName + " " + cLast_name);

            System.out.println("DDDD MY  NOT5454***+6/Y4"+cName+cLast_name+cFare);
        }

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // commentText holds the comment box text, not the RatingBar value. It is sent as
                // "comment" in SendData.
                commentText = comment.getText().toString();

                // The network check comes first, so offline a tap only shows a toast and no dialog
                // or request is created.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    SendData();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet_conn), Toast.LENGTH_LONG ).show();
                }

            }
        });

        // Opens AccountActivity on top of this screen without finishing it, so back returns here.
        imagebtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);

                System.out.println("RATEEEE==>  "+commentText);

            }

        });

        imagebtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // DriverStatus is stored as false and committed before the request is sent, so it
                // stays false even if the d_duty call later fails.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    editor.putBoolean("DriverStatus", false);
                    editor.commit();
                    sendDataOff();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet_conn), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Sends the d_duty call with a fixed status of "0" for this driver, car, trip and customer.
     * Because the dialog can't be cancelled, it closes only in one of the two listeners below.
     */
    private void sendDataOff() {
        System.out.println("SSSSSS");

        final SimpleArcDialog mDialog;
        mDialog = new SimpleArcDialog(RatingActivity.this);
        ArcConfiguration configuration = new ArcConfiguration(
                getApplicationContext());
        int colors[] = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(colors);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        // If show throws, the exception is only printed and the request is still queued.
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API+"?flag=d_duty",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // A failure to dismiss is printed and doesn't stop the reply from
                            // being handled.
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.e("RatingActivity", "d_duty res: " + s);
                        try {
                            // A reply that isn't JSON, or has no "success" key, throws
                            // JSONException, which is only printed: no toast, no navigation, and
                            // the driver stays on this screen.
                            JSONObject jsonResponse = new JSONObject(s);

                            Success = jsonResponse.getString("success");

                            // Android's JSONObject.getString turns a JSON boolean into text, so
                            // both "true" and true pass this check.
                            if (Success.equals("true")) {

                                // The default Locale and the base context's configuration are both
                                // switched to MyApplication.sDefSystemLanguage before the login
                                // screen starts, so it opens in that language.
                                Locale  myLocale = new Locale(MyApplication.sDefSystemLanguage);
                                Locale.setDefault(myLocale);
                                Configuration config = new Configuration();
                                config.locale = myLocale;
                                getBaseContext().getResources().updateConfiguration(config,
                                        getBaseContext().getResources().getDisplayMetrics());
                                Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(mainIntent);
                                // finish removes this screen, so going back from the login screen
                                // doesn't return here.
                                finish();

                            } else {
                                Toast.makeText(RatingActivity.this, getResources().getString(R.string.failed), Toast.LENGTH_LONG).show();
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

                        // With the network up, the error's own message is shown, or a generic
                        // retry text when it has none; with the network down, a connection message
                        // is shown instead.
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                            if (volleyError.getMessage() == null) {
                                Toast.makeText(RatingActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(RatingActivity.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();

                params.put("d_userid", Driver_id);
                params.put("status", "0");
                params.put("car_id", CarID);
                params.put("trip_id", TRIP_ID);
                params.put("cid", CUST_ID);

                Log.e("RatingActivity", "d_duty params:  "+params);

                return params;
            }
        };
        // Volley adds timeout times multiplier to the timeout on each retry, so a multiplier of
        // 1.0 doubles it: 30 s, 60 s, 120 s, 240 s, then 480 s, over at most five attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        // The queue is created on the first call and then shared by both requests, so repeated
        // taps reuse one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

    }

    /**
     * Loads both fonts from the app's assets and binds every view. It must run after
     * setContentView, since findViewById searches the layout set there.
     */
    public void init () {

        font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");
        font2 = Typeface.createFromAsset(getAssets(), "ethnocentric.ttf");

        txtLogo = (TextView) findViewById(R.id.txt_logo);
        txtDollar = (TextView) findViewById(R.id.txt_dollar);
        txtRupees = (TextView) findViewById(R.id.txt_rupees);
        txtText = (TextView) findViewById(R.id.txt_text);
        txtRate = (TextView) findViewById(R.id.txt_rate);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtSubmit = (TextView) findViewById(R.id.txt_submit);

        ratingBar = (RatingBar) findViewById(R.id.rating_bar);

        imagebtnSetting = (ImageView) findViewById(R.id.imagebtn_setting);
        imagebtnLogout = (ImageView) findViewById(R.id.imagebtn_logout);

        logo = (ImageView) findViewById(R.id.logo);
        comment = (EditText) findViewById(R.id.comment);
    }

    /**
     * Posts the rating_d call with the star count, the comment and the same driver, car, trip and
     * customer ids as sendDataOff. Dialog, retry and error handling match that method.
     */
    public void SendData() {
        System.out.println("SSSSSS");

        final SimpleArcDialog mDialog;
        mDialog = new SimpleArcDialog(RatingActivity.this);
        ArcConfiguration configuration = new ArcConfiguration(
                getApplicationContext());
        int colors[] = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(colors);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API+"?flag=rating_d",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // As in sendDataOff, a malformed reply is only printed and the screen
                            // stays open.
                            JSONObject jsonResponse = new JSONObject(s);

                            Success = jsonResponse.getString("success");

                            if (Success.equals("true")) {

                                Intent mainIntent = new Intent(getApplicationContext(), OffDutyActivity.class);
                                // CLEAR_TOP closes any activities above an existing
                                // OffDutyActivity in the task, instead of stacking a new copy on
                                // top of this one.
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);
                                finish();

                                Toast.makeText(RatingActivity.this, getResources().getString(R.string.rating_successfull), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(RatingActivity.this, getResources().getString(R.string.failed), Toast.LENGTH_LONG).show();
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
                                Toast.makeText(RatingActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(RatingActivity.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The int cast drops any fraction, so 3.5 stars are sent as "3" and 0.5 as "0".
                Map<String, String> params = new Hashtable<String, String>();

                // "ratingbox" is the stars given, as a whole number. The comment text comes from
                // the field filled in the submit click.
                params.put("ratingbox", String.valueOf((int) ratingBar.getRating()));
                // An empty comment box sends an empty string; commentText is always set by the
                // submit click before SendData runs.
                params.put("comment", commentText);
                params.put("d_userid", Driver_id);
                params.put("car_id", CarID);
                params.put("trip_id", TRIP_ID);
                params.put("cid", CUST_ID);
                System.out.println("SSSSSS 2 3333*******"+params);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

    }

    @Override
    public void onBackPressed() {

        // Back leads to the same CLEAR_TOP jump to OffDutyActivity as a successful rating, but no
        // rating is sent.
        Intent mainIntent = new Intent(getApplicationContext(), OffDutyActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();

        super.onBackPressed();
    }
}
