package com.dalverix.dalverix_15.driverapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric; follows the activities it starts and waits for its requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The stub server, started once before any class of the app reads the settings. */
    protected static final StubServer server = StubServer.start(0, 0);

    static {
        System.setProperty("driverapp.api", server.apiUrl());
        System.setProperty("driverapp.socket", server.socketUrl());
        System.setProperty("driverapp.maps", server.mapsUrl());
    }

    @Before
    public void startFromSeed() {
        server.reset();
    }

    /** Runs the main looper for the given time, as the device would let it pass. */
    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds (requests answer on other threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /** Waits for the activity to start another one and starts it as the system would. */
    protected static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(expected.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertTrue("started " + started[0].getComponent(),
                started[0].getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }
}
