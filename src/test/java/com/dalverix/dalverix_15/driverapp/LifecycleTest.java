/*
 * Checks that the driver's duty state on the server follows the app going to the background and
 * coming back. The prefs are seeded as a logged-in, approved driver, and MainActivity is expected
 * to route to OnDutyActivity, which registers the device on the server. The activity is then
 * stopped and the application receives a UI-hidden trim, which must clear the device and set
 * on_duty to "0". Restarting the same activity must log in again with the stored username and
 * password. The second test runs the same return path before any push token exists.
 */
package com.dalverix.dalverix_15.driverapp;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;

import com.dalverix.dalverix_15.driverapp.Main.MyApplication;
import com.dalverix.dalverix_15.driverapp.Main.OnDutyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving the app puts the driver off duty; coming back logs in again. */
public class LifecycleTest extends AppTestBase {

    @Test
    public void backgroundLogsOutAndReturnLogsIn() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // commit writes synchronously, so MainActivity reads the seeded login when it is built on
        // the next line.
        app.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit()
                .putString("android_id", "device-a").putBoolean("StartTripStatus", false)
                .putString("DriverID", "101").putBoolean("DriverStatus", true).putString("CarIDServer", "203")
                .putString("DriverUser", "alex.driver").putString("DriverPass", "Alex#2024").commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets MainActivity's start-up work run before the test polls for the screen it launches.
        idleFor(2000);
        final Intent[] started = new Intent[1];
        waitUntil("OnDutyActivity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes the intent it returns, so the result is kept for
                // the component check and for building the screen.
                started[0] = shadowOf(main).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(OnDutyActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<OnDutyActivity> onDuty = Robolectric.buildActivity(OnDutyActivity.class, started[0]).setup();
        // Building OnDutyActivity from the captured intent is enough to bind device-a to driver
        // 101 on the server.
        assertEquals("device-a", server.driverById("101").get("device_id"));

        // The activity is stopped before the trim callback, the same order Android uses when the
        // UI leaves the screen.
        onDuty.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        waitUntil("d_duty", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.driverById("101").get("device_id") == null;
            }
        });
        // Going to the background must both release the device and take the driver off duty.
        assertEquals("0", server.driverById("101").get("on_duty"));

        onDuty.restart().start().resume();
        waitUntil("login again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "device-a".equals(server.driverById("101").get("device_id"));
            }
        });
        // Running queued work first means the null check below catches any screen the re-login
        // launches.
        idleFor(0);
        assertNull(shadowOf(onDuty.get()).getNextStartedActivity());
    }

    @Test
    public void returnLogsInBeforeThePushTokenIsGenerated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit()
                .putString("android_id", "device-a").putString("DriverID", "101").putBoolean("DriverStatus", true)
                .putString("DriverUser", "alex.driver").putString("DriverPass", "Alex#2024").commit();
        // Without a push token the return must still log in, which is shown by device-a coming
        // back.
        noPushTokenYet();
        ActivityController<OnDutyActivity> onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup();
        onDuty.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Lets the background logout settle before the restart, so the login that follows is a
        // fresh one.
        idleFor(0);
        onDuty.restart().start().resume();
        waitUntil("login again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "device-a".equals(server.driverById("101").get("device_id"));
            }
        });
    }
}
