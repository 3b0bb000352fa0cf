/*
 * Lets a driver ask for a password reset by entering a username or email. On submit, the field
 * must be non-empty and must not start with whitespace; otherwise an error is shown on the input
 * layout and the keyboard is forced open. A valid entry is POSTed with the base id through a
 * Volley queue that is created on the first submit and reused afterwards. The JSON reply may open
 * the login screen, and its message is turned into a localized toast. Network or server failures
 * show a toast chosen by whether the device is online.
 */
package com.dalverix.dalverix_15.driverapp.Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;
import com.dalverix.dalverix_15.driverapp.Utils.AppUtils;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity {
    TextInputLayout forgetEmailInput;
    Button submit;
    EditText forgetEmail;
    RequestQueue requestQue;
    /**
     * Built once per activity instance by appending the query flag to the shared API base held in
     * MainActivity.
     */
    private String url = MainActivity.API + "?flag=forgetpass_driver";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        forgetEmail = (EditText)findViewById(R.id.etForgetEmail);
        forgetEmailInput = (TextInputLayout)findViewById(R.id.forgetEmailInput);
        submit = (Button)findViewById(R.id.bForgetSubmit);
        String fontPath = "WorkSans-Light.ttf";

        //Loading Font Face
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontPath);

        forgetEmail.setTypeface(tf);
        forgetEmailInput.setTypeface(tf);
        submit.setTypeface(tf);

        // Draws a 20dp email icon in the same blue used by the login loader, placed at the start
        // of the input field.
        Drawable img = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_email_outline).color(Color.parseColor("#1F5293")).sizeDp(20);
        forgetEmail.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String email = forgetEmail.getText().toString();
                if (email.length() == 0 || Character.isWhitespace(email.charAt(0))){
                    forgetEmailInput.setError(getResources().getString(R.string.enter_email_id_or_pass));
                    requestFocus(forgetEmail);
                } else {
                    // Clears any error left from an earlier invalid attempt before the request
                    // goes out.
                    forgetEmailInput.setErrorEnabled(false);
                    StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        public void onResponse(String response) {
                            Log.e("Forget Response", "" + response);
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // A missing "success" key throws JSONException and goes to the
                                // catch below, so no toast appears. On "true" the login screen is
                                // started, but this activity is not finished and the message toast
                                // below still runs.
                                if (jsonResponse.getString("success").equals("true")) {
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);

                                }
                                // Compares the message case-insensitively against exact server
                                // texts and replaces the known ones with localized strings. Any
                                // other text, including a changed wording of a known message, is
                                // shown as received.
                                if (jsonResponse.getString("message").equalsIgnoreCase("Please check your Email For further process..!")) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_email_for_further_process), Toast.LENGTH_LONG).show();
                                } else if (jsonResponse.getString("message").equalsIgnoreCase("Email Sending Failed ..!")) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.email_sending_failed), Toast.LENGTH_LONG).show();
                                } else if (jsonResponse.getString("message").equalsIgnoreCase("Username / Email Number is wrong ..!")) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.username_or_email_wrong), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "" + jsonResponse.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e1) {
                                // A reply that is not a JSON object is only logged, so the user
                                // gets no feedback.
                                e1.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("Error", "" + error.getMessage());
                            // The online check decides which toast the user sees. When online,
                            // Volley's message is shown if present, with a generic retry text as
                            // the fallback for a null message.
                            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                if (error.getMessage() == null) {
                                    Toast.makeText(ForgotPassword.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ForgotPassword.this, error.getMessage().toString(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                            }
                        }
                    }) {
                        // Volley calls this when the request is sent, so the field is read again
                        // at that moment rather than when the click was validated.
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("username_or_email", forgetEmail.getText().toString());
                            params.put("base_id", String.valueOf(MainActivity.base_id));
                            Log.e("Params", "" + params);
                            return params;
                        }
                    };
                    // 30 s timeout, up to 4 retries, and a backoff multiplier of 1, so every
                    // attempt keeps the 30 s timeout. That allows up to 5 attempts, about 150 s in
                    // the worst case.
                    postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1f));
                    // Created lazily and kept in the field so that repeated submits share one
                    // queue.
                    if (requestQue == null) requestQue = Volley.newRequestQueue(getApplicationContext());
                    requestQue.add(postRequest);
                }
            }
        });
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
