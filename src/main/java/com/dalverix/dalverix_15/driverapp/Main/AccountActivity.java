/*
 * Shows the logged-in driver's past trips in a floating-group expandable list, one group per trip.
 * A Volley POST with flag=d_history and the driver id from SharedPreferences returns a JSON array
 * of trips. For each trip with a pickup latitude, the response handler adds a formatted date to
 * group_names and three entries (time, rounded fare, geocoded pickup–drop-off route) to each
 * parallel child list. It then cuts those lists into Group and Child objects in ExpListItems, and
 * ShowTripsTask binds them to the list and expands every group. A non-cancelable loading dialog
 * covers the request and is dismissed on the success, empty, JSON, date-parse and network-error
 * paths.
 */
package com.dalverix.dalverix_15.driverapp.Main;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.BaseExpandableListAdapter;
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
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.dalverix.dalverix_15.driverapp.Adapter.ExpandListAdapter;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;
import com.dalverix.dalverix_15.driverapp.Utils.AppUtils;
import com.dalverix.dalverix_15.driverapp.Utils.Child;
import com.dalverix.dalverix_15.driverapp.Utils.Group;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends AppCompatActivity {

    private ArrayList<Integer> ExpListItems1 = new ArrayList<Integer>();
    /**
     * Built by the response handler and read by ShowTripsTask; it stays null until at least one
     * trip is kept.
     */
    private ArrayList<Group> ExpListItems;
    FloatingGroupExpandableListView list;
    SharedPreferences prefs;
    private ArrayList<Integer> Images = new ArrayList<Integer>();
    /**
     * Driver_id is null when the preference key is absent; time and fare hold the values of the
     * trip being parsed.
     */
    String Driver_id, time, fare;
    /**
     * childValues, childLabels and Images are parallel lists: index i is one child's value,
     * label and icon.
     */
    private ArrayList<String> childValues = new ArrayList<String>();
    private ArrayList<String> childLabels = new ArrayList<String>();
    private ArrayList<String> group_names = new ArrayList<String>();
    TextView name;
    Typeface font1;
    /**
     * Scratch values for the trip being parsed, overwritten on each loop pass.
     */
    String dLat, dLang, sLat, sLang, date, current_location, destination_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        init();
        // init must come first, because the request parameters read Driver_id.
        PreviousTRip();
    }

    public void init() {
        name = (TextView) findViewById(R.id.txt_name);
        list = (FloatingGroupExpandableListView) findViewById(R.id.exp_list);
        prefs = getSharedPreferences("MyShredPref", MODE_PRIVATE);
        Driver_id = prefs.getString("DriverID", null);
        font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");
        name.setTypeface(font1);
    }

    private void PreviousTRip() {
        System.out.println("SSSSSS");

        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        final ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        // The same color is given twice, so the arc draws in one color.
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        // Non-cancelable, so the user cannot dismiss it while the request runs.
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(getResources().getString(R.string.loading));
        mDialog.show();
        // The flag travels in the query string, and the driver id travels in the POST body through
        // getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=d_history",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("SSSSSS111OFFFFFF   " + s);
                        // A "null" body means no trips; nothing more is read from it.
                        if (s == null || s.equals("null")) {
                            mDialog.dismiss();
                            Toast.makeText(AccountActivity.this.getApplicationContext(), getResources().getString(R.string.no_record_found), Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            // The body must be a JSON array of trip objects; anything else throws
                            // JSONException, which is handled below.
                            JSONArray array = new JSONArray(s);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                System.out.println("SSSSSS111OFFFFFF2222****   " + array.length());
                                String tripDate = json.getString("at_date");
                                sLat = json.getString("at_pick_up_lat");
                                sLang = json.getString("at_pick_up_long");
                                dLat = json.getString("at_drop_up_lat");
                                dLang = json.getString("at_drop_up_long");
                                // A trip with an empty pickup latitude is skipped entirely, adding
                                // no group and no children, so the parallel lists stay aligned.
                                if (!(sLat.equals("")) && (sLat != null)) {
                                    Double SLat = Double.parseDouble(sLat);
                                    Double SLang = Double.parseDouble(sLang);
                                    Double DLat = Double.parseDouble(dLat);
                                    Double DLang = Double.parseDouble(dLang);
                                    Geocoder geocoder = new Geocoder(AccountActivity.this, Locale.getDefault());
                                    List<Address> addresses;
                                    // Each trip starts with no address, so a lookup that finds
                                    // nothing or fails never shows an earlier trip's.
                                    current_location = destination_location = "address not found";
                                    try {
                                        addresses = geocoder.getFromLocation(SLat, SLang, 1);
                                        System.out.println("DDDDDDDDDDDDDDDDDDDDD===>    " + addresses);

                                        // The drop-off is looked up only when the pickup
                                        // resolved.
                                        if (addresses.size() > 0) {
                                            String address = addresses.get(0).getAddressLine(0);
                                            String address2 = addresses.get(0).getAddressLine(1);
                                            String city = addresses.get(0).getLocality();
                                            String state = addresses.get(0).getAdminArea();
                                            String country = addresses.get(0).getCountryName();
                                            String postalCode = addresses.get(0).getPostalCode();
                                            String knownName = addresses.get(0).getFeatureName();
                                            System.out.println("DDDDDDDDDDDDDDDDDDDDD************===>    " + address + "***" + address2 + "***" + city + "***" + state + "***" + country + "***" + postalCode + "***" + knownName);

                                            // The pickup address is five comma-joined parts;
                                            // postal code and feature name are logged but not
                                            // shown.
                                            current_location = (address + "," + address2 + "," + city + "," + state + "," + country);

                                            List<Address> addresses2 = geocoder.getFromLocation(DLat, DLang, 1);
                                            System.out.println("DDDDDDDDDDDDDDDDDDDDD===>    " + addresses2);

                                            if (addresses2.size() > 0) {
                                                // These locals hold the drop-off address lines.
                                                String daddress = addresses2.get(0).getAddressLine(0);
                                                String daddress2 = addresses2.get(0).getAddressLine(1);
                                                String dcity = addresses2.get(0).getLocality();
                                                String dstate = addresses2.get(0).getAdminArea();
                                                String dcountry = addresses2.get(0).getCountryName();
                                                String dpostalCode = addresses2.get(0).getPostalCode();
                                                String dknownName = addresses2.get(0).getFeatureName();
                                                destination_location = (daddress + "," + daddress2 + "," + dcity + "," + dstate + "," + dcountry);
                                            }

                                        } else {
                                            current_location = "address not found";
                                            destination_location = "address not found";
                                        }
                                    } catch (IOException e) {
                                        // After an IOException the location strings not yet
                                        // looked up stay "address not found".
                                        e.printStackTrace();
                                    }

                                    // No locale is given, so the month name follows the device
                                    // default; a value with month 07 and day 04 becomes "04 Jul"
                                    // followed by the year.
                                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
                                    // A date that does not match yyyy-MM-dd throws ParseException,
                                    // which ends the whole loop; no groups are built from trips
                                    // parsed earlier.
                                    Date date = inputFormat.parse(tripDate);
                                    tripDate = outputFormat.format(date);

                                    time = json.getString("at_time");
                                    fare = json.getString("t_fare");

                                    double f1 = Double.parseDouble(fare);
                                    // Rounds to two decimals: 12.345 becomes 1234.5, which rounds
                                    // to 1235 and then to 12.35; String.valueOf drops trailing
                                    // zeros, so 12.50 shows as "12.5".
                                    double f2 = (Math.round(f1 * 100)) / 100.00;
                                    fare = String.valueOf(f2);

                                    // Each kept trip adds one group name and exactly three entries
                                    // to each parallel list, in the same order; the slicing below
                                    // relies on that.
                                    group_names.add(tripDate);
                                    childValues.add(time);
                                    childValues.add("$ " + fare);
                                    // Hyphens inside addresses become spaces, so " - " is the only
                                    // dash between pickup and drop-off.
                                    childValues.add(current_location.replaceAll("-", " ") + " - " + destination_location.replaceAll("-", " "));

                                    childLabels.add("Time");
                                    childLabels.add("Fare");
                                    childLabels.add("Trip");


                                    Images.add(R.drawable.watch);
                                    Images.add(R.drawable.fare_icon);
                                    Images.add(R.drawable.trip_icon);

                                }
                            }
                            // Non-empty means at least one trip was kept.
                            if (childValues.size() != 0) {
                                ArrayList<Group> list = new ArrayList<Group>();

                                ExpListItems1.add(1);
                                int start = 0;
                                int end = 3;
                                // each trip owns three consecutive children: time, fare and route
                                for (String group_name : group_names) {
                                    System.out.println("SSSS  " + end);
                                    Group gru = new Group();
                                    gru.setName(group_name);
                                    ArrayList<Child> ch_list = new ArrayList<Child>();
                                    // The range [start, end) moves by three per group, so the
                                    // second group takes children 3, 4 and 5.
                                    for (int i = start; i < end; i++) {
                                        System.out.println("SSSS  ******" + end);
                                        Child ch = new Child();
                                        ch.setName(childValues.get(i));
                                        ch.setName2(childLabels.get(i));
                                        ch.setImage(Images.get(i));
                                        ch_list.add(ch);
                                    }
                                    gru.setItems(ch_list);
                                    list.add(gru);
                                    start = end;
                                    end = end + 3;

                                }
                                // Assigned before the task starts, so onPostExecute sees the built
                                // groups.
                                ExpListItems = list;
                                mDialog.dismiss();
                                // The adapter is bound in ShowTripsTask's onPostExecute, behind
                                // its own loading dialog.
                                new ShowTripsTask().execute();
                            } else {
                                mDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                            Toast.makeText(AccountActivity.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                        } catch (ParseException e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                            Toast.makeText(AccountActivity.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDialog.dismiss();
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(AccountActivity.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(AccountActivity.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(AccountActivity.this.getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // Hashtable accepts no null values, so Driver_id must be set before Volley asks
                // for the parameters.
                params.put("d_id", Driver_id);

                return params;
            }

        };
        // 30-second initial timeout and up to four retries; Volley grows the timeout by timeout
        // times multiplier on each retry, so 1.0 doubles it each time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));

        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground does no work, so the
     * task only shows a loading dialog and binds the adapter afterwards.
     */
    class ShowTripsTask extends AsyncTask<Void, Void, Void> {

        final SimpleArcDialog mDialog = new SimpleArcDialog(AccountActivity.this);

        @Override
        protected void onPreExecute() {

            ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
            int col[] = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
            configuration.setColors(col);
            mDialog.setConfiguration(configuration);
            mDialog.setCancelable(false);
            mDialog.setTitle(getResources().getString(R.string.loading));
            mDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("ARU==> ******");
            // Images gets three entries per kept trip, and the task starts only after at least one
            // trip, so this branch runs and dismisses the dialog.
            if (Images.size() != 0) {
                BaseExpandableListAdapter adapter = new ExpandListAdapter(AccountActivity.this, ExpListItems);

                WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
                list.setAdapter(wrapperAdapter);
                // Null indicators remove the default expand arrows from groups and children.
                list.setGroupIndicator(null);
                list.setChildIndicator(null);
                // Every group is expanded, so each trip's time, fare and route show without a tap.
                for (int i = 0; i < adapter.getGroupCount(); i++)
                    list.expandGroup(i);
                mDialog.dismiss();

            }
        }
    }
}
