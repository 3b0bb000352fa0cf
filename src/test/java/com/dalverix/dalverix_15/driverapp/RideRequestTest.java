/*
 * Covers the ride request a driver gets while on duty. onDutyOnTheMap marks driver 101 on duty
 * with car 201 on the server and in preferences, makes OffDutyActivity the top task and registers
 * the horn sound. requestArrives hands a push intent to GcmBroadcastReceiver and builds
 * OffDutyActivity from the intent the receiver starts. clock() finds the countdown dialog, the one
 * with an accept button. The tests cover accepting the trip, losing it to another driver and
 * letting the countdown run out.
 */
package com.dalverix.dalverix_15.driverapp;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.StartTrip;
import com.dalverix.dalverix_15.driverapp.Notification.GcmBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RideRequestTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Driver 101 is on duty with car 201 and the on-duty map is on top; the device knows the horn. */
    @Before
    public void onDutyOnTheMap() throws Exception {
        // The server is told first, so a later accept for this driver and car is valid.
        post("on_duty", "d_userid=101&car_id=201");
        app.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit().putString("DriverID", "101")
                .putBoolean("DriverStatus", true).putString("CarIDServer", "201").putString("DriverOnDuty", "true").commit();
        // The running-task list reports OffDutyActivity on top, as when the driver is looking at
        // the map.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, OffDutyActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        // ShadowMediaPlayer plays only sources it has info for; this registers the horn with 1500
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.carhorntwice),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
    }


    /** The push service delivers trip 501's request (customer 16) to this driver; the clock opens. */
    private OffDutyActivity requestArrives(boolean withDriverSeq) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("message", "New Request");
        push.putExtra("mode", "request");
        // Marked as sent three seconds earlier, so the request has been in transit a short while.
        push.putExtra("google.sent_time", Calendar.getInstance().getTimeInMillis() - 3000);
        push.putExtra("driver_id", "101");
        push.putExtra("trip_id", "501");
        push.putExtra("c_id", "16");
        push.putExtra("c_name", "Maria");
        push.putExtra("c_last_name", "Lopez");
        push.putExtra("c_padd", "Times Square, New York, NY");
        push.putExtra("c_lat", "40.758000");
        push.putExtra("c_long", "-73.985500");
        push.putExtra("c_dadd", "350 5th Ave, New York, NY");
        push.putExtra("c_dlat", "40.748400");
        push.putExtra("c_dlong", "-73.985700");
        push.putExtra("t_pet", "0");
        push.putExtra("t_handicap", "0");
        push.putExtra("type_dispatched", "auto");
        // driver_seq is left out when withDriverSeq is false; aRequestLeftToRunOutIsPassedOn sends
        // the request without it.
        if (withDriverSeq) {
            push.putExtra("driver_seq", "1");
        }
        new GcmBroadcastReceiver().onReceive(app, push);

        // The receiver starts the activity from the application context, so the start is recorded
        // on the application's shadow, not on an activity's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the request opens the clock", started);
        assertEquals(OffDutyActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(OffDutyActivity.class, started).setup().get();
    }

    /**
     * Returns the first showing dialog that has an accept button, or null once the countdown has
     * closed it.
     */
    private static Dialog clock() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.txt_btn_accept) != null) return dialog;
        }
        return null;
    }

    @Test
    public void acceptOpensTheTripWithTheCustomersData() throws Exception {
        final OffDutyActivity off = requestArrives(true);
        Dialog clock = clock();
        assertNotNull(clock);
        TextView seconds = (TextView) clock.findViewById(R.id.txt_clock_seconds);
        // The countdown must drop by one per second of idle time; a clock showing 12 must show 10
        // after 2000 ms.
        int shown = Integer.parseInt(seconds.getText().toString());
        idleFor(2000);
        assertEquals(shown - 2, Integer.parseInt(seconds.getText().toString()));

        clock.findViewById(R.id.txt_btn_accept).performClick();
        // An array holds the result because the anonymous Callable can only capture effectively
        // final locals.
        final Intent[] trip = new Intent[1];
        waitUntil("StartTrip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                trip[0] = shadowOf(off).getNextStartedActivity();
                return trip[0] != null;
            }
        });
        assertEquals(StartTrip.class.getName(), trip[0].getComponent().getClassName());
        assertEquals("Maria", trip[0].getStringExtra("CName"));
        assertEquals("16", trip[0].getStringExtra("CId"));
        assertEquals("40.748400", trip[0].getStringExtra("CDLat"));
        // Accepting marks trip 501 accepted on the server and assigns it to driver 101.
        assertEquals("accepted", server.trip("501").get("status"));
        assertEquals("101", server.trip("501").get("d_id"));
        SharedPreferences prefs = app.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
        // The accept answer's cancellation fee and cancellation time are expected in preferences
        // as the strings "5.00" and "2".
        assertEquals("5.00", prefs.getString("cancellation_price", null));
        assertEquals("2", prefs.getString("cancellation_time", null));
    }

    @Test
    public void aRequestAnotherDriverTookIsRefused() throws Exception {
        // Driver 102 accepts trip 501 first, so this driver's accept must fail.
        post("accept", "d_id=102&c_id=16&trip_id=501&base_id=53");
        final OffDutyActivity off = requestArrives(true);
        clock().findViewById(R.id.txt_btn_accept).performClick();
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return off.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(off).getNextStartedActivity());
        // The trip stays with driver 102 and no trip screen opens.
        assertEquals("102", server.trip("501").get("d_id"));
    }

    @Test
    public void aRequestLeftToRunOutIsPassedOn() throws Exception {
        final OffDutyActivity off = requestArrives(false);
        // Seventeen seconds of idle time outlasts the countdown, so the dialog must be gone and
        // the pass-on toast shown.
        idleFor(17000);
        assertNull(clock());
        assertEquals(off.getString(R.string.request_send_another_driver), ShadowToast.getTextOfLatestToast());
        waitUntil("zero", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server must record driver 101 as having passed on the trip.
                return "101".equals(server.trip("501").get("passed_by"));
            }
        });
        // The passed-on trip goes back to waiting for another driver.
        assertEquals("waiting", server.trip("501").get("status"));
        assertTrue(shadowOf(off).getNextStartedActivity() == null);
    }
}
