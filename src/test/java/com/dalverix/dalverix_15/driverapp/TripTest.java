/*
 * Drives trip 501 through StartTrip against the test server. startAcceptedTrip sets up the server
 * and the device as they are after driver 101 accepts the trip. The tests then feed GPS fixes and
 * let StartTrip's 20-second tick run. They read back the fare, the drawn routes, the stored track
 * and the ended trip's record. location and fix build fixes and deliver them through the shadow
 * LocationManager, and waitForRoute and points read the map's lines by reflection. Further tests
 * cover opening with no location, a booked stop, noting arrival only near the pickup, and an End
 * Trip that fails offline but succeeds when retried.
 */
package com.dalverix.dalverix_15.driverapp;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Database.DatabaseHelper;
import com.dalverix.dalverix_15.driverapp.Main.RatingActivity;
import com.dalverix.dalverix_15.driverapp.Main.StartTrip;
import com.dalverix.dalverix_15.driverapp.Utils.CoordinateSendingService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.leo.simplearcloader.SimpleArcDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TripTest extends AppTestBase {

    /** Driver 101 near the pickup of trip 501 (Times Square). */
    static final double DRIVER_LAT = 40.7590, DRIVER_LNG = -73.9850;

    @Test
    public void driveTripFromRouteToRating() throws Exception {
        final StartTrip trip = startAcceptedTrip();
        final TextView price = (TextView) trip.findViewById(R.id.price);
        // 3.00 + 1.50 × 1.07 = 4.605, which the screen shows as "$ 5".
        waitUntil("fare estimate", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !price.getText().toString().equals("$ 0"); // the layout's text until the answer
            }
        });
        // Sedan 201: 3.00 + 1.50 a km over the ~1.07 km from pickup to drop-off.
        assertEquals("$ 5", price.getText().toString());
        // The first line runs from the driver's fix at DRIVER_LAT to the pickup at 40.758.
        Object toPickup = waitForRoute(null);
        List<LatLng> route = points(toPickup);
        assertEquals(DRIVER_LAT, route.get(0).latitude, 1e-5);
        assertEquals(40.758, route.get(route.size() - 1).latitude, 1e-5);

        // StartTrip started CoordinateSendingService; the test creates the service and runs
        // startCommand itself from the recorded intent.
        Intent service = shadowOf(trip).getNextStartedService();
        assertEquals(CoordinateSendingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CoordinateSendingService.class, service).create().startCommand(0, 1);
        // The drive to the pickup (~0.12 km) is not part of the trip; the car on the map turns south with it.
        fix(40.7580, -73.9855, 180);
        idleFor(2000);
        // marker is a static field of StartTrip, hence get(null). Its private rotation is read by
        // reflection.
        Field rotation = Marker.class.getDeclaredField("rotation");
        rotation.setAccessible(true);
        Field marker = StartTrip.class.getDeclaredField("marker");
        marker.setAccessible(true);
        // The fix's bearing of 180 becomes the marker's rotation.
        assertEquals(180f, (Float) rotation.get(marker.get(null)), 0.01f);
        TextView button = (TextView) trip.findViewById(R.id.start_trip);
        // The first tap begins the trip: the label becomes End Trip, and the server's status turns
        // "started".
        button.performClick();
        assertEquals(trip.getString(R.string.end_trip), button.getText().toString());
        waitUntil("begintrip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "started".equals(server.trip("501").get("status"));
            }
        });
        // Once the trip begins, a new line replaces the pickup route and ends at the drop-off,
        // 40.7484.
        List<LatLng> toDropOff = points(waitForRoute(toPickup));
        assertEquals(40.7484, toDropOff.get(toDropOff.size() - 1).latitude, 1e-5);

        // A fix, then StartTrip's 20 s tick records the position on the track; twice.
        final SharedPreferences prefs = trip.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
        // At each of two points heading south, the test waits until the JSON track in "waypoints"
        // contains that latitude. For example, 40.7530 is written as "lat":40.753.
        for (final double[] at : new double[][]{{40.7530, -73.9856}, {40.7484, -73.9857}}) {
            fix(at[0], at[1]);
            idleFor(20000);
            waitUntil("track recorded", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return prefs.getString("waypoints", "").contains("\"lat\":" + at[0]);
                }
            });
        }
        // 40.758 → 40.7530 → 40.7484 gives about 1.07 km; the drive to the pickup is not counted.
        assertEquals("1.07 Km", ((TextView) trip.findViewById(R.id.txt_logo)).getText().toString());

        // The second tap is End Trip.
        button.performClick();
        // The snapshot waits for the camera and half a second; let the device's clock run.
        for (int i = 0; i < 200 && shadowOf(trip).peekNextStartedActivity() == null; i++) {
            idleFor(100);
            Thread.sleep(20);
        }
        RatingActivity rating = next(trip, RatingActivity.class);
        Map<String, String> ended = server.trip("501");
        assertEquals("ended", ended.get("status"));
        assertEquals(1.07, Double.parseDouble(ended.get("t_distance")), 0.01);
        assertEquals("40.7484", ended.get("at_drop_up_lat"));
        assertTrue(ended.get("t_waypoints"), ended.get("t_waypoints").contains("40.753"));
        // The ended trip's record includes an uploaded snapshot with a nonzero size.
        assertTrue(Integer.parseInt(ended.get("t_trip_image_size")) > 0);
        // The rating shows t_fare parsed as a double, so a stored "5" would read "$ 5.0".
        assertEquals("$ " + Double.parseDouble(ended.get("t_fare")),
                ((TextView) rating.findViewById(R.id.txt_rupees)).getText().toString());
    }

    /**
     * Driver 101 logged in and on duty with car 201, trip 501 accepted on the server, and the
     * device left as OffDutyActivity leaves it after accept; then StartTrip as it starts it.
     */
    static StartTrip startAcceptedTrip() throws Exception {
        // "Alex%232024" is the form-encoded "Alex#2024", the same password that is saved below as
        // DriverPass.
        post("d_login", "d_username=alex.driver&d_password=Alex%232024&regid=reg-101&base_id=53&device_type=android&device_id=device-101");
        post("select_car", "car_id=201");
        post("on_duty", "d_userid=101&car_id=201");
        String accepted = post("accept", "d_id=101&c_id=16&trip_id=501&base_id=53");
        JSONObject answer = new JSONObject(accepted);
        // The accept answer also supplies m_cancellation_price and m_cancellation_time, which are
        // saved below.
        assertEquals("1", answer.getString("success"));

        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("TRIP_ID", Context.MODE_PRIVATE).edit().putString("trip_id", "501").commit();
        SharedPreferences.Editor editor = app.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit();
        editor.putString("DriverID", "101").putBoolean("DriverStatus", true).putString("CarIDServer", "201")
                .putString("DriverUser", "alex.driver").putString("DriverPass", "Alex#2024")
                .putString("DriverOnDuty", "true")
                .putString("DistanceLat", "40.758000").putString("DistanceLang", "-73.985500");
        // Each pair is written both to the preferences and as an intent extra. The same nine
        // values, in this order, fill the trip row.
        String[][] customer = {{"CAddress", "Times Square, New York, NY"}, {"CLong", "-73.985500"},
                {"CName", "Maria"}, {"CLast_name", "Lopez"}, {"CLat", "40.758000"}, {"CId", "16"},
                {"CDAddress", "350 5th Ave, New York, NY"}, {"CDLong", "-73.985700"}, {"CDLat", "40.748400"}};
        Intent intent = new Intent(app, StartTrip.class);
        for (String[] pair : customer) {
            editor.putString(pair[0], pair[1]);
            intent.putExtra(pair[0], pair[1]);
        }
        editor.putString("pet", "0").putString("handicap", "0")
                .putBoolean("COUNT_OF_TWO_CONDITION", false).putBoolean("COUNT_OF_TWO_CONDITION2", false)
                .putString("cancellation_price", answer.getString("m_cancellation_price"))
                .putString("cancellation_time", answer.getString("m_cancellation_time"))
                .commit();
        // The arguments follow the array's order, from address through drop-off latitude, ending
        // with the status "Start".
        new DatabaseHelper(app).insertAppData(customer[0][1], customer[1][1], customer[2][1], customer[3][1],
                customer[4][1], customer[5][1], customer[6][1], customer[7][1], customer[8][1], "Start");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last known fix is DRIVER_LAT and DRIVER_LNG, so the first route starts there.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(DRIVER_LAT, DRIVER_LNG));
        return Robolectric.buildActivity(StartTrip.class, intent).setup().get();
    }

    /** A GPS fix as the device's receiver reports it, 5 m accurate. */
    static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        // Both wall time and elapsed time are stamped with now, so each fix carries current times.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** A fix two seconds after the last one, as often as CoordinateSendingService asks for them. */
    static void fix(double lat, double lng) {
        fix(lat, lng, 0);
    }

    /** The same, moving in the given direction (degrees from north). */
    static void fix(double lat, double lng, float bearing) {
        // Two seconds of app time pass before each fix, so consecutive fixes are two seconds
        // apart.
        idleFor(2000);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = location(lat, lng);
        location.setBearing(bearing);
        shadowOf(locationManager).simulateLocation(location);
        // idleFor(0) runs the work the location listeners posted.
        idleFor(0);
    }

    /** Waits until StartTrip's map shows a route line other than the given one and gives it. */
    @SuppressWarnings("unchecked")
    static Object waitForRoute(final Object previous) throws Exception {
        // mMap is static on StartTrip. The map's private polylines list is read by reflection on
        // each poll.
        Field mapField = StartTrip.class.getDeclaredField("mMap");
        mapField.setAccessible(true);
        final Object map = mapField.get(null);
        final Field lines = map.getClass().getDeclaredField("polylines");
        lines.setAccessible(true);
        final Object[] drawn = new Object[1];
        waitUntil("route drawn", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<Object> now = (List<Object>) lines.get(map);
                // Only the last line in the list counts. It is compared by identity with previous,
                // so a newly drawn line passes even if it has the same points.
                drawn[0] = now.isEmpty() ? null : now.get(now.size() - 1);
                return drawn[0] != null && drawn[0] != previous;
            }
        });
        return drawn[0];
    }

    /** The points of a route line on the map. */
    @SuppressWarnings("unchecked")
    static List<LatLng> points(Object line) throws Exception {
        // A line's points sit in its private options object, in that object's points list.
        Field options = line.getClass().getDeclaredField("options");
        options.setAccessible(true);
        Object polylineOptions = options.get(line);
        Field points = polylineOptions.getClass().getDeclaredField("points");
        points.setAccessible(true);
        return (List<LatLng>) points.get(polylineOptions);
    }

    @Test
    public void theTripOpensWithLocationOff() throws Exception {
        // No trip screen has read a position in this process, and location is not permitted.
        StartTrip.currentLat = null;
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit().putString("DriverID", "101")
                .putString("CName", "Maria").putString("CLast_name", "Lopez").commit();
        // Only CId is passed as an extra. The name label is built from CName and CLast_name in the
        // preferences, giving "Maria Lopez".
        StartTrip trip = Robolectric.buildActivity(StartTrip.class, new Intent(app, StartTrip.class).putExtra("CId", "16")).setup().get();
        assertEquals("Maria Lopez", ((TextView) trip.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void aBookedStopIsNavigatedToOnTheNextTick() throws Exception {
        final StartTrip trip = startAcceptedTrip();
        // A stop the push stored while another was booked.
        new DatabaseHelper(trip).addMap("booked", "40.7527", "-73.9772", "Grand Central, New York, NY", 1);
        idleFor(20000);
        final Intent[] started = new Intent[1];
        waitUntil("navigation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(trip).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
    }

    @Test
    public void theArrivalIsNotedOnlyNearThePickup() throws Exception {
        StartTrip near = startAcceptedTrip();
        // The driver opens the trip at Newark Airport, 17 km from the pickup.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is moved to Newark, and a second StartTrip is built from the first one's intent
        // so that it opens far from the pickup.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(40.6895, -74.1745));
        final StartTrip trip = Robolectric.buildActivity(StartTrip.class, near.getIntent()).setup().get();
        idleFor(20000);
        final CountDownLatch tickDone = new CountDownLatch(1);
        // A no-op queued on the serial executor runs only after the tasks queued before it, so
        // once the latch opens the tick's background work has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                tickDone.countDown();
            }
        });
        assertTrue(tickDone.await(60, TimeUnit.SECONDS));
        // A value of 0 means no arrival was noted 17 km away.
        assertEquals(0, new DatabaseHelper(trip).getTimeForCheck());

        // Driving in: a fix at the pickup, and the next tick notes the arrival.
        Robolectric.buildService(CoordinateSendingService.class, shadowOf(near).getNextStartedService()).create().startCommand(0, 1);
        fix(DRIVER_LAT, DRIVER_LNG);
        idleFor(20000);
        waitUntil("arrival noted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new DatabaseHelper(trip).getTimeForCheck() != 0;
            }
        });
    }

    @Test
    public void anEndTripThatCannotReachTheServerCanBeTappedAgain() throws Exception {
        final StartTrip trip = startAcceptedTrip();
        TextView button = (TextView) trip.findViewById(R.id.start_trip);
        button.performClick();
        waitUntil("begintrip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "started".equals(server.trip("501").get("status"));
            }
        });
        // The real address is restored in finally, so a failure here cannot leave other steps
        // pointing at a dead port.
        String api = MainActivity.API;
        // The network drops before End Trip is tapped.
        MainActivity.API = "http://127.0.0.1:1/driver_api/index.php";
        try {
            button.performClick();
            // The snapshot waits for the camera and half a second; let the device's clock run.
            for (int i = 0; i < 200 && !trip.getString(R.string.please_try_again).equals(ShadowToast.getTextOfLatestToast()); i++) {
                idleFor(100);
                Thread.sleep(20);
            }
        } finally {
            MainActivity.API = api;
        }
        assertEquals(trip.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        // No SimpleArcDialog loader may still be showing, which leaves the button free to tap
        // again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!(dialog instanceof SimpleArcDialog) || !dialog.isShowing());
        }

        // Back online, the same tap ends the trip.
        button.performClick();
        for (int i = 0; i < 200 && shadowOf(trip).peekNextStartedActivity() == null; i++) {
            idleFor(100);
            Thread.sleep(20);
        }
        next(trip, RatingActivity.class);
        assertEquals("ended", server.trip("501").get("status"));
    }
}
