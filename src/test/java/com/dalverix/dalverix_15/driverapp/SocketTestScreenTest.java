/*
 * Checks that the SocketTest screen logs driver moves only while it is connected. A click on
 * button2 connects the screen, and two positions for driver 101 are then sent through a separate
 * MySocket client. The test waits until the screen's log holds the second move. After button3
 * disconnects it, a third move must never reach the log. moveDriver blocks until the server's
 * record matches each position, so the sends happen in order.
 */
package com.dalverix.dalverix_15.driverapp;

import com.dalverix.dalverix_15.driverapp.Main.MySocket;
import com.dalverix.dalverix_15.driverapp.Main.SocketTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;

public class SocketTestScreenTest extends AppTestBase {

    @Test
    public void connectLogsDriverMovesUntilDisconnect() throws Exception {
        SocketTest screen = Robolectric.buildActivity(SocketTest.class).setup().get();
        screen.findViewById(R.id.button2).performClick();

        moveDriver("40.7527", "-73.9772");
        moveDriver("40.758", "-73.9855");
        waitUntil("the screen to log the move", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("lat = 40.758 long = -73.9855");
            }
        });

        screen.findViewById(R.id.button3).performClick();
        moveDriver("40.7484", "-73.9857");
        // For one real second after the disconnect, app time and real time both advance in 20 ms
        // steps, so a late move would have had time to be logged before the assertion.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            idleFor(20);
            Thread.sleep(20);
        }
        assertFalse(logged("lat = 40.7484 long = -73.9857"));
    }

    /** Sends driver 101's position with MySocket (the old client) and waits until the server keeps it. */
    private static void moveDriver(final String lat, final String lng) throws Exception {
        MySocket mySocket = new MySocket(RuntimeEnvironment.getApplication());
        mySocket.connectSocket(lat, lng, "101");
        waitUntil("the server to keep " + lat + "," + lng, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both values are compared as the sent strings, so "40.758" would not match a
                // stored "40.7580".
                return lat.equals(server.driverById("101").get("lat"))
                        && lng.equals(server.driverById("101").get("lng"));
            }
        });
        // The client is closed only once the server holds the position, so the next moveDriver
        // starts from a settled record.
        mySocket.socketdisconnect();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Driver change loc : ")) {
            // The match is exact: the message must read "lat = <lat> long = <lng>" with the
            // strings as they were sent.
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
