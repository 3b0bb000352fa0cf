/*
 * Checks where MainActivity sends the app at start-up, going by the state saved before it is
 * built. A fresh install reaches LoginActivity. A saved login without a trip reaches
 * OnDutyActivity. A saved trip id with a stored trip row reaches StartTrip. The same routing holds
 * before a push token exists. loggedIn supplies the preferences of a logged-in driver, and each
 * test adds its own data before the activity is built. The last test runs DatabaseHelper's upgrade
 * and checks that a trip row still saves and reads back.
 */
package com.dalverix.dalverix_15.driverapp;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Database.DatabaseHelper;
import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.OnDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.StartTrip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // next yields the activity that main started, which must be of the given class.
        LoginActivity login = next(main, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.edittxt_username));
        // Only checks that the login button has some text, not what it says.
        assertNotNull(((TextView) login.findViewById(R.id.btn_login)).getText());
    }

    /** What the app saved: android_id and StartTripStatus at its first start, the rest at login. */
    private static SharedPreferences.Editor loggedIn() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit()
                .putString("android_id", "device-a").putBoolean("StartTripStatus", false)
                .putString("DriverID", "101").putBoolean("DriverStatus", true).putString("CarIDServer", "203")
                .putString("DriverUser", "alex.driver").putString("DriverPass", "Alex#2024");
    }

    @Test
    public void loggedInDriverOffTripLogsInAgain() throws Exception {
        loggedIn().commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of app time pass before the started activity is looked at.
        idleFor(2000);
        OnDutyActivity onDuty = next(main, OnDutyActivity.class);
        assertNotNull(onDuty.findViewById(R.id.txt_onduty));
        // The server's record of driver 101 carries the saved android_id "device-a", which shows
        // that the start-up login reached the server.
        assertEquals("device-a", server.driverById("101").get("device_id"));
    }

    @Test
    public void savedTripResumesStartTrip() throws Exception {
        // The server puts driver 101 on duty with car 201 and accepts trip 501, so the saved trip
        // id "501" names a live trip.
        post("on_duty", "d_userid=101&car_id=201");
        post("accept", "d_id=101&c_id=16&trip_id=501&base_id=53");
        Application app = RuntimeEnvironment.getApplication();
        loggedIn().putString("CarIDServer", "201").putString("DriverOnDuty", "true")
                .putString("pet", "0").putString("handicap", "0").commit();
        app.getSharedPreferences("TRIP_ID", Context.MODE_PRIVATE).edit().putString("trip_id", "501").commit();
        // The row ends in "Start" and stores customer id "16" and the drop-off address; both come
        // back below as StartTrip extras.
        new DatabaseHelper(app).insertAppData("Times Square, New York, NY", "-73.985500", "Maria", "Lopez",
                "40.758000", "16", "350 5th Ave, New York, NY", "-73.985700", "40.748400", "Start");
        // Location is permitted and a last known GPS fix is set, so StartTrip has a position when
        // it is set up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7527);
        here.setLongitude(-73.9772);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartTrip trip = next(main, StartTrip.class);
        assertEquals("16", trip.getIntent().getStringExtra("CId"));
        assertEquals("350 5th Ave, New York, NY", trip.getIntent().getStringExtra("CDAddress"));
        assertEquals("device-a", server.driverById("101").get("device_id"));
    }

    @Test
    public void logsInAgainBeforeThePushTokenIsGenerated() throws Exception {
        // Three start-ups run in a row without a push token. A plain login reaches OnDutyActivity.
        // With DriverOnDuty "true" the app reaches OffDutyActivity. With a trip row added as well,
        // it reaches StartTrip.
        noPushTokenYet();
        loggedIn().commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2000);
        next(main, OnDutyActivity.class);
        loggedIn().putString("DriverOnDuty", "true").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2000);
        next(main, OffDutyActivity.class);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertAppData("Times Square, New York, NY", "-73.985500", "Maria",
                "Lopez", "40.758000", "16", "350 5th Ave, New York, NY", "-73.985700", "40.748400", "Start");
        final MainActivity withTrip = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("StartTrip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The next started activity is only peeked at, not consumed, while waitUntil polls
                // for StartTrip.
                Intent started = shadowOf(withTrip).peekNextStartedActivity();
                return started != null && started.getComponent().getClassName().equals(StartTrip.class.getName());
            }
        });
    }

    @Test
    public void anUpgradedDatabaseStillSavesTheTrip() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // As a newer DATABASE_VERSION makes an existing install's first open run it.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        helper.insertAppData("Times Square, New York, NY", "-73.985500", "Maria", "Lopez",
                "40.758000", "16", "350 5th Ave, New York, NY", "-73.985700", "40.748400", "Start");
        // The first row from getAppdata returns the inserted customer id under the key "CId".
        assertEquals("16", helper.getAppdata().get(0).get("CId"));
    }
}
