/*
 * Checks the three screens that take a driver off duty: the on-duty screen, the map and the rating
 * screen. loggedIn sets up the server and the device together, optionally putting car 201 on duty.
 * A test then clicks the screen's logout or off-duty control and waits for the screen that
 * follows. assertOffDuty holds every path to the same server end state. Logging out also clears
 * DriverStatus, while going off duty keeps the login.
 */
package com.dalverix.dalverix_15.driverapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.OnDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.RatingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Going off duty / logging out from the three screens that offer it. */
public class LogoutTest extends AppTestBase {

    /** Driver 101 logged in on device-a (server and device), on duty with car 201 when asked. */
    private static SharedPreferences loggedIn(boolean onDuty) throws Exception {
        // The server-side login comes first, and select_car precedes on_duty, which is the order
        // the assert on on_duty checks.
        post("d_login", "d_username=alex.driver&d_password=Alex%232024&regid=r&base_id=53&device_type=android&device_id=device-a");
        if (onDuty) {
            post("select_car", "car_id=201");
            post("on_duty", "d_userid=101&car_id=201");
            assertEquals("1", server.driverById("101").get("on_duty"));
        }
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
        // The prefs mirror that server state, so the screens start as this logged-in driver;
        // DriverOnDuty is "true" or an empty string.
        prefs.edit().putString("android_id", "device-a").putBoolean("StartTripStatus", false)
                .putString("DriverID", "101").putBoolean("DriverStatus", true).putString("CarIDServer", "201")
                .putString("DriverUser", "alex.driver").putString("DriverPass", "Alex#2024")
                .putString("DriverOnDuty", onDuty ? "true" : "").commit();
        return prefs;
    }

    private static void assertOffDuty() {
        // Every path must clear all three: on_duty reads "0", and the duty car and the device are
        // gone.
        Map<String, String> driver = server.driverById("101");
        assertEquals("0", driver.get("on_duty"));
        assertNull(driver.get("duty_car_id"));
        assertNull(driver.get("device_id"));
    }

    @Test
    public void logoutFromOnDutyScreen() throws Exception {
        // Logging out from the on-duty screen works even when no car is on duty, and it flips
        // DriverStatus to false in prefs.
        SharedPreferences prefs = loggedIn(false);
        OnDutyActivity onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup().get();
        onDuty.findViewById(R.id.img_logout).performClick();
        next(onDuty, LoginActivity.class);
        assertOffDuty();
        assertFalse(prefs.getBoolean("DriverStatus", true));
    }

    @Test
    public void goOffDutyFromMap() throws Exception {
        SharedPreferences prefs = loggedIn(true);
        OffDutyActivity map = Robolectric.buildActivity(OffDutyActivity.class).setup().get();
        // Going off duty from the map returns to OnDutyActivity rather than to login, and it
        // writes the string "false" into DriverOnDuty.
        map.findViewById(R.id.txt_go_off_duty).performClick();
        next(map, OnDutyActivity.class);
        assertOffDuty();
        assertEquals("false", prefs.getString("DriverOnDuty", null));
    }

    @Test
    public void logoutFromRatingScreen() throws Exception {
        SharedPreferences prefs = loggedIn(true);
        // The rating screen is built with the customer, fare and trip extras it reads; logging out
        // there ends at login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingActivity.class)
                .putExtra("CName", "Maria").putExtra("CLast_name", "Lopez").putExtra("CFare", "13.65")
                .putExtra("trip_id", "500").putExtra("cid", "17");
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
        rating.findViewById(R.id.imagebtn_logout).performClick();
        next(rating, LoginActivity.class);
        assertOffDuty();
        assertFalse(prefs.getBoolean("DriverStatus", true));
    }
}
