/*
 * Checks the on-duty tap on OnDutyActivity against cars the server holds for the driver. loggedIn
 * seeds only the driver id, the approved status and the car id, then builds the screen. Taking the
 * tap's result: several cars open a list dialog whose send button requests the chosen car. A lone
 * car goes on duty at once unless another session holds it, and then a no-car snackbar shows.
 * Success opens OffDutyActivity and sets on_duty and duty_car_id on the server. Tests set up
 * server state through post first, then await dialogs or the snackbar by polling.
 */
package com.dalverix.dalverix_15.driverapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.OnDutyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OnDutyTest extends AppTestBase {

    private static OnDutyActivity loggedIn(String driverId, String carId) {
        // commit writes synchronously, so the activity sees the driver when it is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit()
                .putString("DriverID", driverId).putBoolean("DriverStatus", true).putString("CarIDServer", carId).commit();
        return Robolectric.buildActivity(OnDutyActivity.class).setup().get();
    }

    private static Dialog shownDialogWith(final int viewId) throws Exception {
        // A one-slot array lets the anonymous Callable hand back the dialog it found.
        final Dialog[] found = new Dialog[1];
        waitUntil("dialog with view " + viewId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans every dialog shown so far and keeps the last one still showing that holds
                // the view, so an older dialog with the same layout is skipped.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && dialog.findViewById(viewId) != null) found[0] = dialog;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }


    @Test
    public void severalCarsAreListedAndTheChosenOneGoesOnDuty() throws Exception {
        OnDutyActivity onDuty = loggedIn("101", "201");
        onDuty.findViewById(R.id.txt_onduty).performClick();

        Dialog cars = shownDialogWith(R.id.txt_send);
        assertEquals("Camry", ((TextView) cars.findViewById(R.id.model1)).getText().toString());
        assertEquals("Odyssey", ((TextView) cars.findViewById(R.id.model2)).getText().toString());
        assertEquals("Explorer", ((TextView) cars.findViewById(R.id.model3)).getText().toString());
        // Three cars fill all three rows, so the third row is visible.
        assertEquals(View.VISIBLE, cars.findViewById(R.id.layout_car3).getVisibility());

        // Choosing the second row and sending puts car 202 on duty and opens the map screen.
        cars.findViewById(R.id.layout_car2).performClick();
        cars.findViewById(R.id.txt_send).performClick();

        next(onDuty, OffDutyActivity.class);
        assertEquals("1", server.driverById("101").get("on_duty"));
        assertEquals("202", server.driverById("101").get("duty_car_id"));
    }

    @Test
    public void oneCarGoesStraightOnUnlessItIsHeld() throws Exception {
        // The driver's only car is held by an on-duty session elsewhere: select_car refuses it.
        post("on_duty", "d_userid=102&car_id=204");
        final OnDutyActivity onDuty = loggedIn("102", "204");
        onDuty.findViewById(R.id.txt_onduty).performClick();
        // A held car gets the no-car snackbar and no screen is started.
        waitForRefusal(onDuty);
        assertNull(shadowOf(onDuty).getNextStartedActivity());

        // That session ends: the same tap now goes on duty with no car list.
        post("d_duty", "d_userid=102&status=0&car_id=204");
        onDuty.findViewById(R.id.txt_onduty).performClick();
        next(onDuty, OffDutyActivity.class);
        assertEquals("204", server.driverById("102").get("duty_car_id"));
        // A lone car never opens the list dialog, so no dialog shown in this test holds its send
        // button.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.txt_send));
        }
    }

    @Test
    public void aSecondTapListsTheCarsOnlyOnce() throws Exception {
        // The Odyssey is on duty in the driver's session on another device.
        post("on_duty", "d_userid=101&car_id=202");
        final OnDutyActivity onDuty = loggedIn("101", "201");
        onDuty.findViewById(R.id.txt_onduty).performClick();
        Dialog cars = shownDialogWith(R.id.txt_send);
        cars.findViewById(R.id.layout_car2).performClick();
        cars.findViewById(R.id.txt_send).performClick();
        // The chosen Odyssey is held, so this send is refused.
        waitForRefusal(onDuty);

        // Meanwhile the Explorer is deleted from the profile; the driver taps on duty again.
        post("d_update_info", "id=101&car_delete3=203");
        // The second tap lists the cars afresh: with the Explorer deleted, only two rows show and
        // the third row is GONE.
        onDuty.findViewById(R.id.txt_onduty).performClick();
        Dialog again = shownDialogWith(R.id.txt_send);
        assertEquals("Camry", ((TextView) again.findViewById(R.id.model1)).getText().toString());
        assertEquals("Odyssey", ((TextView) again.findViewById(R.id.model2)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.layout_car3).getVisibility());
    }

    @Test
    public void theMapOpensWithLocationOn() throws Exception {
        // Location permission, an enabled GPS provider and a last known fix must exist before the
        // map opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, TripTest.location(40.7527, -73.9772));
        OnDutyActivity onDuty = loggedIn("102", "204");
        onDuty.findViewById(R.id.txt_onduty).performClick();
        OffDutyActivity map = next(onDuty, OffDutyActivity.class);
        idleFor(0);
        // The map takes its latitude from the last known fix; 1e-6 absorbs floating-point error.
        assertEquals(40.7527, map.currentLat, 1e-6);
    }

    /** Waits for the snackbar that says no car is available. */
    private static void waitForRefusal(final OnDutyActivity onDuty) throws Exception {
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The snackbar's text view exists in the activity only once a snackbar has been
                // shown, so null counts as not yet.
                TextView text = (TextView) onDuty.findViewById(R.id.snackbar_text);
                return text != null && text.getText().toString().equals(onDuty.getString(R.string.no_car_available));
            }
        });
    }
}
