/*
 * Checks CoordinateSendingService, the service that sends the driver's GPS position to the server.
 * OffDutyActivity starts it for an on-duty driver. The test then builds it by hand with location
 * permission and an enabled GPS provider, feeds it simulated fixes and polls the driver's lat, lng
 * and bearing on the server. A shutdown broadcast must blank the position. Repeated starts must
 * keep a single location listener, and destroy must remove it.
 */
package com.dalverix.dalverix_15.driverapp;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Utils.CoordinateSendingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PositionTest extends AppTestBase {

    /**
     * Each test gets its own instance, so the field holds that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static Callable<Boolean> serverHas(final String lat, final String lng) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact string comparison, so the app must send coordinates in the same text form,
                // such as "40.7527".
                return lat.equals(server.driverById("101").get("lat")) && lng.equals(server.driverById("101").get("lng"));
            }
        };
    }

    @Test
    public void eachAccurateFixGoesToTheServerAndShutdownClearsIt() throws Exception {
        app.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit().putString("DriverID", "101")
                .putBoolean("DriverStatus", true).putString("CarIDServer", "201").putString("DriverOnDuty", "true").commit();
        Robolectric.buildActivity(OffDutyActivity.class).setup();
        // Robolectric only records started services, so the test takes the intent OffDutyActivity
        // sent and runs the service with it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoordinateSendingService.class.getName(), started.getComponent().getClassName());

        // Permission and the provider are set up before create, so the service can register for
        // GPS updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(CoordinateSendingService.class, started).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7527);
        fix.setLongitude(-73.9772);
        // An 8-metre accuracy and the current time make this a fresh, precise fix.
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        waitUntil("the fix on the server", serverHas("40.7527", "-73.9772"));

        // A system shutdown broadcast must make the service send empty coordinates.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        waitUntil("the empty position", serverHas("", ""));
    }

    @Test
    public void theFixesBearingIsSentAsTheHeading() throws Exception {
        app.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit().putString("DriverID", "101")
                .putBoolean("DriverStatus", true).putString("CarIDServer", "201").putString("DriverOnDuty", "true").commit();
        Robolectric.buildActivity(OffDutyActivity.class).setup();
        LocationManager locationManager = gps();
        // This service is built without an intent; the prefs seeded above identify the driver.
        Robolectric.buildService(CoordinateSendingService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7527);
        fix.setLongitude(-73.9772);
        fix.setAccuracy(8);
        fix.setBearing(90);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        waitUntil("the fix on the server", serverHas("40.7527", "-73.9772"));
        // The fix's 90-degree bearing comes back as the server's bearing field; 0.01 allows for
        // formatting.
        assertEquals(90, Double.parseDouble(server.driverById("101").get("bearing")), 0.01);
    }

    @Test
    public void aSecondStartKeepsOneGpsListenerAndDestroyRemovesIt() {
        LocationManager locationManager = gps();
        // A second start command must not add a second GPS listener, and destroy must leave none.
        ServiceController<CoordinateSendingService> service = Robolectric.buildService(CoordinateSendingService.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        service.destroy();
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
    }

    /**
     * Grants location permission and enables GPS, which the service needs before it registers for
     * updates.
     */
    private LocationManager gps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locationManager;
    }
}
