/*
 * Runs as a started service that takes a GPS fix at most every two seconds and passes each fix
 * with better than 20 m accuracy to the trip screen and to the server. Each accepted fix updates
 * StartTrip's latest position and toggles its progress indicator by speed. Unless the trip has
 * ended, it also redraws heading and route, and while a trip runs it adds to the distance. Every
 * accepted fix then goes to OffDutyActivity.send_lat with the driver id from "MyShredPref". One
 * static socket is created lazily by getSocket, connected on each start and disconnected in
 * onDestroy.
 */
package com.dalverix.dalverix_15.driverapp.Utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;

import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.StartTrip;
import com.dalverix.dalverix_15.driverapp.MainActivity;

import io.socket.SocketIO;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CoordinateSendingService extends Service {

    SharedPreferences.Editor editor;
    SharedPreferences mySharedPreferences;
    protected LocationManager locationManager;
    LocationListener locationListener;
    Float lat_checkIn, long_checkIn;
    public String flag = null;
    public String MeetingTitle = null;
    Time today;

    public static String sysAlertCount = null;
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    String LAT, LON;

    static Socket mSocket;
    static Socket liveSocket;
    static SharedPreferences prefs;

    public static SocketIO socket = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mySharedPreferences = getApplicationContext().getSharedPreferences("MyPref_lat_long", MODE_PRIVATE);
        editor = mySharedPreferences.edit();

        // getSocket hands back the same static socket on every start, so repeated starts reconnect
        // one socket rather than opening new ones.
        liveSocket = getSocket();
        liveSocket.connect();
        prefs = getSharedPreferences("MyShredPref", MODE_PRIVATE);
        Log.e("onCreate", "socket" + prefs.getString("DriverID", null));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A later start replaces the listener of the earlier one instead of adding a second.
        if (locationListener != null) locationManager.removeUpdates(locationListener);

        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(final Location location) {
                // Accuracy is a radius in metres, so a 12 m fix passes and a 20 m or 25 m fix is
                // dropped with no further work.
                if (location.getAccuracy() < 20) {
                    String lat = Double.toString(location.getLatitude());
                    String lon = Double.toString(location.getLongitude());

                    lat_checkIn = mySharedPreferences.getFloat("Latitude", 0);
                    long_checkIn = mySharedPreferences.getFloat("Longitude", 0);
                    flag = mySharedPreferences.getString("LeadName", null);
                    MeetingTitle = mySharedPreferences.getString("Title", null);

                    TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                    today = new Time(Time.getCurrentTimezone());
                    today.setToNow();

                    String mDate_out = "" + today.year + "-" + (today.month + 1) + "-"
                            + today.monthDay;

                    String checkOut_time = "" + today.format("%k:%M:%S");

                    Log.e("Lat long", " " + lat);

                    try {
                        try {

                            Log.e("Inside", "onLocationChange");
                            StartTrip.latestLat = location.getLatitude();
                            StartTrip.latestLng = location.getLongitude();

                            /** show progress bar to indicate movement **/

                        if(StartTrip.Start_trip_flag.equals("1")){
                        // getSpeed is in metres per second and 3.6 converts it to km/h. For
                        // example, 3 m/s becomes 10.8 km/h and shows the indicator, while 2.5 m/s
                        // becomes 9 km/h and hides it.
                        double speedKmh=location.getSpeed()*3.6;
                        if (speedKmh>10){
                            StartTrip.show_progress();
                        }else{
                            StartTrip.gone_progress();
                        }
                    }

                           // Heading and route redraws stop once endTripFlag is set, but the
                           // position is still forwarded below.
                           if(!StartTrip.endTripFlag){
                                StartTrip.Get_Head(location.getLatitude(),location.getLongitude(),location.getBearing(),location.getAltitude());
                                StartTrip.changeRout(location.getLatitude(),location.getLongitude());
                            }

                            // During a running trip the fix goes to the distance calculation.
                            // Otherwise it is kept in LAT and LON, the values AsyncTaskRunner
                            // reports.
                            if (StartTrip.TRIP_STARTED.equals("true") && !StartTrip.endTripFlag ) {
                                Log.e("Inside", "TRIP_STARTED");

                                StartTrip.distanceBetween(location.getLatitude(), location.getLongitude(), getApplicationContext());

                            } else {
                                LAT = lat;
                                LON = lon;
                            }
                            // This send happens on every accepted fix whatever the trip state,
                            // with the fix's own bearing as the heading.
                            OffDutyActivity.send_lat(location.getLatitude(), location.getLongitude(), prefs.getString("DriverID", null),gethead(location.getLatitude(), location.getLongitude(),location.getAltitude(),location.getBearing()));

                        } catch (Exception e) {
                            // If any StartTrip call above throws, the position is still sent here,
                            // but only when a driver id is stored.
                            Log.e("Catch error", ": " + e);
                            if (prefs.getString("DriverID", null) != null) {
                                OffDutyActivity.send_lat(location.getLatitude(), location.getLongitude(), prefs.getString("DriverID", null),gethead(location.getLatitude(), location.getLongitude(),location.getAltitude(),location.getBearing()));
                            }
                        }
                    } finally {
                    }
                }
            }


            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

			}

            @Override
            public void onProviderDisabled(String provider) {

			}


        };
        // Register the listener with the Location Manager to receive location updates
        try {
            // A minimum distance of 0 means updates arrive on the time interval even when
            // stationary. Without location permission the SecurityException is printed and no
            // fixes arrive.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2 * 1000, 0, locationListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // START_STICKY has the system recreate the service after it is killed, so this method runs
        // again and rebuilds the listener and socket connection.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Both locationManager and locationListener are only assigned in onStartCommand, so this
        // relies on a start having happened first.
        locationManager.removeUpdates(locationListener);
        liveSocket.disconnect();
    }

    private double deg2rad(double deg) {
        // Multiplies by π/180, so 180 becomes π and 90 becomes about 1.5708.
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Connects the shared socket and emits "update_driver_location" with the driver id and the LAT
     * and LON last stored while no trip was running. It returns resp, which is never assigned and
     * so is null.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;

        @Override
        protected String doInBackground(String... params) {
            liveSocket.connect();
            JSONObject locationData = new JSONObject();
            try {
                locationData.put("d_id", prefs.getString("DriverID", null));
                locationData.put("d_lat", LAT);
                locationData.put("d_long", LON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            liveSocket.emit("update_driver_location", locationData);
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * All instances share the one static socket for MainActivity.socketAdderess. If IO.socket
     * throws, the error is logged, null is returned and the next call tries again.
     */
    public Socket getSocket() {

        if (mSocket == null) {
            try {
                mSocket = IO.socket(MainActivity.socketAdderess);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("error connecting", "to server");
            }
        }
        return mSocket;
    }

    public float gethead(double Lat,double lon,double altitude,float bearing){
        // The fix's bearing is already the direction of travel from true north, as sent.
        return bearing;
    }

}
