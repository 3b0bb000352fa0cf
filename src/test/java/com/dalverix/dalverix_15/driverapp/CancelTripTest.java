package com.dalverix.dalverix_15.driverapp;

import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.StartTrip;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CancelTripTest extends AppTestBase {

    @Test
    public void cancelTripCancelsOnServerAndReturnsToOffDuty() throws Exception {
        StartTrip trip = TripTest.startAcceptedTrip();
        trip.findViewById(R.id.cancel_trip).performClick();
        next(trip, OffDutyActivity.class);
        assertEquals("cancelled", server.trip("501").get("status"));
        assertTrue(trip.isFinishing());
    }
}
