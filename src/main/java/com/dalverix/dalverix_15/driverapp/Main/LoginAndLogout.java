/*
 * Re-authenticates the driver or takes them off duty, using values stored in the "MyShredPref"
 * preferences. login() shows a non-cancelable loader and POSTs the stored username, password,
 * Firebase token, base id and device id. It expects a JSON array that holds one result object.
 * Every rejection, parse error or network error opens LoginActivity and stores DriverStatus as
 * false. logout() POSTs a duty status of "0" with the stored driver and car ids, and only logs the
 * reply. Each call builds its own Volley request queue on the held activity.
 */
package com.dalverix.dalverix_15.driverapp.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAndLogout {
    /**
     * Serves as the context for preferences, the loader dialog, intents and request queues, and is
     * held for as long as this object lives.
     */
    Activity activity;

    public LoginAndLogout(Activity activity) {
        this.activity = activity;
    }

    public void login(){
        // The editor is shared by the response and error callbacks below. Each branch uses
        // commit(), which writes the DriverStatus change synchronously.
        final SharedPreferences prefs = activity.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        final SimpleArcDialog mDialog;

        mDialog = new SimpleArcDialog(activity);
        ArcConfiguration configuration = new ArcConfiguration(activity);
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        // Not cancelable, so the user cannot dismiss the loader. Both the success and the error
        // listener dismiss it.
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);

        //set title
        mDialog.setTitle(activity.getResources().getString(R.string.loading));
        mDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,MainActivity.API + "?flag=d_login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mDialog.dismiss();
                        System.out.println("QWERTY==>> **********"+response);
                        try {
                            // The reply must be a JSON array. A plain JSON object throws
                            // JSONException, which leads to the login-failed path.
                            JSONArray array = new JSONArray(response);
                            System.out.println("QWERTY==>> **********"+response+"****"+array.length());
                            // Only a one-element array is acted on. An empty array or one with two
                            // or more elements just leaves the loader dismissed, with no
                            // navigation and DriverStatus unchanged.
                            if (array.length() == 1){
                                JSONObject jsonResponse = array.getJSONObject(0);
                                String Success = jsonResponse.getString("success");

                                // Outcomes: success "true" with car_available "1" keeps the driver
                                // where they are and changes nothing. Success "true" with any
                                // other car_available, or any success value other than "true",
                                // sends the driver to login with DriverStatus set to false.
                                if(Success.equals("true")){
                                    if(Success.equals("true")){
                                        // getString throws when car_available is absent, so a
                                        // reply without it ends in the catch block and counts as a
                                        // failed login.
                                        if(!jsonResponse.getString("car_available").equals("1")){
                                            Intent mainIntent = new Intent(LoginAndLogout.this.activity,LoginActivity.class);
                                            LoginAndLogout.this.activity.startActivity(mainIntent);
                                            editor.putBoolean("DriverStatus",false);
                                            editor.commit();
                                        }
                                    }else {
                                        Intent mainIntent = new Intent(LoginAndLogout.this.activity,LoginActivity.class);
                                        LoginAndLogout.this.activity.startActivity(mainIntent);
                                        editor.putBoolean("DriverStatus",false);
                                        editor.commit();

                                    }

                                }else {
                                    Intent mainIntent = new Intent(LoginAndLogout.this.activity, LoginActivity.class);
                                    LoginAndLogout.this.activity.startActivity(mainIntent);
                                    editor.putBoolean("DriverStatus",false);
                                    editor.commit();
                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures are the only path that shows the login-failed toast
                            // before redirecting.
                            Toast.makeText(LoginAndLogout.this.activity, LoginAndLogout.this.activity.getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                            Intent mainIntent = new Intent(LoginAndLogout.this.activity,LoginActivity.class);
                            LoginAndLogout.this.activity.startActivity(mainIntent);
                            editor.putBoolean("DriverStatus",false);
                            editor.commit();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or server errors redirect silently and clear DriverStatus in the
                        // same way as a rejected login.
                        mDialog.dismiss();
                        Intent mainIntent = new Intent(LoginAndLogout.this.activity, LoginActivity.class);
                        LoginAndLogout.this.activity.startActivity(mainIntent);
                        editor.putBoolean("DriverStatus", false);
                        editor.commit();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable accepts no null values, so the stored DriverUser, DriverPass and
                // android_id entries must exist. The token is replaced by an empty string for the
                // same reason.
                Map<String, String> params = new Hashtable<>();
                params.put("d_username",prefs.getString("DriverUser",null));
                params.put("d_password",prefs.getString("DriverPass",null));
                // The Firebase token can be null before one has been issued, which is why it falls
                // back to "".
                String regId = FirebaseInstanceId.getInstance().getToken();
                params.put("regid", regId == null ? "" : regId);
                params.put("base_id", String.valueOf(MainActivity.base_id));
                params.put("device_type", "android");
                params.put("device_id",prefs.getString("android_id",null));
                System.out.println("SSSSSS 2 3333"+params.keySet());
                return params;
            }
        };
        // A new queue is created on every call instead of being shared.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    public void logout(){
        // Reports the driver off duty by POSTing status "0" to the d_duty flag.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,MainActivity.API + "?flag=d_duty",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("LoginAndLogout", "d_duty res: " + response);
                        // The reply is only logged, and a parse failure only prints a stack trace.
                        // Callers get no result either way.
                        try {
                            JSONObject jsonResponse = new JSONObject(response);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                SharedPreferences prefs = activity.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // DriverID must be stored, because Hashtable rejects null. car_id falls back to an
                // empty string when CarIDServer has never been saved.
                params.put("d_userid", prefs.getString("DriverID", null));
                params.put("status", "0");
                params.put("car_id", prefs.getString("CarIDServer", ""));
                Log.e("LoginAndLogout", "d_duty params: " + params);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }
}
