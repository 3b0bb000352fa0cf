/*
 * Decides, behind a two-second splash screen, which screen a returning driver lands on: login, on
 * duty, off duty, or an active trip. onCreate caches the device id and loads the stored trip rows,
 * then calls runActivity. A stored trip row triggers a background re-login that resumes the trip.
 * A pending StartTripStatus flag instead posts an off-duty report. Otherwise continueAfterSplash
 * picks login() or loginOnDuty() from the saved driver flags. Every branch sends a Volley POST to
 * the API endpoint, and the reply decides which activity to start. State is shared through the
 * fields and the "MyShredPref" SharedPreferences, which runActivity must fill before
 * continueAfterSplash reads them.
 */
package com.dalverix.dalverix_15.driverapp;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.dalverix_15.driverapp.Database.DatabaseHelper;
import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.Main.MyApplication;
import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.OnDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.StartTrip;
import com.dalverix.dalverix_15.driverapp.Utils.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher activity whose fields are loaded in onCreate and runActivity, then read by the request
 * callbacks; the static members are also reachable from other classes without an instance.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Application context stored in onCreate, so it can outlive this activity instead of pinning
     * it in memory.
     */
    public static Context context;
    /**
     * Sent as the base_id parameter by every login and language request.
     */
    public static int base_id = 53;
    /**
     * Request endpoint, taken from the JVM system property driverapp.api and falling back to the
     * built-in address when the property is unset; each call appends a ?flag= query that selects
     * the server action.
     */
    public static String API = System.getProperty("driverapp.api", "http://api.example/driver_api/index.php");
    /**
     * Shared by every instance because it is static; getSocket creates it on first use.
     */
    static Socket mSocket;
    static Socket socket_test;
    /**
     * Socket server address, overridable through the driverapp.socket system property.
     */
    public static String socketAdderess = System.getProperty("driverapp.socket", "http://203.0.113.10:8081");
    SharedPreferences.Editor editor;
    /**
     * Loaded by runActivity from CarIDServer and sent as car_id by sendDataOff.
     */
    String CarID;
    /**
     * Holds the last success value parsed from a d_duty reply.
     */
    String Success;
    /**
     * Locally stored trip rows; a non-empty list makes runActivity resume a trip via
     * loginStartTrip, which reads row 0.
     */
    ArrayList<HashMap<String, String>> appdata = new ArrayList<>();
    DatabaseHelper db;
    /**
     * Starts as "" so that equals() in continueAfterSplash never runs on null; runActivity
     * overwrites it from preferences.
     */
    String DriverOnDuty = "";
    /**
     * Boxed flag that is null until runActivity reads DriverStatus, so it must be loaded before
     * continueAfterSplash unboxes it.
     */
    Boolean status;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Request code that checkAndRequestPermissions passes with its permission request, and which
     * onRequestPermissionsResult receives back.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    SharedPreferences prefs, prefs1;
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version guard; the flag is required
        // for the colour to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        setContentView(R.layout.splash_screen);
        // Publishes the application context through the static field before any request is queued.
        context = getApplicationContext();
        MyApplication.getLanguage();
        db = new DatabaseHelper(MainActivity.this);
        prefs = getSharedPreferences("MyShredPref", MODE_PRIVATE);
        editor = prefs.edit();
        // Read before runActivity, which chooses its branch from whether this list holds any rows.
        appdata = db.getAppdata();

        // Caches the Settings ANDROID_ID once, so later launches reuse the stored value; the login
        // requests send it as device_id.
        if (prefs.getString("android_id", null) == null) {
            String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            editor.putString("android_id", android_id);
            editor.apply();
        }

        // Must run after prefs, editor and appdata are set, because every branch uses them.
        runActivity();
    }

    public void continueAfterSplash() {
        // Posts to a Handler on the main thread, so the 2000 ms splash delay leaves the UI
        // responsive and the navigation runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // No saved login (DriverStatus false) goes straight to LoginActivity; the
                // saved-credential checks below are skipped.
                if (!status) {
                    Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(mainIntent);
                    finish();
                } else {
                    // runActivity reads CarID with "" as its default, so a missing key still
                    // reaches the DriverOnDuty test. On that path only the exact string "true"
                    // selects loginOnDuty.
                    if (CarID != null) {
                        if (DriverOnDuty.equals("true")) {
                            loginOnDuty();
                        } else {
                            login();
                        }
                    } else {
                        login();
                    }
                }
            }
        }, 2000);
    }

    /**
     * Returns true only when every listed permission is already granted. Otherwise it asks for all
     * the missing ones in one system dialog and returns false at once; the answers arrive later in
     * onRequestPermissionsResult. requestPermissions exists from API 23, which the TargetApi
     * annotation marks. When some are missing, a rationale message is built from the labels
     * collected in permissionsNeeded, and the same request is made either way.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private Boolean checkAndRequestPermissions() {
        Boolean allGranted =true;
        System.out.println("ZZZZZZZZZZ");
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        // Each call adds the permission to permissionsList when it is not granted. A false return,
        // meaning not granted and no rationale to show, also records a label in permissionsNeeded.
        if (!addPermission(permissionsList, Manifest.permission.INTERNET)){
            permissionsNeeded.add("INTERNET");
        }if (!addPermission(permissionsList, Manifest.permission.ACCESS_NETWORK_STATE))
            permissionsNeeded.add("READ_CONTACTS");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("READ_PHONE_STATE");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
            permissionsNeeded.add("WRITE_CONTACTS");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("READ_EXTERNAL_STORAGE");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_WIFI_STATE))
            permissionsNeeded.add("SET_DEBUG_APP");
        // Re-checks fine location, overwriting the running result. When that permission is
        // missing, this call adds it to permissionsList a second time.
        allGranted=addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION);


        if (permissionsList.size() >= 1) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = getResources().getString(R.string.you_need_grant_access) + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                // Non-blocking: the system shows the dialog after this method returns.
                requestPermissions(
                        permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                allGranted=false;

                return allGranted;
            }
            requestPermissions(
                    permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            allGranted=false;
            return allGranted;
        }

        return allGranted;
    }

    /**
     * Returns true when the permission is granted, or when it is missing but the system says a
     * rationale should be shown. Returns false only for a missing permission with no rationale,
     * the usual state before the first request or after "don't ask again". A missing permission is
     * always appended to permissionsList.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(MainActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Consulted only for permissions that are not yet granted.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
            else {
                return true;
            }
        }

        return true;
    }


    /**
     * Receives the grant results for requests made with REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS; the
     * body takes no action on them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    /**
     * Builds two fixed coordinate points and returns Location.distanceTo between them, in metres.
     * Its only caller in this class writes the value to the log in runActivity.
     */
    public static float distanceBetween() {
        Location loc1 = new Location("");
        loc1.setLatitude(21.1458);
        loc1.setLongitude(79.088155);
        Location loc2 = new Location("");
        loc2.setLatitude(21.227531);
        loc2.setLongitude(79.190083);

        return loc1.distanceTo(loc2);
    }

    // Method to get the Instance of Socket connection
    public Socket getSocket() {
        // Lazy creation on the static field: every caller after the first gets the same Socket. If
        // IO.socket throws, the field stays null, null is returned, and the next call tries again.
        if (mSocket == null) {
            try {
                Log.e("Socket", "getSocket");
                // Only builds the client for socketAdderess; no connect() call is made here.
                mSocket = IO.socket(socketAdderess);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("error connecting", "to server");
            }
        }
        return mSocket;
    }

    /**
     * Reports the driver off duty (status "0") for CarID and the saved DriverID. On a "true"
     * success reply it opens LoginActivity and finishes; on any other reply it shows a failure
     * toast. runActivity calls this only after checking that DriverID is set.
     */
    private void sendDataOff() {
        System.out.println("SSSSSS");
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = new int[]{Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};

        configuration.setColors(col);
        // Not cancellable, so the user cannot leave the splash screen while the request is
        // pending; both callbacks dismiss the dialog.
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));

        mDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API + "?flag=d_duty",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mDialog.dismiss();
                        Log.e("MainActivity", "d_duty res: " + s);
                        try {
                            JSONObject jsonResponse = new JSONObject(s);
                            Success = jsonResponse.getString("success");

                            // A reply without a success key throws JSONException, which is only
                            // logged, so the activity stays on the splash screen.
                            if (Success.equals("true")) {
                                Intent mainIntentz = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(mainIntentz);
                                finish();
                            } else {
                                Toast.makeText(MainActivity.this,getResources().getString(R.string.failed),Toast.LENGTH_LONG).show();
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
                            // With a network available, a Volley error that has no message shows
                            // the generic retry text; otherwise the raw message is shown. With no
                            // network, the connection warning is shown.
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(MainActivity.this,getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MainActivity.this,volleyError.getMessage().toString(),Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so DriverID and CarID must be non-null when
                // Volley builds the body; runActivity checks DriverID before calling and reads
                // CarID with a "" default.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("d_userid", prefs.getString("DriverID", null));
                params.put("status", "0");
                params.put("car_id", CarID);

                Log.e("MainActivity", "d_duty params: " + params);

                return params;
            }
        };
        // 30 s initial timeout, 4 retries, backoff multiplier 1. Volley grows the timeout by
        // timeout × multiplier after each failure, so the five attempts wait 30, 60, 120, 240 and
        // 480 s before onErrorResponse fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1f));
        // Creates a new request queue for each call instead of sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Logs in again with the saved credentials for a driver who is not on duty. A single-element
     * reply with success "true" and car_available "1" opens OnDutyActivity. Any other
     * single-element reply, a parse error or a network error sends the driver to LoginActivity;
     * only the single-element failures also clear DriverStatus. A reply array whose length is not
     * 1 also opens OnDutyActivity.
     */
    public void login() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API + "?flag=d_login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("login response", "" + s);
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            // Exactly one element is read as a login result. Any other length,
                            // including an empty array, is handled by the else branch at the end.
                            if (jsonArray.length() == 1) {
                                JSONObject jsonResponse = jsonArray.getJSONObject(0);
                                String success = jsonResponse.getString("success");
                                if (success.equals("true")) {
                                    if (success.equals("true")) {
                                        // car_available is compared as a string, so "1" passes and
                                        // a numeric 1 in the JSON also passes through getString;
                                        // any other value means no car.
                                        if (jsonResponse.getString("car_available").equals("1")) {
                                            Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
                                            startActivity(onduty);
                                            finish();
                                        }else {
                                            Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                                            startActivity(mainIntent);
                                            // Clearing DriverStatus makes the next launch go
                                            // straight to LoginActivity from continueAfterSplash.
                                            // This activity is not finished, so it stays on the
                                            // back stack.
                                            editor.putBoolean("DriverStatus", false);
                                            editor.commit();
                                        }
                                    } else {
                                        Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                                        startActivity(mainIntent);
                                        editor.putBoolean("DriverStatus", false);
                                        editor.commit();
                                    }
                                } else {
                                    Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                                    startActivity(mainIntent);
                                    editor.putBoolean("DriverStatus", false);
                                    editor.commit();
                                }

                            } else {
                                // Example: a reply of "[]" has length 0 and lands here, opening
                                // OnDutyActivity without any success check.
                                Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
                                startActivity(onduty);
                                finish();
                            }

                        } catch (JSONException e) {
                            // Reached when the body is not a JSON array or lacks a success key;
                            // nothing is changed before this commit, so it writes no new values.
                            Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(mainIntent);
                            editor.commit();
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or server failure opens LoginActivity but keeps DriverStatus,
                        // so the next launch tries the saved login again.
                        Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(mainIntent);
                        volleyError.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("d_username", prefs.getString("DriverUser", null));
                params.put("d_password", prefs.getString("DriverPass", null));
                // A missing push token is sent as "" because the Hashtable would throw on null.
                // DriverUser, DriverPass and android_id must likewise be stored, or getParams
                // throws.
                String regId = FirebaseInstanceId.getInstance().getToken();
                params.put("regid", regId == null ? "" : regId);
                params.put("base_id", String.valueOf(base_id));
                params.put("device_type", "android");
                params.put("device_id", prefs.getString("android_id", null));
                System.out.println("SSSSSS 2 3333");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1f));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Same d_login request and reply handling as login(), but for a driver saved as on duty.
     * Success, or a reply whose array length is not 1, opens OffDutyActivity. Failures go to
     * LoginActivity, clearing DriverStatus only when the reply has a single element.
     */
    public void loginOnDuty() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API + "?flag=d_login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("QWERTY==>> **********" + "" + s);
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            System.out.println("QWERTY==>> **********" + "" + s + "****" + jsonArray.length());
                            if (jsonArray.length() == 1) {
                                JSONObject jsonResponse = jsonArray.getJSONObject(0);
                                String success = jsonResponse.getString("success");
                                if (success.equals("true")) {
                                    if (success.equals("true")) {
                                        // Unlike login(), no car_available check is made here.
                                        Intent onduty = new Intent(getApplicationContext(), OffDutyActivity.class);
                                        startActivity(onduty);
                                        finish();
                                    } else {
                                        Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                                        startActivity(mainIntent);
                                        editor.putBoolean("DriverStatus", false);
                                        editor.commit();
                                    }
                                } else {
                                    Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                                    startActivity(mainIntent);
                                    editor.putBoolean("DriverStatus", false);
                                    editor.commit();

                                }
                            } else {
                                // Example: a two-element reply array skips the success check and
                                // still opens OffDutyActivity.
                                Intent onduty = new Intent(getApplicationContext(), OffDutyActivity.class);
                                startActivity(onduty);
                                finish();
                            }

                        } catch (JSONException e) {
                            Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(mainIntent);
                            editor.commit();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(mainIntent);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("d_username", prefs.getString("DriverUser", null));
                params.put("d_password", prefs.getString("DriverPass", null));
                String regId = FirebaseInstanceId.getInstance().getToken();
                params.put("regid", regId == null ? "" : regId);
                params.put("base_id", String.valueOf(base_id));
                params.put("device_type", "android");
                params.put("device_id", prefs.getString("android_id", null));
                System.out.println("SSSSSS 2 3333");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1f));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Resumes a stored trip. After the d_login request succeeds, or its reply array length is not
     * 1, it passes the first stored trip row to StartTrip as extras and mirrors the same fields
     * into preferences. runActivity calls this only when appdata has at least one row, so get(0)
     * is in range.
     */
    public void loginStartTrip() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API + "?flag=d_login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("res starttrip login", "" + s);
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            if (jsonArray.length() == 1) {
                                JSONObject jsonResponse = jsonArray.getJSONObject(0);
                                String success = jsonResponse.getString("success");
                                if (success.equals("true")) {
                                    if (success.equals("true")) {
                                        Intent mainIntent = new Intent(getApplicationContext(), StartTrip.class);
                                        // Each missing column in the row gives a null extra; only
                                        // row 0 is used, whatever the size of the list.
                                        mainIntent.putExtra("CAddress", appdata.get(0).get("CAddress"));
                                        mainIntent.putExtra("CLong", appdata.get(0).get("CLong"));
                                        mainIntent.putExtra("CName", appdata.get(0).get("CName"));
                                        mainIntent.putExtra("CLast_name", appdata.get(0).get("CLast_name"));
                                        mainIntent.putExtra("CLat", appdata.get(0).get("CLat"));
                                        mainIntent.putExtra("CId", appdata.get(0).get("CId"));
                                        mainIntent.putExtra("CDAddress", appdata.get(0).get("CDAddress"));
                                        mainIntent.putExtra("CDLong", appdata.get(0).get("CDLong"));
                                        mainIntent.putExtra("CDLat", appdata.get(0).get("CDLat"));

                                        // The same nine fields are also saved under identical
                                        // preference keys.
                                        editor.putString("CAddress", appdata.get(0).get("CAddress"));
                                        editor.putString("CLong", appdata.get(0).get("CLong"));
                                        editor.putString("CName", appdata.get(0).get("CName"));
                                        editor.putString("CLast_name", appdata.get(0).get("CLast_name"));
                                        editor.putString("CLat", appdata.get(0).get("CLat"));
                                        editor.putString("CId", appdata.get(0).get("CId"));
                                        editor.putString("CDAddress", appdata.get(0).get("CDAddress"));
                                        editor.putString("CDLong", appdata.get(0).get("CDLong"));
                                        editor.putString("CDLat", appdata.get(0).get("CDLat"));
                                        // Both condition flags are reset to false for the resumed
                                        // trip.
                                        editor.putBoolean("COUNT_OF_TWO_CONDITION", false);
                                        editor.putBoolean("COUNT_OF_TWO_CONDITION2", false);
                                        // commit() writes synchronously, so the values are on disk
                                        // before StartTrip starts and reads them.
                                        editor.commit();
                                        startActivity(mainIntent);
                                        finish();
                                    } else {
                                        Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                                        startActivity(mainIntent);
                                        editor.putBoolean("DriverStatus", false);
                                        editor.commit();
                                    }
                                } else {
                                    Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                                    startActivity(mainIntent);
                                    editor.putBoolean("DriverStatus", false);
                                    editor.commit();

                                }
                            } else {
                                // Same hand-off as the success branch; a reply array whose length
                                // is not 1 is treated as a successful login.
                                Intent mainIntent = new Intent(getApplicationContext(), StartTrip.class);
                                mainIntent.putExtra("CAddress", appdata.get(0).get("CAddress"));
                                mainIntent.putExtra("CLong", appdata.get(0).get("CLong"));
                                mainIntent.putExtra("CName", appdata.get(0).get("CName"));
                                mainIntent.putExtra("CLast_name", appdata.get(0).get("CLast_name"));
                                mainIntent.putExtra("CLat", appdata.get(0).get("CLat"));
                                mainIntent.putExtra("CId", appdata.get(0).get("CId"));
                                mainIntent.putExtra("CDAddress", appdata.get(0).get("CDAddress"));
                                mainIntent.putExtra("CDLong", appdata.get(0).get("CDLong"));
                                mainIntent.putExtra("CDLat", appdata.get(0).get("CDLat"));

                                editor.putString("CAddress", appdata.get(0).get("CAddress"));
                                editor.putString("CLong", appdata.get(0).get("CLong"));
                                editor.putString("CName", appdata.get(0).get("CName"));
                                editor.putString("CLast_name", appdata.get(0).get("CLast_name"));
                                editor.putString("CLat", appdata.get(0).get("CLat"));
                                editor.putString("CId", appdata.get(0).get("CId"));
                                editor.putString("CDAddress", appdata.get(0).get("CDAddress"));
                                editor.putString("CDLong", appdata.get(0).get("CDLong"));
                                editor.putString("CDLat", appdata.get(0).get("CDLat"));
                                editor.putBoolean("COUNT_OF_TWO_CONDITION", false);
                                editor.putBoolean("COUNT_OF_TWO_CONDITION2", false);
                                editor.commit();
                                startActivity(mainIntent);
                                finish();
                            }

                        } catch (JSONException e) {
                            Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(mainIntent);
                            editor.commit();
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(mainIntent);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("d_username", prefs.getString("DriverUser", null));
                params.put("d_password", prefs.getString("DriverPass", null));
                String regId = FirebaseInstanceId.getInstance().getToken();
                params.put("regid", regId == null ? "" : regId);
                params.put("base_id", String.valueOf(base_id));
                params.put("device_type", "android");
                params.put("device_id", prefs.getString("android_id", null));
                // only the parameter names are logged, never the credentials
                Log.e("login startrip params", "" + params.keySet());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1f));
        RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
        requestQueue.add(stringRequest);

    }

    /**
     * Applies a UI language, then always opens OnDutyActivity and finishes. With no stored
     * "language" preference, it asks the server for the base's languages and applies the first one
     * listed. The server reply is never saved to preferences here, so the next call asks again. A
     * stored value is applied locally without any request. No caller appears in this class.
     */
    private void getLanguage() {
        if (prefs.getString("language", null) == null) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, API + "?flag=language", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("language response", "" + response);
                            try {
                                JSONObject jsob = new JSONObject(response);

                                // Requires status true and a non-empty data array; anything else
                                // skips the locale change but still navigates.
                                if (jsob.getBoolean("status") && (jsob.getJSONArray("data").length() > 0)) {
                                    JSONArray jsArray = jsob.getJSONArray("data");

                                    // The first array entry is a comma-separated list, and its
                                    // first item becomes the locale code; for example, an entry
                                    // "en,fr" loads "en".
                                    List<String> listLannguage = Arrays.asList(jsArray.getString(0).split(","));

                                    try {
                                        String languageToLoad = listLannguage.get(0);
                                        Locale locale = new Locale(languageToLoad);
                                        Locale.setDefault(locale);
                                        Configuration config = new Configuration();
                                        config.locale = locale;
                                        getBaseContext().getResources().updateConfiguration(config,
                                                getBaseContext().getResources().getDisplayMetrics());
                                        // Shares the chosen code through a static field of
                                        // OnDutyActivity, which opens next.
                                        OnDutyActivity.languageToLoad = languageToLoad;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after both success and parse failure, so the driver always
                            // reaches OnDutyActivity.
                            Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
                            startActivity(onduty);
                            finish();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("language Error", "" + error.getMessage());
                            // A request failure, after all retries, navigates the same way without
                            // changing the locale.
                            Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
                            startActivity(onduty);
                            finish();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // the POST parameters:
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("base_id", String.valueOf(base_id));

                    Log.e("language Params", "" + params);
                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1f));
            Volley.newRequestQueue(getApplicationContext()).add(postRequest);
        } else {
            try {
                // The stored code is applied the same way as a server reply; any exception is only
                // logged, so navigation still happens.
                String languageToLoad = prefs.getString("language", null);
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent onduty = new Intent(getApplicationContext(), OnDutyActivity.class);
            startActivity(onduty);
            finish();
        }
    }

    /**
     * Chooses the start-up path. Stored trip rows resume the trip. Otherwise a StartTripStatus
     * flag that is absent or true reports off duty when a DriverID is saved, or goes to
     * LoginActivity when none is saved. Either way it resets the trip flags and the local tables,
     * and it skips the splash timer. With the flag false, it loads the login state and waits out
     * the splash.
     */
    public void runActivity() {
        // appdata comes from the database helper in onCreate; a null list is treated like an empty
        // one.
        if (appdata != null && appdata.size() > 0) {
            loginStartTrip();
        } else {
            prefs = getSharedPreferences("MyShredPref", MODE_PRIVATE);
            editor = prefs.edit();
            status = prefs.getBoolean("DriverStatus", false);
            // The "" default leaves CarID non-null even when no car id is stored.
            CarID = prefs.getString("CarIDServer", "");
            DriverOnDuty = prefs.getString("DriverOnDuty", "");

            Log.e("StartTripStatus", "" + prefs.getBoolean("StartTripStatus", false));
            Log.e("DriverStatus", "" + prefs.getBoolean("DriverStatus", false));
            Log.e("DriverID", "" + prefs.getString("DriverID", null));
            Log.e("DriverOnDuty", "" + prefs.getString("DriverOnDuty", null));
            Log.e("T Distance", "; " + distanceBetween());
            String string = "";
            String GOOGLE_MAPS_URL = "https://www.google.com/maps/dir/";
            String[] places =
                    new String[]{"New Cotton Market Road, Nagpur," +
                            " Maharashtra, India", " sitabardi Nagpur, Maharashtra, India",
                            "Kamptee, Maharashtra, India", "Kanhan, Maharashtra, India"};
            // Joins the place strings with "/" to build a directions address; the result is only
            // printed and logged.
            StringBuilder sb = new StringBuilder();
            for (String s : places) {
                if (sb.length() > 0)
                    sb.append("/");
                sb.append(s);
            }
            string = sb.toString();
            // Spaces become "+", so "Kanhan, Maharashtra, India" becomes
            // "Kanhan,+Maharashtra,+India". The leading space of the second entry turns into a
            // leading "+".
            string = GOOGLE_MAPS_URL + string.replaceAll(" ", "+");
            System.out.println(string);
            Log.e("STRING", " " + string);

            // Defaults to true, so a fresh install with no stored flag also takes this branch and
            // is sent to LoginActivity when it has no DriverID.
            if (prefs.getBoolean("StartTripStatus", true)) {
                if (prefs.getString("DriverID", null) != null) {
                    sendDataOff();
                } else {
                    Intent mainIntentz = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(mainIntentz);
                    finish();
                }
                // Runs right after sendDataOff is queued, before its reply arrives, so the flag is
                // cleared even when the off-duty report later fails.
                editor.putBoolean("StartTripStatus", false);
                editor.putInt("ADD_STOP_COUNT", 0);
                editor.commit();
                // Local helper that shadows the db field; the two delete calls act on the local
                // database and run whichever way the request ends.
                DatabaseHelper db = new DatabaseHelper(this);
                db.deleteAddcheck();
                db.deleteCheck();

            } else {
                // Reached only when no trip is pending; status, CarID and DriverOnDuty were loaded
                // just above, as continueAfterSplash requires.
                continueAfterSplash();
            }
        }
    }


    /**
     * Background task that only writes to the log.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;

        @Override
        protected String doInBackground(String... params) {
            Log.e("Socket", "");
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("Socket", "");
        }
    }
}
