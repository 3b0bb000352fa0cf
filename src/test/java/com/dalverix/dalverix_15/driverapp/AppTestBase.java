package com.dalverix.dalverix_15.driverapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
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

    /**
     * The support library's snackbar queue is process-wide: a new snackbar would wait behind one an
     * earlier test left shown. Each test starts with none shown, as a new process does.
     */
    @Before
    public void noSnackbarShown() throws Exception {
        Field manager = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Firebase has not generated the push token yet: getToken() answers null until the test ends. */
    protected static void noPushTokenYet() throws Exception {
        pushTokenSource(new FirebaseInstanceId() {
            @Override
            public synchronized String getToken() {
                return null;
            }
        });
    }

    @After
    public void pushTokenGenerated() throws Exception {
        pushTokenSource(null);
    }

    private static void pushTokenSource(FirebaseInstanceId source) throws Exception {
        Field instance = FirebaseInstanceId.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, source);
    }

    /** A form POST to the stub server's API, as another device or an earlier step would send it; gives the answer. */
    protected static String post(String flag, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + "?flag=" + flag).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper for the given time, as the device would let it pass. */
    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds (requests answer on other threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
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

    /** True when the view or one of its children shows the text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
