/*
 * Checks the trip history screen against the stub server. Each test stores a logged-in driver in
 * shared preferences and reaches AccountActivity, either through another screen's button or
 * directly. It then waits until the expandable list has an adapter or a toast appears, and reads
 * group and child rows through the adapter. DeviceGeocoder stands in for Geocoder in every test
 * here, so the addresses on the route row depend only on the coordinates each trip carries.
 */
package com.dalverix.dalverix_15.driverapp;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Main.AccountActivity;
import com.dalverix.dalverix_15.driverapp.Main.OnDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.RatingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shadow applies to the whole class, so any Geocoder.getFromLocation call the app makes during
 * these tests runs DeviceGeocoder's version.
 */
@Config(shadows = AccountTest.DeviceGeocoder.class)
public class AccountTest extends AppTestBase {

    /**
     * Writes what a login leaves: the driver id and the status flag. commit() writes
     * synchronously, so the activity built next already reads them.
     */
    private static void loggedIn(String driverId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit()
                .putString("DriverID", driverId).putBoolean("DriverStatus", true).commit();
    }

    /** Waits for the history the list shows and gives it. */
    private static ExpandableListAdapter shownHistory(final ExpandableListView list) throws Exception {
        // The adapter stays null until the history is shown; waitUntil fails the test after 60 s
        // if it never appears.
        waitUntil("the history", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        });
        return list.getExpandableListAdapter();
    }

    /**
     * Reads one TextView inside a group or child row that the adapter builds.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void endedTripsAreListedByDateWithTimeFareAndRoute() throws Exception {
        // Driver 101's seeded history is expected to hold exactly one dated group, shown already
        // expanded.
        loggedIn("101");

        OnDutyActivity onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup().get();
        onDuty.findViewById(R.id.txt_account).performClick();
        AccountActivity account = next(onDuty, AccountActivity.class);

        ExpandableListView list = (ExpandableListView) account.findViewById(R.id.exp_list);
        ExpandableListAdapter adapter = shownHistory(list);
        assertEquals(1, adapter.getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        assertEquals("15 Mar 2024", text(adapter.getGroupView(0, true, null, list), R.id.group_name));
        // Children come in a fixed order of time, fare, then route; child_name2 holds the label
        // and child_name the value.
        assertEquals(3, adapter.getChildrenCount(0));
        View time = adapter.getChildView(0, 0, false, null, list);
        assertEquals("Time", text(time, R.id.child_name2));
        assertEquals("09:30", text(time, R.id.child_name));
        assertEquals("$ 13.65", text(adapter.getChildView(0, 1, false, null, list), R.id.child_name));
        // The route is the start and end addresses joined by " - ". Each address is both address
        // lines, then locality, admin area and country, joined by commas; the geocoder's "44-01"
        // is expected as "44 01".
        assertEquals("44 01 21st St,Floor 2,Queens,New York,United States - 11 W 53rd St,Floor 2,New York,New York,United States",
                text(adapter.getChildView(0, 2, true, null, list), R.id.child_name));
    }

    @Test
    public void aDriverWithNoTripsSeesNoRecord() throws Exception {
        // Driver 102 has no trips, so the screen should toast no_record_found and never set an
        // adapter.
        loggedIn("102");
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        rating.findViewById(R.id.imagebtn_setting).performClick();
        final AccountActivity account = next(rating, AccountActivity.class);
        waitUntil("no record", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.getString(R.string.no_record_found).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(null, ((ExpandableListView) account.findViewById(R.id.exp_list)).getExpandableListAdapter());
    }

    /** The device's geocoder, which knows the two ends of the seeded trip; its service fails south of 40.72. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Every latitude below 40.72 fails as a service error, so trips there exercise the
            // exception path.
            if (latitude < 40.72) {
                throw new IOException("geocoder service not available");
            }
            List<Address> found = new ArrayList<Address>();
            // Matches within 0.001 degree of each seeded trip end; longitude + 73.9352 is near
            // zero for -73.9352. Any other point at or north of 40.72, such as 40.7484, gets an
            // empty list instead of an exception.
            if (Math.abs(latitude - 40.7306) < 0.001 && Math.abs(longitude + 73.9352) < 0.001) {
                found.add(address("44-01 21st St", "Queens"));
            } else if (Math.abs(latitude - 40.7614) < 0.001 && Math.abs(longitude + 73.9776) < 0.001) {
                found.add(address("11 W 53rd St", "New York"));
            }
            return found;
        }

        /**
         * Gives every address two lines, so the joined text must show both the street and "Floor
         * 2".
         */
        private static Address address(String street, String city) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, street);
            address.setAddressLine(1, "Floor 2");
            address.setLocality(city);
            address.setAdminArea("New York");
            address.setCountryName("United States");
            return address;
        }
    }

    @Test
    public void tripsTheGeocoderCannotPlaceShowAddressNotFound() throws Exception {
        loggedIn("101");
        // Trip 501 ends at 350 5th Ave, which the geocoder does not know; trip 502 starts at City Hall.
        post("accept", "d_id=101&c_id=16&trip_id=501");
        post("endtrip", "d_userid=101&trip_id=501&car_id=201&dist=2&driver_start_lat=40.7306&driver_start_lon=-73.9352"
                + "&driver_end_lat=40.7484&driver_end_lon=-73.9857");
        post("accept", "d_id=101&c_id=17&trip_id=502");
        // Trip 502 is ended without any driver coordinates in the form.
        post("endtrip", "d_userid=101&trip_id=502&car_id=201&dist=3");

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) account.findViewById(R.id.exp_list);
        ExpandableListAdapter adapter = shownHistory(list);
        // Three date groups are expected: the seeded trip's group plus groups for the two new
        // trips.
        assertEquals(3, adapter.getGroupCount());
        // Group 0 is trip 501. Its start is known, but its end at 40.7484 returns an empty list,
        // which shows as "address not found".
        assertEquals("44 01 21st St,Floor 2,Queens,New York,United States - address not found",
                text(adapter.getChildView(0, 2, true, null, list), R.id.child_name));
        // Group 1 is trip 502, where both ends fail, so both sides read "address not found".
        assertEquals("address not found - address not found", text(adapter.getChildView(1, 2, true, null, list), R.id.child_name));
    }
}
