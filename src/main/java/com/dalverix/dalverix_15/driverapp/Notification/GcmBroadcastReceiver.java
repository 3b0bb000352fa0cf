/*
 * Routes incoming push message bundles, but only while the "DriverStatus" preference is true.
 * onReceive stores the context, the database helper and the "MyShredPref" preferences in fields
 * and copies the extras it needs into more fields. It then calls a helper (cancelTrip, addStop,
 * clockAlert, clockAlert2, messageAlert or sendDataOff) that reads those fields, so each helper
 * relies on onReceive having run first. An added stop extends the static StartTrip route list and
 * STOP_URL, updates the ADD_STOP_COUNT counter and is stored through DatabaseHelper. A trip
 * request opens OffDutyActivity, and an admin logout posts an off-duty status before opening
 * LoginActivity. Most helpers act only depending on whether StartTrip is the top activity of a
 * running task.
 */
package com.dalverix.dalverix_15.driverapp.Notification;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.dalverix_15.driverapp.Database.DatabaseHelper;
import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.Main.MyApplication;
import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.StartTrip;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives GCM messages and dispatches trip requests, added stops, location
 * changes, chat messages and admin actions to the running screens.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    /**
     * Holds the ADD_STOP_COUNT value read at the start of onReceive, which is the stop count
     * before the current message. It is incremented locally to number the stored stop.
     */
    Integer addCount;
    /**
     * Static, and replaced by a fresh helper on every onReceive call.
     */
    public static DatabaseHelper db;
    /**
     * Holds the stop entries from db.showAddStop(). If they contain "booked", an added stop is
     * stored even when StartTrip is not on top.
     */
    ArrayList<String> countStops = new ArrayList<>();

    SharedPreferences TRIP_ID;
    SharedPreferences.Editor TRIP_ID_EDITOR;

    String addLag;
    String addLat;
    String Location;
    /**
     * Static text that GCMIntentService shows as the notification body; the "verified_by_admin"
     * branch sets it.
     */
    public static String MESSAGE_VERIFEID = "";
    String Message;
    String ADDMIN_MESSAGE;
    public Context c;
    String cAddress;
    /**
     * Result holder shared by both isActivityRunning methods; each call resets it to false before
     * scanning.
     */
    Boolean isActivityFound;
    /**
     * Coordinates stay strings as received. The "0.0" defaults are replaced by whatever the extras
     * hold, which can be null.
     */
    String cLong = "0.0";
    String cLat = "0.0";
    String cDAddress, cName, cLast_name, cId;
    String cDLong = "0.0";
    String cDLat = "0.0";
    Double GetDistance;
    /**
     * These defaults apply only until a trip request overwrites them from the extras.
     */
    String type_dispatched = "auto";
    String pet = "0";
    String handicap = "0";
    String driver_seq;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String Distance;
    String LatDistance;
    String LangDistance;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("notification", "received");
        // These fields must be set before any helper runs, because each helper reads c, prefs,
        // editor or db.
        c = context;
        db = new DatabaseHelper(c);
        countStops = db.showAddStop();
        prefs = c.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Read once here, so later increments in this call start from the count before this
        // message.
        addCount = prefs.getInt("ADD_STOP_COUNT", 0);

        Bundle extras = intent.getExtras();

        // Logs every extra; this loop runs before the duty check.
        for (String key : extras.keySet()) {
            Log.e("Bundle Debug", key + " = \"" + extras.get(key) + "\"");
        }

        // A missing "message" or "mode" extra makes an equals call throw. The exception is caught
        // below, which skips the remaining branches for this broadcast.
        try {
            // Every message is ignored while the driver is off duty; sendDataOff sets this
            // preference to false.
            if (prefs.getBoolean("DriverStatus", false) == true) {
                Log.e("data", "" + extras.toString());
                // Without a "flag" extra the full routing below applies; with one, only driver
                // chat messages are handled.
                if (extras.getString("flag") == null) {
                    // This test stands apart from the chain that follows. After cancelTrip
                    // returns, the same bundle is still checked against the mode branches and the
                    // trip-request branch.
                    if (extras.getString("message")
                            .equals("cancle Trip From Customer")) {
                        Log.e("trip", "cancelled");
                        cancelTrip();
                    }
                    if (extras.getString("message").equals("Add Stop")) {
                        Location = extras.getString("location");

                        // Inserts the new stop just before the final destination: [pickup, dest]
                        // becomes [pickup, "lat,long", dest]. An empty list gives index -1 and
                        // throws.
                        String destination_address = StartTrip.singleAddress.get(StartTrip.singleAddress.size() - 1);
                        StartTrip.singleAddress.remove(StartTrip.singleAddress.size() - 1);
                        StartTrip.singleAddress.add(extras.getString("lat") + "," + extras.getString("long"));
                        StartTrip.singleAddress.add(destination_address);
                        StringBuilder builder = new StringBuilder();
                        Log.e("Array", "  " + StartTrip.singleAddress.toString());
                        for (String string : StartTrip.singleAddress) {
                            if (builder.length() > 0) {
                                builder.append("/");
                            }
                            builder.append(string);
                        }

                        // Joins the points with "/" and turns spaces into "+". For example, [Main
                        // St, 12.3,45.6, Park Ave] yields .../maps/dir/Main+St/12.3,45.6/Park+Ave.
                        String string = builder.toString();
                        string = "https://www.google.com/maps/dir/" + string.replaceAll(" ", "+");
                        StartTrip.STOP_URL = string;
                        Log.e("Add stop address", "link" + string);

                        addLag = extras.getString("long");
                        addLat = extras.getString("lat");
                        // The first stop sets the counter to 1 and later stops add 1. Both paths
                        // measure the kilometres from the last saved point to the new stop, then
                        // save the stop as the next starting point. That point is initially the
                        // pickup saved by a trip request; if it is empty, parseDouble throws and
                        // the catch below ends handling.
                        if (prefs.getInt("ADD_STOP_COUNT", 0) == 0) {
                            editor.putInt("ADD_STOP_COUNT", 1);
                            LatDistance = prefs.getString("DistanceLat", "");
                            LangDistance = prefs.getString("DistanceLang", "");
                            Double LatDistance1 = Double.parseDouble(LatDistance);
                            Double LangDistance1 = Double.parseDouble(LangDistance);

                            Double addLat1 = Double.parseDouble(addLat);
                            Double addLag1 = Double.parseDouble(addLag);

                            Log.e("stop 0 LatDistance1", "" + LangDistance1);
                            // stopDistance is only logged.
                            Double stopDistance = distance(LatDistance1, LangDistance1, addLat1, addLag1, "K");
                            Log.e("stop 0 Distance", "" + stopDistance);

                            editor.putString("DistanceLat", addLat);
                            editor.putString("DistanceLang", addLag);
                            editor.commit();

                        } else {
                            int stopCount = prefs.getInt("ADD_STOP_COUNT", 0);
                            stopCount = stopCount + 1;
                            editor.putInt("ADD_STOP_COUNT", stopCount);

                            LatDistance = prefs.getString("DistanceLat", "");
                            LangDistance = prefs.getString("DistanceLang", "");
                            Double LatDistance1 = Double.parseDouble(LatDistance);
                            Double LangDistance1 = Double.parseDouble(LangDistance);

                            Double addLat1 = Double.parseDouble(addLat);
                            Double addLag1 = Double.parseDouble(addLag);

                            Log.e("stop > 0 LatDistance1", LangDistance1 + " stops : " + stopCount);
                            Double stopDistance = distance(LatDistance1, LangDistance1, addLat1, addLag1, "K");
                            Log.e("stop > 0 Distance", "" + stopDistance);

                            editor.putString("DistanceLat", addLat);
                            editor.putString("DistanceLang", addLag);
                            editor.commit();
                        }

                        // When booked stops exist, the stop is stored directly. Otherwise addStop
                        // stores and shows it only if StartTrip is on top.
                        if (countStops.contains("booked")) {
                            if (addCount == 0) {
                                Log.e("booked stop", "0");
                                // Removes every literal "null" text in the address, so "null, Main
                                // St" becomes ", Main St".
                                if (Location.contains("null")) {
                                    Location = Location.replace("null", "");
                                }
                                editor.putString("DistanceLat", addLat);
                                editor.putString("DistanceLang", addLag);
                                editor.commit();
                                db.addMap("booked", addLat, addLag, Location, 1);
                            } else {
                                // Numbers the stop one past the count read at the start: an
                                // ADD_STOP_COUNT of 2 gives stop 3, matching the value just
                                // written to preferences.
                                addCount = addCount + 1;
                                Log.e("booked stop", addCount + "");
                                if (Location.contains("null")) {
                                    Location = Location.replace("null", "");
                                }
                                db.addMap("booked", addLat, addLag, Location, addCount);
                            }
                        } else {
                            Log.e("Booker else condtion", "");
                            addStop();
                        }

                    } else if (extras.getString("message").equals(
                            "New Location")) {

                        cAddress = extras.getString("Start");
                        cLong = extras.getString("start_lang");
                        cLat = extras.getString("start_lat");
                        cDAddress = extras.getString("End");
                        cDLong = extras.getString("end_lang");
                        cDLat = extras.getString("end_lat");
                        Log.e("start_lat", cLat + "start_lang : " + cLong + " end_lat : " + cDLat + " end_lang : " + cDLong);

                        // StartTrip is updated only when all four coordinates arrived; the start
                        // address may still be null.
                        if (cLat != null && cLong != null && cDLat != null && cDLong != null) {
                            clockAlert2();
                        }
                    } else if (extras.getString("mode").equals(
                            "chat_msg_to_driver")) {

                        Message = extras.getString("message");
                        messageAlert();
                    } else if (extras.getString("mode").equals(
                            "logout_by_admin")) {

                        // Kept in a field so that the success handler in sendDataOff can pass it
                        // on to LoginActivity.
                        ADDMIN_MESSAGE = extras.getString("message");
                        // The running trip is ended first; sendDataOff then reports off duty and
                        // clears DriverStatus.
                        StartTrip.force_end(c);
                        sendDataOff();
                    } else if (extras.getString("mode").equals(
                            "verified_by_admin")) {
                        ComponentName comp = new ComponentName(
                                context.getPackageName(),
                                GCMIntentService.class.getName());
                        Log.e("msg Received", "verified_by_admin");
                        // startWakefulService holds a wake lock until GCMIntentService calls
                        // completeWakefulIntent, and setResultCode marks the broadcast result as
                        // OK.
                        startWakefulService(context,
                                (intent.setComponent(comp)));
                        setResultCode(Activity.RESULT_OK);
                        ComponentName comp1 = new ComponentName(
                                context.getPackageName(),
                                GCMIntentService.class.getName());
                        startWakefulService(context,
                                (intent.setComponent(comp1)));
                        setResultCode(Activity.RESULT_OK);
                        Intent msgIntent = new Intent(c,
                                GCMIntentService.class);
                        c.startService(msgIntent);
                        // Set after the service is started; the service reads this field later,
                        // when it builds the notification on its worker thread.
                        MESSAGE_VERIFEID = extras.getString("message");
                    } else {
                        Log.e("clockAlert", extras.toString());

                        // A trip request is accepted only if it was sent less than 120000 ms (two
                        // minutes) ago and is addressed to the stored DriverID. For example, a
                        // sent_time of 1000 with now at 100000 gives 99000 and passes. A missing
                        // sent_time reads as 0, so the request fails.
                        long currentTime = Calendar.getInstance()
                                .getTimeInMillis();
                        Log.e("time difference", "" + (currentTime - extras.getLong("google.sent_time")));

                        if ((currentTime - (extras
                                .getLong("google.sent_time")) < 120000) && prefs.getString("DriverID", "").equals(extras.getString("driver_id"))) {
                            cAddress = extras.getString("c_padd");
                            cLong = extras.getString("c_long");
                            cName = extras.getString("c_name");
                            cLast_name = extras.getString("c_last_name");
                            cLat = extras.getString("c_lat");
                            cId = extras.getString("c_id");
                            cDAddress = extras.getString("c_dadd");
                            cDLong = extras.getString("c_dlong");
                            cDLat = extras.getString("c_dlat");
                            pet = extras.getString("t_pet");
                            handicap = extras.getString("t_handicap");
                            type_dispatched = extras
                                    .getString("type_dispatched");
                            driver_seq = extras.getString("driver_seq");

                            // The pickup becomes the starting point for the first added-stop
                            // distance; apply writes it asynchronously.
                            editor.putString("DistanceLat", cLat);
                            editor.putString("DistanceLang", cLong);
                            editor.apply();

                            // The trip id goes to its own "TRIP_ID" preferences file rather than
                            // MyShredPref.
                            TRIP_ID = c.getSharedPreferences("TRIP_ID", Context.MODE_PRIVATE);
                            TRIP_ID_EDITOR = TRIP_ID.edit();
                            TRIP_ID_EDITOR.putString("trip_id", extras.getString("trip_id"));
                            TRIP_ID_EDITOR.apply();

                            Log.e("c_lat", cLat + "c_long : " + cLong + " c_dlat : " + cDLat + " c_dlong : " + cDLong);
                            Log.e("Broad Cast", "Trip _ID" + TRIP_ID.getString("trip_id", null));

                            // Names, id and options may still be null. Only the address and the
                            // four coordinates are required to open the request screen.
                            if (cAddress != null && cLat != null && cLong != null && cDLat != null && cDLong != null) {
                                clockAlert();
                            }
                        }
                    }
                } else {
                    // With a flag present, any mode other than chat is ignored.
                    if (extras.getString("mode").equals("chat_msg_to_driver")) {

                        Message = extras.getString("message");
                        messageAlert();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stop is stored and shown only when StartTrip is on top. Otherwise it is dropped,
     * although the counter and saved point in preferences were already updated.
     */
    public void addStop() {
        Log.e("Add stop", "addLat : " + addLat + " addlag : " + addLag);

        if (isActivityRunning2()) {
            if (addCount == 0) {
                if (Location.contains("null")) {
                    Location = Location.replace("null", "");
                }
                db.addMap("booked", addLat, addLag, Location, 1);
                Log.e("Add stop", "0");
                // Stop number 1 is passed for the first stop, matching the database entry just
                // added.
                StartTrip.intentNavigationAlert(Location, addLat, addLag, 1);
            } else {
                Log.e("addCount", addCount + "");
                addCount = addCount + 1;
                if (Location.contains("null")) {
                    Location = Location.replace("null", "");
                }
                Log.e("Add stop", "> 0 " + addCount);
                db.addMap("booked", addLat, addLag, Location, addCount);
                Log.e("showAllData", "" + db.showAllData());
                StartTrip.intentNavigationAlert(Location, addLat, addLag, addCount);
            }

        }
    }

    /**
     * Opens the trip request only when StartTrip is not the top activity of any task. CLEAR_TASK
     * with NEW_TASK starts the screen as a fresh task, which starting from a receiver context
     * requires.
     */
    public void clockAlert() {
        Log.e("trip", "request");
        if (!isActivityRunning2()) {

            Intent resultIntent = new Intent(c, OffDutyActivity.class);
            resultIntent.putExtra("MSG", "anyMessage16");
            resultIntent.putExtra("CAddress", cAddress);
            resultIntent.putExtra("CLong", cLong);
            resultIntent.putExtra("CName", cName);
            resultIntent.putExtra("CLast_name", cLast_name);
            resultIntent.putExtra("CLat", cLat);
            resultIntent.putExtra("CId", cId);
            resultIntent.putExtra("CDAddress", cDAddress);
            resultIntent.putExtra("CDLong", cDLong);
            resultIntent.putExtra("CDLat", cDLat);
            resultIntent.putExtra("type_dispatched", type_dispatched);
            resultIntent.putExtra("pet", pet);
            resultIntent.putExtra("handicap", handicap);
            resultIntent.putExtra("driver_seq", driver_seq);

            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            c.startActivity(resultIntent);
        }

    }

    /**
     * Acts only when StartTrip is on top. The new coordinates are committed to preferences and
     * also passed as extras, and then StartTrip is restarted in a cleared task.
     */
    public void clockAlert2() {
        Log.e("New Location", "Alert");
        if (isActivityRunning2()) {

            Intent resultIntent = new Intent(c, StartTrip.class);
            resultIntent.putExtra("MSG", "New Location");
            resultIntent.putExtra("CAddress", cAddress);
            resultIntent.putExtra("CLong", cLong);
            resultIntent.putExtra("CLat", cLat);
            resultIntent.putExtra("CDAddress", cDAddress);
            resultIntent.putExtra("CDLong", cDLong);
            resultIntent.putExtra("CDLat", cDLat);

            editor.putString("CAddress", cAddress);
            editor.putString("CLong", cLong);
            editor.putString("CLat", cLat);
            editor.putString("CDAddress", cDAddress);
            editor.putString("CDLong", cDLong);
            editor.putString("CDLat", cDLat);
            editor.commit();

            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            c.startActivity(resultIntent);
        }

    }

    /**
     * Chat text is shown only through StartTrip, so the message is dropped when StartTrip is not
     * on top.
     */
    public void messageAlert() {
        Log.e("Message", "Alert");
        if (isActivityRunning2()) {
            StartTrip.showCustomerMessage(Message);
        }

    }

    /**
     * Passes the current time in epoch milliseconds to StartTrip.cancelTrip, but only when
     * StartTrip is on top.
     */
    public void cancelTrip() {
        if (isActivityRunning2()) {
            Calendar mycal = GregorianCalendar.getInstance();
            Date date_time = mycal.getTime();
            long msec = date_time.getTime();
            StartTrip.cancelTrip(msec);
        }
    }

    /**
     * Compares each task's top activity, as a ComponentName string and ignoring case, with
     * OffDutyActivity. It returns true if any task matches.
     */
    public boolean isActivityRunning() {
        ActivityManager activityManager = (ActivityManager) c
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningActivities = activityManager
                .getRunningTasks(Integer.MAX_VALUE);
        isActivityFound = false;

        for (int i = 0; i < runningActivities.size(); i++) {
            if (runningActivities.get(i).topActivity
                    .toString()
                    .equalsIgnoreCase(
                            "ComponentInfo{com.dalverix.dalverix_15.driverapp/com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity}")) {
                isActivityFound = true;
            }
        }
        return isActivityFound;
    }

    /**
     * Same check for StartTrip, which the helpers rely on. On newer Android versions
     * getRunningTasks may return only the caller's own tasks.
     */
    public boolean isActivityRunning2() {
        ActivityManager activityManager = (ActivityManager) c
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningActivities = activityManager
                .getRunningTasks(Integer.MAX_VALUE);
        isActivityFound = false;

        for (int i = 0; i < runningActivities.size(); i++) {
            if (runningActivities.get(i).topActivity
                    .toString()
                    .equalsIgnoreCase(
                            "ComponentInfo{com.dalverix.dalverix_15.driverapp/com.dalverix.dalverix_15.driverapp.Main.StartTrip}")) {
                isActivityFound = true;
            }
        }
        return isActivityFound;
    }

    /**
     * Computes the great-circle distance by the spherical law of cosines. acos gives the central
     * angle, which is converted to degrees and multiplied by 60 nautical miles per degree and
     * 1.1515 statute miles per nautical mile. "K" converts to kilometres, "N" to nautical miles,
     * and any other unit leaves miles. For example, two points one degree of latitude apart on one
     * meridian give 69.09 miles, about 111.19 km.
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {

        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        return (dist);

    }

    /*::  This function converts decimal degrees to radians             :*/
    /*::  This function converts radians to decimal degrees             :*/

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Posts status 0 with the driver and car ids to MainActivity.API with flag d_duty, using a new
     * request queue on each call. Volley calls getParams when it builds the request body, and that
     * call also clears DriverStatus. From then on further broadcasts are ignored, even if the
     * request later fails.
     */
    private void sendDataOff() {
        //*************SEND Driver Time off Duty*****************
        StringRequest stringRequest;
        RequestQueue requestQueue;

        stringRequest = new StringRequest(Request.Method.POST,
                MainActivity.API + "?flag=d_duty",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("GcmBroadcastReceiver", "d_duty res: " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // On success the app locale is reset to
                            // MyApplication.sDefSystemLanguage. LoginActivity then opens with the
                            // admin message as "show_alert", and NEW_TASK is needed to start it
                            // from a non-activity context.
                            if (jsonObject.getString("success").equals("true")) {
                                Locale locale = new Locale(MyApplication.sDefSystemLanguage);
                                Locale.setDefault(locale);
                                Configuration config = new Configuration();
                                config.locale = locale;

                                c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());

                                Intent mainIntent = new Intent(c, LoginActivity.class);
                                mainIntent.putExtra("show_alert", ADDMIN_MESSAGE);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                c.startActivity(mainIntent);
                            } else {
                                Toast.makeText(c, c.getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Shows the Volley error text, or a generic string when the error has
                        // none.
                        if (volleyError.getMessage() == null) {
                            Toast.makeText(c, c.getResources().getString(R.string.failed), Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(c, volleyError.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable refuses null values, so a missing DriverID makes put throw instead of
                // returning the parameters.
                Map<String, String> params = new Hashtable<String, String>();
                SharedPreferences prefs = c.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);

                params.put("d_userid", prefs.getString("DriverID", null));
                params.put("status", "0");
                params.put("car_id", prefs.getString("CarIDServer", ""));

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("DriverStatus", false);
                editor.commit();
                Log.e("GcmBroadcastReceiver", "d_duty params: " + params);

                return params;
            }
        };

        requestQueue = Volley.newRequestQueue(c);
        requestQueue.add(stringRequest);
    }
}
