/*
 * Delivers push messages to a running trip and checks how the app reacts to each one. The cases
 * are a customer cancelling with and without a charge, an added stop, a new pickup and drop-off, a
 * chat message, an admin logout and an admin verification. Each test first opens StartTrip through
 * TripTest.startAcceptedTrip. push then sends a receive broadcast with key and value extras, while
 * the activity manager reports StartTrip as the top task. okOnLatestAlert checks and confirms the
 * dialog that follows. Results are read from dialogs, started activities and services,
 * notifications and the test server's records.
 */
package com.dalverix.dalverix_15.driverapp;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Database.DatabaseHelper;
import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.RatingActivity;
import com.dalverix.dalverix_15.driverapp.Main.StartTrip;
import com.dalverix.dalverix_15.driverapp.Notification.GCMIntentService;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TripPushTest extends AppTestBase {

    @Test
    public void customerCancelsAfterTheCancellationTimeIsCharged() throws Exception {
        StartTrip trip = TripTest.startAcceptedTrip();
        // The driver reached the pickup three minutes ago (the base allows two).
        new DatabaseHelper(trip).storeTime(System.currentTimeMillis() - 3 * 60 * 1000);
        // The message text is matched exactly as written, including "cancle".
        push("message", "cancle Trip From Customer");
        okOnLatestAlert(trip.getString(R.string.customer_cancel_trip));
        RatingActivity rating = next(trip, RatingActivity.class);
        // The charge appears on the rating screen as "$ 5.0".
        assertEquals("$ 5.0", ((TextView) rating.findViewById(R.id.txt_rupees)).getText().toString());
    }

    @Test
    public void customerCancelsWithinTheCancellationTimeIsNotCharged() throws Exception {
        final StartTrip trip = TripTest.startAcceptedTrip();
        // StartTrip's 20 s tick notes the time the driver reached the pickup.
        idleFor(20000);
        waitUntil("arrival noted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new DatabaseHelper(trip).getTimeForCheck() != 0;
            }
        });
        push("message", "cancle Trip From Customer");
        okOnLatestAlert(trip.getString(R.string.customer_cancel_trip));
        // With no charge the app goes to OffDutyActivity instead of RatingActivity.
        next(trip, OffDutyActivity.class);
    }

    @Test
    public void addStopOffersNavigationThroughTheStop() throws Exception {
        StartTrip trip = TripTest.startAcceptedTrip();
        // Extras go in as key and value pairs: the message "Add Stop" with the stop's address and
        // coordinates.
        push("message", "Add Stop", "location", "Grand Central, New York, NY", "lat", "40.7527", "long", "-73.9772");
        // The start button already reads End Trip once the push has been handled.
        assertEquals(trip.getString(R.string.end_trip), ((TextView) trip.findViewById(R.id.start_trip)).getText().toString());
        okOnLatestAlert(trip.getString(R.string.do_you_want_start_google_navigation));
        Intent navigation = shadowOf(trip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The navigation URL runs through the stop (40.7527,-73.9772) and then to the pickup
        // (40.758,-73.9855).
        assertTrue(navigation.getDataString(), navigation.getDataString().contains("/40.7527,-73.9772/40.758,-73.9855"));
    }

    @Test
    public void newPickupAndDropOffReloadTheTrip() throws Exception {
        StartTrip trip = TripTest.startAcceptedTrip();
        // The first route line is kept so the later wait needs a different line to be drawn.
        Object oldRoute = TripTest.waitForRoute(null);
        push("message", "New Location", "Start", "Bryant Park, New York, NY", "start_lat", "40.7536", "start_lang", "-73.9832",
                "End", "Penn Station, New York, NY", "end_lat", "40.7506", "end_lang", "-73.9935");
        // The reload is started from the application, so the intent is taken from the
        // application's records and not from the trip's.
        Intent reload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartTrip.class.getName(), reload.getComponent().getClassName());
        // Building StartTrip from that intent gives it the new pickup in its extras.
        StartTrip reloaded = Robolectric.buildActivity(StartTrip.class, reload).setup().get();
        assertEquals("Bryant Park, New York, NY", ((TextView) reloaded.findViewById(R.id.txt_address)).getText().toString());
        List<LatLng> route = TripTest.points(TripTest.waitForRoute(oldRoute));
        // The new route ends at the new pickup's latitude, 40.7536, within 1e-5.
        assertEquals(40.7536, route.get(route.size() - 1).latitude, 1e-5);
    }

    @Test
    public void customerChatMessageIsShownWithReply() throws Exception {
        TripTest.startAcceptedTrip();
        push("mode", "chat_msg_to_driver", "message", "I am at the north corner");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("I am at the north corner", ((TextView) shown.findViewById(R.id.txt_hello)).getText().toString());
        // Reply opens a second dialog that has a send control.
        shown.findViewById(R.id.txt_reply).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_send));
    }

    @Test
    public void adminLogoutEndsTripGoesOffDutyAndShowsTheAlert() throws Exception {
        TripTest.startAcceptedTrip();
        push("mode", "logout_by_admin", "message", "Logged out by the base");
        final Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous Callable pass back the intent it found.
        final Intent[] login = new Intent[1];
        waitUntil("LoginActivity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                login[0] = shadowOf(app).getNextStartedActivity();
                return login[0] != null;
            }
        });
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertEquals("Logged out by the base", login[0].getStringExtra("show_alert"));
        // The logout also ends trip 501 on the server and sets driver 101's on_duty to "0".
        assertEquals("ended", server.trip("501").get("status"));
        assertEquals("0", server.driverById("101").get("on_duty"));
        // Building LoginActivity from that intent makes it show the show_alert text in a dialog.
        Robolectric.buildActivity(LoginActivity.class, login[0]).setup();
        assertEquals("Logged out by the base", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_hello)).getText().toString());
    }

    @Test
    public void adminVerifiedShowsNotification() throws Exception {
        TripTest.startAcceptedTrip();
        push("mode", "verified_by_admin", "message", "Your documents are verified");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other recorded service starts are skipped until GCMIntentService appears. A null ends
        // the loop, and assertNotNull then fails.
        while (service != null && !service.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
        // The recorded start is replayed by creating the service and calling startCommand on it.
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).getNotification(0) != null;
            }
        });
        Notification shown = shadowOf(notifications).getNotification(0);
        // The notification posted with id 0 carries the push message as its text.
        assertEquals("Your documents are verified", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /** Delivers a push as the device's push service does, with StartTrip on top of the task. */
    private static void push(String... extras) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Reporting StartTrip as the top activity makes the receiver see the trip screen in front.
        task.topActivity = new ComponentName(app.getPackageName(), StartTrip.class.getName());
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setTasks(Collections.singletonList(task));
        // The c2dm RECEIVE action, with the package as both category and target, addresses the
        // broadcast to the app's own push receiver.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        // Extras must come in pairs; an odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendOrderedBroadcast(intent, null);
        // idleFor(0) runs the work the receiver posted before the caller inspects the screen.
        idleFor(0);
    }

    /** Checks the text of the app's alert on screen and presses its OK. */
    private static void okOnLatestAlert(String text) {
        Dialog alert = ShadowDialog.getLatestDialog();
        // This fails if the latest dialog has already been dismissed.
        assertTrue(alert.isShowing());
        assertEquals(text, ((TextView) alert.findViewById(R.id.txt_hello)).getText().toString());
        alert.findViewById(R.id.txt_reply).performClick();
    }
}
