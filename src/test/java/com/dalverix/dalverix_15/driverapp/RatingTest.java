/*
 * Checks the rating screen shown after a finished trip. The test seeds the shared preferences with
 * an on-duty driver and opens RatingActivity with the customer name, fare and trip extras. It
 * checks the header, then sets four stars and a comment and submits. It expects OffDutyActivity
 * next, a success toast, and the rating and comment stored on the server record for trip 500.
 */
package com.dalverix.dalverix_15.driverapp;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.RatingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class RatingTest extends AppTestBase {

    @Test
    public void submitStoresTheRatingAndReturnsToTheMap() throws Exception {
        // commit() writes synchronously, so the driver and car ids are on disk before setup()
        // starts the activity that reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit()
                .putString("DriverID", "101").putBoolean("DriverStatus", true).putString("CarIDServer", "201")
                .putString("DriverOnDuty", "true").commit();
        // As StartTrip opens it after ending trip 500 of customer 17.
        Intent ended = new Intent(RuntimeEnvironment.getApplication(), RatingActivity.class)
                .putExtra("CName", "John").putExtra("CLast_name", "Park").putExtra("CFare", "13.65")
                .putExtra("trip_id", "500").putExtra("cid", "17");
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class, ended).setup().get();
        // The fare extra "13.65" is expected with a "$ " prefix, and the name is expected as first
        // and last name joined by one space.
        assertEquals("$ 13.65", ((TextView) rating.findViewById(R.id.txt_rupees)).getText().toString());
        assertEquals("John Park", ((TextView) rating.findViewById(R.id.txt_name)).getText().toString());

        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rating.findViewById(R.id.comment)).setText("Friendly and on time");
        rating.findViewById(R.id.txt_submit).performClick();

        // next is given the screen that must follow the submit; the toast and server checks come
        // after it.
        next(rating, OffDutyActivity.class);
        assertEquals(rating.getString(R.string.rating_successfull), ShadowToast.getTextOfLatestToast());
        assertEquals("Friendly and on time", server.trip("500").get("t_comment"));
        // The RatingBar value 4 is expected on the server as the string "4", not "4.0".
        assertEquals("4", server.trip("500").get("t_rating"));
    }
}
