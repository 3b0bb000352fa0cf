/*
 * Checks that cancelling a started trip reaches the server and returns to OffDutyActivity, and
 * that StartTrip's 20 s polling stops. StartTrip keeps that polling in static fields, which the
 * test reads by reflection. TripTest.startAcceptedTrip supplies the trip screen for the accepted
 * trip 501.
 */
package com.dalverix.dalverix_15.driverapp;

import android.os.Handler;

import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.StartTrip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CancelTripTest extends AppTestBase {

    @Test
    public void cancelTripCancelsOnServerAndReturnsToOffDuty() throws Exception {
        StartTrip trip = TripTest.startAcceptedTrip();
        trip.findViewById(R.id.cancel_trip).performClick();
        next(trip, OffDutyActivity.class);
        // The stub server records the trip status, so the cancel must have reached it before
        // OffDutyActivity started.
        assertEquals("cancelled", server.trip("501").get("status"));
        assertTrue(trip.isFinishing());
    }

    @Test
    public void aTripScreenOpenedAgainOrClosedStopsItsPolling() throws Exception {
        StartTrip first = TripTest.startAcceptedTrip();
        Handler handler = (Handler) polling("pollingHandler");
        Runnable tick = (Runnable) polling("pollingRunnable");
        // A push opens the trip screen again: only the new screen polls.
        ActivityController<StartTrip> again = Robolectric.buildActivity(StartTrip.class, first.getIntent()).setup();
        assertFalse(handler.hasCallbacks(tick));

        again.get().findViewById(R.id.cancel_trip).performClick();
        next(again.get(), OffDutyActivity.class);
        again.pause().stop().destroy();
        // After the second screen is destroyed, whatever the static fields now hold must have no
        // queued tick either.
        assertFalse(((Handler) polling("pollingHandler")).hasCallbacks((Runnable) polling("pollingRunnable")));
    }

    /** StartTrip's 20 s polling: its handler (pollingHandler) or its runnable (pollingRunnable). */
    private static Object polling(String name) throws Exception {
        // The fields are static, so get(null) reads them without an instance.
        Field field = StartTrip.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
