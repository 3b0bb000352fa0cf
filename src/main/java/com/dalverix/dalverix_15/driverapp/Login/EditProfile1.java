/*
 * Reuses the registration screen's fields to edit an existing driver record. onCreate seeds
 * driverData with "" for every known key, then getProfile posts the stored DriverID and, on
 * success, copies the non-null values into driverData and into the fields. The Next button
 * validates when enabled, collects the field texts, sets the shared static address values and
 * starts EditProfile2. driverData and the static strings live across screens, so they hold
 * whatever the last load or tap wrote.
 */
package com.dalverix.dalverix_15.driverapp.Login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First profile-editing screen, the twin of RegistrationActivity1 with its fields, checks and photo
 * pick. It loads the driver's record (d_profile) into driverData, which the later EditProfile
 * screens read, and hands the 13 personal values to EditProfile2 as "dataList".
 */
public class EditProfile1 extends RegistrationActivity1 {
    /**
     * The record's values by their d_* names. Every name in DRIVER_KEYS and CAR_KEYS (suffixed 1
     * to 3) holds at least "". d_car_id1 to d_car_id3 are there only when the record has them.
     */
    public static Map<String, String> driverData = new HashMap<>();
    /**
     * Any value other than "1" makes Next skip checkValidation.
     */
    public static String validationdata = "1";
    /**
     * Sent by EditProfile5. CITY_EP and ZIPCODE_D come from the fields; the country and the
     * second address, which have no fields, keep the record's values.
     */
    public static String CITY_EP = "", CITY_EP_2 = "", COUNTRY_EP = "", COUNTRY2_EP = "", ZIPCODE_D = "", ZIPCODE_D_2 = "";
    /**
     * The first 13 names are index-aligned with the fields and the "dataList" slots.
     */
    static final String[] DRIVER_KEYS = {"d_firstname", "d_lastname", "d_address1", "d_address2", "d_city", "d_state", "d_zipcode",
            "d_cellular_phone", "d_dob", "d_ssn", "d_username", "d_password", "d_email", "d_country", "d_city2", "d_state2", "d_zipcode2",
            "d_country2", "d_dl_number", "d_dl_state", "d_dl_city", "d_dl_country", "d_dl_exp_date", "d_tlc_number", "d_tlc_exp_date",
            "d_tlc_vehicle_id", "d_o_state", "d_o_city", "d_o_country", "d_o_add_note", "d_fh1", "d_insurance_liability",
            "d_insurance_declaration", "d_driver_license", "d_tlc_license", "d_tlc_car_permit", "d_bank_name", "d_bank_rundng_num",
            "d_bank_ac_num", "d_bank_ac_name", "d_pet", "d_handicap", "d_base_id"};
    static final String[] CAR_KEYS = {"d_car_plate", "d_car_year", "d_car_make", "d_car_model", "d_car_type", "d_car_ext_color",
            "d_car_inti_color", "d_car_vin", "d_ins_name", "d_ins_policy_num", "d_ins_policy_exp"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first drops keys left from an earlier record, such as its d_car_id entries,
        // before the defaults go in.
        driverData.clear();
        for (String key : DRIVER_KEYS) {
            driverData.put(key, "");
        }
        // There are three car slots, so keys become d_car_plate1, d_car_plate2, d_car_plate3 and
        // so on: 11 names times 3, or 33 entries.
        for (int car = 1; car <= 3; car++) {
            for (String key : CAR_KEYS) {
                driverData.put(key + car, "");
            }
        }
        // The request is asynchronous, so the fields keep the layout's text until the response
        // arrives.
        getProfile();

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validationdata.equals("1") && !checkValidation()) {
                    return;
                }
                ArrayList<String> dataList = new ArrayList<>();
                // The fields follow the dataList slot order, so indexes 4 and 6 below are the city
                // and the zip code.
                for (EditText field : fields) {
                    dataList.add(field.getText().toString());
                }
                CITY_EP = dataList.get(4);
                ZIPCODE_D = dataList.get(6);
                // These come from driverData, so before the response arrives they are still "".
                COUNTRY_EP = driverData.get("d_country");
                CITY_EP_2 = driverData.get("d_city2");
                // The second address's state goes straight into EditProfile5's static field, not
                // one of this class's.
                EditProfile5.STATE_EP_5 = driverData.get("d_state2");
                ZIPCODE_D_2 = driverData.get("d_zipcode2");
                COUNTRY2_EP = driverData.get("d_country2");

                Intent mainIntent = new Intent(getApplicationContext(), EditProfile2.class);
                mainIntent.putStringArrayListExtra("dataList", dataList);
                startActivity(mainIntent);
            }
        });
    }

    /**
     * Loads the logged-in driver's record. Values that are JSON null keep their "".
     */
    private void getProfile() {
        // The flag travels in the query string, while the driver id goes as a POST form parameter
        // through getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=d_profile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("d_profile response", "" + s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            // Only the exact string "true" counts as success; any other status
                            // shows the server's message.
                            if (obj.getString("status").equals("true")) {
                                JSONObject data = obj.getJSONObject("data");
                                Iterator<String> keys = data.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    if (!data.isNull(key)) {
                                        driverData.put(key, data.getString(key));
                                    }
                                }
                                // There are 13 fields, so only the first 13 DRIVER_KEYS are shown;
                                // the remaining keys stay only in driverData.
                                for (int i = 0; i < fields.length; i++) {
                                    fields[i].setText(driverData.get(DRIVER_KEYS[i]));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing status, data or message key, is only
                            // logged, and the fields keep their text.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // prefs is set by the superclass onCreate, which runs before getProfile. Without a
                // stored DriverID an empty id is sent.
                params.put("d_id", prefs.getString("DriverID", ""));
                return params;
            }
        };
        // Each call builds a new request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
