/*
 * Checks the message dialog on an accepted trip. Sending with no message chosen shows a
 * please-choose toast and keeps the dialog open. After a message is tapped, send posts its exact
 * text to the server and closes the dialog.
 */
package com.dalverix.dalverix_15.driverapp;

import android.app.Dialog;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Main.StartTrip;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageTest extends AppTestBase {

    @Test
    public void chosenMessageGoesToCustomerAndNoneAsksToChoose() throws Exception {
        // The trip is started through TripTest's accepted-trip setup.
        StartTrip trip = TripTest.startAcceptedTrip();
        trip.findViewById(R.id.msg_customer).performClick();
        final Dialog messages = ShadowDialog.getLatestDialog();
        assertTrue(messages.isShowing());

        // With nothing chosen, send only shows a toast; the dialog must stay open.
        messages.findViewById(R.id.txt_send).performClick();
        assertEquals(trip.getString(R.string.please_choose_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(messages.isShowing());

        TextView second = (TextView) messages.findViewById(R.id.text2);
        second.performClick();
        messages.findViewById(R.id.txt_send).performClick();
        waitUntil("c_msg", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the server has a message recorded under "16".
                return !server.messages("16").isEmpty();
            }
        });
        // The text of the tapped row is what reaches the server.
        assertEquals(second.getText().toString(), server.messages("16").get(0));
        assertTrue(!messages.isShowing());
    }
}
