/*
 * Lets the user fill a location field by typing, with suggestions from AutoCompleteAdapter, or by
 * tapping the current-location row or its label. The GPS position is read once from GPSTracker
 * when the screen is created. Either tap turns it into a "lat lon" string, which
 * convertLatLongToAddressString parses and reverse-geocodes with Geocoder. The resulting address
 * is written into the field.
 */
package com.dalverix.dalverix_15.driverapp.Login;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Adapter.AutoCompleteAdapter;
import com.dalverix.dalverix_15.driverapp.Database.DatabaseHelper;
import com.dalverix.dalverix_15.driverapp.Main.GPSTracker;
import com.dalverix.dalverix_15.driverapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Sam extends Activity {

    /**
     * Captured once in onCreate and not refreshed when the user taps.
     */
    double lon, lat;
    LinearLayout loc_current;
    TextView tv_current_location;
    public static boolean flag = false;
    AutoCompleteTextView autoCompleteTextView_location;
    AutoCompleteAdapter autoCompleteAdapter;
    double LATITUD, LONGITUDE;
    ImageView iv_done;
    ListView listview_loc;
    DatabaseHelper db;
    ArrayList<HashMap<String, String>> history_loc_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testlocation);
        inint();
        GPSTracker gpsTracker = new GPSTracker(this);
        lat = gpsTracker.getLatitude();
        lon = gpsTracker.getLongitude();
        history_loc_list = new ArrayList<HashMap<String, String>>();
        autoCompleteAdapter = new AutoCompleteAdapter(this,
                android.R.layout.simple_dropdown_item_1line);
        autoCompleteTextView_location.setAdapter(autoCompleteAdapter);
        // Suggestions start after the first typed character.
        autoCompleteTextView_location.setThreshold(1);
        loc_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single space must match the split in convertLatLongToAddressString; both
                // listeners send the same string.
                convertLatLongToAddressString(lat + " " + lon);
            }
        });

        tv_current_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertLatLongToAddressString(lat + " " + lon);
            }
        });

    }

    /**
     * Binds the views; it must run after setContentView.
     */
    public void inint() {
        autoCompleteTextView_location = (AutoCompleteTextView) findViewById(R.id.et_auto_location);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        listview_loc = (ListView) findViewById(R.id.loc_history);
        loc_current = (LinearLayout) findViewById(R.id.loc_current);
        tv_current_location = (TextView) findViewById(R.id.tv_current_location);
    }

    /**
     * Expects "latitude longitude"; a parse error, geocoder failure or empty result is caught,
     * leaving the null defaults.
     */
    public void convertLatLongToAddressString(String Location) {
        String address = null, city = null, state = null, country = null;
        Double lat1 = 0.0, lon1 = 0.0;
        // Address parts come back in the device's default language.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // For example "12.5 77.6" splits into "12.5" and "77.6"; a string with fewer than two
            // parts throws ArrayIndexOutOfBoundsException, which the catch below takes.
            String split[] = Location.split(" ");

            Double latitude = Double.parseDouble(split[0]);
            Double longitude = Double.parseDouble(split[1]);
            List<Address> addresses = null;

            // Asks for at most one match; an empty list makes get(0) throw, which is caught below.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            address = addresses.get(0).getAddressLine(0);
            city = addresses.get(0).getLocality();
            state = addresses.get(0).getAdminArea();
            country = addresses.get(0).getCountryName();


        } catch (Exception ex) {

            ex.printStackTrace();
        }

        // After a failure the defaults are all null, so the field keeps what the user typed.
        if (address != null || city != null || state != null) {
            // String concatenation writes any null part as the word null; for example, a missing
            // city puts "null" between the address and the state.
            String addr = address + " " + city + " " + state + " " + country;
            autoCompleteTextView_location.setText(addr);
        }

    }
}
