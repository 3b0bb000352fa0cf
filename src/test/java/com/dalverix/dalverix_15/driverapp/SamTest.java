/*
 * Checks that Sam, an address picker, takes its suggestions and its current address from the
 * device Geocoder. @Config installs DeviceGeocoder as the shadow for Geocoder in every test of
 * this class, so both lookups return only Times Square. The test grants fine location and gives
 * GPS a last known fix at that point. It types a prefix into the autocomplete field and waits for
 * the one suggestion. Then it taps current location and expects the address line, locality, admin
 * area and country joined by spaces.
 */
package com.dalverix.dalverix_15.driverapp;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.dalverix.dalverix_15.driverapp.Login.Sam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = SamTest.DeviceGeocoder.class)
public class SamTest extends AppTestBase {

    @Test
    public void suggestionsAndCurrentLocationComeFromTheGeocoder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.758);
        fix.setLongitude(-73.9855);
        // The provider must be enabled and hold a last known fix, or there is no location to
        // reverse-geocode.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Sam sam = Robolectric.buildActivity(Sam.class).setup().get();
        final AutoCompleteTextView field = (AutoCompleteTextView) sam.findViewById(R.id.et_auto_location);
        field.requestFocus();
        // "Times" lowercases to "times", a prefix of "times square", so the name lookup finds one
        // address.
        field.setText("Times");
        waitUntil("suggestions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return field.getAdapter().getCount() > 0;
            }
        });
        ListAdapter suggestions = field.getAdapter();
        assertEquals(1, suggestions.getCount());
        assertEquals("Times Sq, New York, NY 10036, USA", suggestions.getItem(0));

        // The current-location tap reverse-geocodes the GPS fix and replaces the typed prefix with
        // the full address.
        sam.findViewById(R.id.loc_current).performClick();
        assertEquals("Times Sq, New York, NY 10036, USA New York New York United States",
                field.getText().toString());
    }

    /** The device's geocoder, which knows one place: Times Square, by name and by its point. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {

        /**
         * Robolectric calls this in place of Geocoder.getFromLocation; only points within 0.001
         * degrees of Times Square match.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<Address>();
            // Longitude is negative, so adding 73.9855 gives 0 at the square; a fix at -73.9855
            // matches and one at -73.99 does not.
            if (Math.abs(latitude - 40.758) < 0.001 && Math.abs(longitude + 73.9855) < 0.001) {
                found.add(timesSquare());
            }
            return found;
        }

        /**
         * Robolectric calls this in place of Geocoder.getFromLocationName.
         */
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            List<Address> found = new ArrayList<Address>();
            // The query must be a prefix of "times square", not the other way round: "Times"
            // matches, "Times Square NY" does not, and an empty query matches.
            if ("times square".startsWith(locationName.toLowerCase(Locale.US))) {
                found.add(timesSquare());
            }
            return found;
        }

        /**
         * A new Address on each call, filling every field the current-location text joins.
         */
        private static Address timesSquare() {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Times Sq, New York, NY 10036, USA");
            address.setLocality("New York");
            address.setAdminArea("New York");
            address.setCountryName("United States");
            address.setLatitude(40.758);
            address.setLongitude(-73.9855);
            return address;
        }
    }
}
