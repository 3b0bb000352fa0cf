/*
 * Runs a map screen that shows the driver's position, can forward map location fixes over a shared
 * Socket.IO connection, and handles one incoming request. Intent extras carry the request; their
 * presence triggers a horn and a 17-second full-screen countdown whose accept button posts
 * flag=accept and, on success, hands the request to StartTrip, while expiry posts flag=zero or
 * flag=manually_req_not_accepted. A separate button posts status 0 to flag=d_duty and on success
 * opens OnDutyActivity. Every HTTP call is a Volley form POST to MainActivity.API through one
 * lazily made queue; the socket sits in static fields so the static send_lat can emit.
 */
package com.dalverix.dalverix_15.driverapp.Main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.dalverix_15.driverapp.Database.DatabaseHelper;
import com.dalverix.dalverix_15.driverapp.Login.EditProfile1;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;
import com.dalverix.dalverix_15.driverapp.Utils.AppUtils;
import com.dalverix.dalverix_15.driverapp.Utils.CoordinateSendingService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OffDutyActivity extends AppCompatActivity implements GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    TextView offDuty;
    GoogleMap mMap;
    SharedPreferences prefs;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    ImageView setting;
    /**
     * Latest known position, set in onCreate from the fused last location or from the fallback
     * tracker. Being boxed Doubles, both stay null until one of those sources gives a fix.
     */
    public Double currentLat, currentLon;
    /**
     * Position of the previous fix. The location-change listener measures the marker bearing from
     * this point to the new fix and then overwrites it, so each bearing spans two consecutive
     * fixes.
     */
    double PREV_LAT, PREV_LON;
    LatLng myLatLng;
    Marker marker;
    String markerId, Driver_id, Success, CarID;
    /**
     * Rotation in degrees that onMapReady applies both to the marker and to the camera bearing.
     */
    float bearing;
    Typeface font1;
    ImageView logo;
    /**
     * The request countdown dialog; showRequestAlert checks this field so that a second dialog,
     * horn and timer are not stacked while one is still showing.
     */
    Dialog alertDialog;
    DatabaseHelper db;
    SharedPreferences.Editor editor;
    Thread t;
    /**
     * Process-wide socket created once by getSocket; every later call returns this same instance.
     */
    static Socket mSocket;
    /**
     * Request values read from the launch extras of the same names. They go unchanged into the
     * flag=zero params, the StartTrip intent, the database row and prefs after a successful
     * accept; each stays null when its extra is absent.
     */
    String cAddress, cLong, cName, cLast_name, cLat, cId, cDAddress, cDLong, cDLat;
    boolean gps_enabled = false;
    boolean network_enabled = false;
    /**
     * Static so the static send_lat can emit without an activity instance; onCreate sets it from
     * getSocket and connects it.
     */
    public static Socket liveSocket;
    /**
     * Read from the extras. When it is null, onCreate posts flag=if_app_uninstalled and an expired
     * auto-dispatched countdown posts flag=zero; when present, both calls are skipped.
     */
    String driver_seq;
    GPSTracker gpsTracker;
    /**
     * Defaults to auto, but onCreate overwrites it with the extra, which can be null; the
     * countdown's onFinish treats null like any value other than manual.
     */
    String type_dispatched = "auto";
    /**
     * 0 while the request is unanswered and 1 once accept is pressed with a network. It stays 0 if
     * accept is pressed offline, so the countdown still ends in the not-accepted path.
     */
    int acceptFlag = 0;
    // One request queue for this screen, made on first use.
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_screen);
        // The map fragment is read twice: getMapAsync later stores the map it delivers in mMap,
        // while the direct getMap result below is what the rest of onCreate uses at once.
        SupportMapFragment smf = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        smf.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
            }
        });

        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .getMap();
        mMap.setOnMarkerDragListener(OffDutyActivity.this);
        mMap.setOnMapLongClickListener(OffDutyActivity.this);
        mMap.setOnMapClickListener(OffDutyActivity.this);

        offDuty = (TextView) findViewById(R.id.txt_go_off_duty);
        setting = (ImageView) findViewById(R.id.setting1);

        logo = (ImageView) findViewById(R.id.logo);
        db = new DatabaseHelper(this);
        // The light font loaded from assets is applied to the off-duty button here and to the
        // countdown texts in showRequestAlert.
        font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");
        offDuty.setTypeface(font1);

        // This preferences file supplies CarIDServer and DriverID here and receives DriverOnDuty
        // and the request fields written later by sendOffDuty and SendData.
        prefs = getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
        CarID = prefs.getString("CarIDServer", "");
        // The my-location layer starts off and is turned on only when both location permission
        // checks pass below.
        mMap.setMyLocationEnabled(false);
        // getSocket reuses the static socket when one exists, so re-creating this activity does
        // not build a second socket object.
        liveSocket = getSocket();
        liveSocket.connect();


        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // Null when no DriverID is stored. The request params below put this value into a
        // Hashtable, which throws NullPointerException on a null value.
        Driver_id = prefs.getString("DriverID", null);
        // Shares the driver id with StartTrip through its static field.
        StartTrip.Driver_id = Driver_id;

        // Extras mark a launch for an incoming request; without them the screen only shows the map
        // and never opens the countdown.
        if (getIntent().getExtras() != null) {
            cAddress = getIntent().getExtras().getString("CAddress");
            cLong = getIntent().getExtras().getString("CLong");
            cName = getIntent().getExtras().getString("CName");
            cLast_name = getIntent().getExtras().getString("CLast_name");
            cLat = getIntent().getExtras().getString("CLat");
            cId = getIntent().getExtras().getString("CId");
            cDAddress = getIntent().getExtras().getString("CDAddress");
            cDLong = getIntent().getExtras().getString("CDLong");
            cDLat = getIntent().getExtras().getString("CDLat");
            type_dispatched = getIntent().getExtras().getString("type_dispatched");
            driver_seq = getIntent().getExtras().getString("driver_seq");

            Log.e("Onduty", "Clock : " + cAddress +
                    cLong +
                    cName +
                    cLast_name +
                    cLat +
                    cId +
                    cDAddress +
                    cDLong +
                    cDLat);
            // Reset so each request launch starts as unanswered.
            acceptFlag = 0;
            if (driver_seq == null)
                gotRequest();
            // The countdown opens on every launch with extras, whether or not driver_seq is set.
            showRequestAlert();
        }

        // The coordinate service is started on every onCreate, whatever the extras or location
        // permissions.
        Intent sendintent = new Intent(getApplicationContext(), CoordinateSendingService.class);
        startService(sendintent);

        // The settings icon opens EditProfile1 without finishing this screen.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditProfile1.class);
                startActivity(intent);
            }
        });

        offDuty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked first, so an offline tap only shows a toast and never
                // opens the loading dialog.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    sendOffDuty();
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet_conn), Toast.LENGTH_LONG).show();
            }
        });


        // Both checks must pass: the first one is for ACCESS_FINE_LOCATION and the second for
        // ACCESS_COARSE_LOCATION.
        if (checkFineLocationPermission() && checkCoarseLocationPermission()) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);

            LocationManager locationManager = (LocationManager) getSystemService(
                    Context.LOCATION_SERVICE);

            // A provider query that throws is swallowed and leaves the flag false, so that
            // provider counts as disabled.
            try {
                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }

            try {
                network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            // With neither provider on, the dialog offers the system location settings, and no
            // client or location listener is set up. This block runs only in onCreate, so
            // returning from settings does not rerun it.
            if (!gps_enabled && !network_enabled) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(OffDutyActivity.this);
                dialog.setTitle(getResources().getString(R.string.location_service_not_active));
                dialog.setMessage(getResources().getString(R.string.please_enable_location_service));
                dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                });
                dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    }
                });
                dialog.show();
            } else {

                // The client reports back through onConnected, which starts fused location
                // updates.
                buildGoogleApiClient();
                // The client connects after onCreate; until then it has no last location to give.
                Location mLastLocation = mGoogleApiClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;
                // A fused fix only seeds the position fields; this branch adds no marker and
                // registers no location-change listener.
                if (mLastLocation != null) {
                    currentLat = mLastLocation.getLatitude();
                    currentLon = mLastLocation.getLongitude();
                    PREV_LAT = mLastLocation.getLatitude();
                    PREV_LON = mLastLocation.getLongitude();

                } else {

                    // This is the fallback when there is no fused last location yet. The marker is
                    // created only on this branch, through onMapReady.
                    gpsTracker = new GPSTracker(OffDutyActivity.this);
                    // When the tracker cannot give a location, no marker is made and the camera is
                    // not moved, yet the listener below is still registered.
                    if (gpsTracker.canGetLocation()) {
                        currentLat = gpsTracker.getLatitude();
                        currentLon = gpsTracker.getLongitude();
                        PREV_LAT = gpsTracker.getLatitude();
                        PREV_LON = gpsTracker.getLongitude();


                        myLatLng = new LatLng(currentLat, currentLon);
                        // This zoom 16 move is replaced at once by onMapReady's camera move to the
                        // same target at zoom 17.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLat, currentLon), 16));

                        // Called directly with the map obtained above; it needs myLatLng, which is
                        // set just before.
                        onMapReady(mMap);

                    }

                    // Each new my-location fix animates the marker, sends the fix with a bearing
                    // over the socket, recentres the camera and then becomes the new previous fix.
                    mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

                        @Override
                        public void onMyLocationChange(Location location) {

                            // Locations built with an empty provider name only carry coordinates
                            // for bearingTo; loc1 is the previous fix and loc2 the new one.
                            Location loc1 = new Location("");
                            loc1.setLatitude(PREV_LAT);
                            loc1.setLongitude(PREV_LON);
                            Location loc2 = new Location("");
                            loc2.setLatitude(location.getLatitude());
                            loc2.setLongitude(location.getLongitude());
                            // The start point is captured once, so every frame interpolates
                            // between fixed endpoints even while the marker itself moves.
                            LatLng startPosition = marker.getPosition();
                            final LatLng finalPosition = new LatLng(location.getLatitude(), location.getLongitude());
                            // A no-argument Handler binds to the current thread's looper, here the
                            // main thread, so the frames below may update the marker.
                            final Handler handler = new Handler();
                            final long start = SystemClock.uptimeMillis();
                            final Interpolator interpolator = new AccelerateDecelerateInterpolator();
                            handler.post(new Runnable() {
                                long elapsed;
                                float t;
                                float v;

                                @Override
                                public void run() {
                                    // calculate phase of animation
                                    elapsed = SystemClock.uptimeMillis() - start;
                                    // The divisor sets a 1000 ms animation: at 250 ms elapsed t is
                                    // 0.25, so the marker sits a quarter of the way from the start
                                    // point to the new fix.
                                    t = elapsed / 1000f;

                                    // calculate linear position based on phase and desired duration
                                    v = interpolator.getInterpolation(t);
                                    LatLng currentPosition = new LatLng(startPosition.latitude * (1 - t) + finalPosition.latitude * t, startPosition.longitude * (1 - t) + finalPosition.longitude * t);
                                    marker.setPosition(currentPosition);
                                    // Every frame uses the same rotation: degrees east of true
                                    // north from the previous fix to the new one, for example
                                    // about 90 when moving due east.
                                    marker.setRotation(loc1.bearingTo(loc2));
                                    // Frames repeat every 16 ms, about 60 per second, until a
                                    // frame computes t of at least 1.
                                    if (t < 1) {
                                        handler.postDelayed(this, 16);
                                    } else {
                                        marker.setVisible(true);
                                    }
                                }
                            });

                            // The socket update uses the fix itself rather than the animated
                            // marker position, and reads DriverID from prefs again instead of
                            // using the Driver_id field.
                            OffDutyActivity.send_lat(location.getLatitude(), location.getLongitude(), prefs.getString("DriverID", null), loc1.bearingTo(loc2));
                            CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));

                            mMap.animateCamera(center);
                            mMap.getUiSettings().setZoomControlsEnabled(true);
                            // Updated last, after the bearing and the socket send have used the
                            // old values.
                            PREV_LAT = location.getLatitude();
                            PREV_LON = location.getLongitude();

                        }
                    });
                }
            }


        }

    }

    /**
     * Not the OnMapReadyCallback method: the class does not implement that interface, and onCreate
     * calls this directly. It adds a draggable flat marker centred on myLatLng, so myLatLng must
     * be non-null, then moves the camera there at zoom 17 and stores the marker id.
     */
    public void onMapReady(GoogleMap map) {
        marker = map.addMarker(new MarkerOptions()
                .position(myLatLng)
                .draggable(true).flat(true).anchor(0.5f, 0.5f).rotation(bearing)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.your_location_icon)));

        CameraPosition currentPlace = new CameraPosition.Builder()
                .target(myLatLng).bearing(bearing).zoom(17.0f).build();

        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
        markerId = marker.getId();
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setIndoorLevelPickerEnabled(true);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    /**
     * Builds a client for the location API with this activity as both connection listeners and
     * starts connecting; the outcome arrives later in onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(OffDutyActivity.this)
                .addConnectionCallbacks(OffDutyActivity.this)
                .addOnConnectionFailedListener(OffDutyActivity.this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Asks the application context through checkCallingOrSelfPermission and returns true only for
     * PERMISSION_GRANTED; the coarse check below works the same way.
     */
    private boolean checkFineLocationPermission() {
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private boolean checkCoarseLocationPermission() {
        String permission = "android.permission.ACCESS_COARSE_LOCATION";
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Shows the request countdown at most once at a time: while a dialog is already showing, a
     * call does nothing, so no second horn or timer starts.
     */
    public void showRequestAlert() {

        if (alertDialog == null || !alertDialog.isShowing()) {
            final MediaPlayer mMediaPlayer;
            // MediaPlayer.create returns a player ready to start. The same player is replayed on
            // ticks and released only in onFinish.
            mMediaPlayer = MediaPlayer.create(this, R.raw.carhorntwice);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.start();

            // Full-screen dialog using the clock_screen layout, sized to match the parent in both
            // directions.
            alertDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.clock_screen);
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            final TextView txtSeconds = (TextView) alertDialog.findViewById(R.id.txt_seconds);
            final TextView txtClockSeconds = (TextView) alertDialog.findViewById(R.id.txt_clock_seconds);
            TextView txtAccept = (TextView) alertDialog.findViewById(R.id.txt_btn_accept);
            txtSeconds.setTypeface(font1);
            txtClockSeconds.setTypeface(font1);
            txtAccept.setTypeface(font1);


            // 17000 ms with a 1000 ms interval. The shown count is whole seconds left minus one: a
            // tick with 12400 ms left shows 12 - 1 = 11, and onFinish sets 0.
            long millisInFuture = 17 * 1000;
            new CountDownTimer(millisInFuture, 1000) {

                public void onTick(long millisUntilFinished) {
                    txtClockSeconds.setText(String.valueOf((millisUntilFinished / 1000) - 1));
                    if (acceptFlag == 0) {
                        // The horn replays only while the request is unanswered and only when the
                        // shown text is exactly 5 or 10, that is with roughly 6 or 11 seconds
                        // left.
                        if (txtClockSeconds.getText().toString().equals("5") ||
                                txtClockSeconds.getText().toString().equals("10"))
                            mMediaPlayer.start();
                    }
                }

                public void onFinish() {

                    txtClockSeconds.setText("0");
                    // mMediaPlayer is the same player the ticks replay, so stopping here
                    // also ends any horn replays.
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    // Any exception from dismiss is only logged, so the dispatch decision below
                    // still runs.
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // acceptFlag 0 with type_dispatched null or not manual shows a toast and, when
                    // driver_seq is null, posts flag=zero. acceptFlag 0 with manual posts
                    // flag=manually_req_not_accepted. acceptFlag 1 makes no call.
                    if (acceptFlag == 0 && (type_dispatched == null || !type_dispatched.equals("manual"))) {
                        //Auto Dispatched
                        Log.e("type_dispatched", "auto");
                        Toast.makeText(OffDutyActivity.this, getResources()
                                .getString(R.string.request_send_another_driver), Toast.LENGTH_LONG).show();
                        if (driver_seq == null)
                            nextDriver();
                    } else if (acceptFlag != 1) {
                        Log.e("type_dispatched", "manual");
                        manualReqNotAccepted();
                    }

                }

            }.start();

            // Accepting dismisses the dialog and stops the horn, but the timer keeps running, and
            // acceptFlag decides what its onFinish does.
            txtAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The horn is stopped here but not released; onFinish releases it when the
                    // timer ends.
                    mMediaPlayer.stop();
                    if (AppUtils.isNetworkAvailable(OffDutyActivity.this)) {
                        // Set before SendData so the still-running timer stops replaying the horn
                        // and its onFinish makes no not-accepted call, even if the accept request
                        // then fails.
                        acceptFlag = 1;
                        SendData();
                    } else
                        Toast.makeText(OffDutyActivity.this, getResources()
                                .getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                }
            });

            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs once the client connects. It clears the map when a fused last location exists, then
     * asks for fused updates every 5000 ms, at most every 3000 ms, with balanced power accuracy,
     * delivered to onLocationChanged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        Log.e("On connected", ":");

        if (mLastLocation != null) {
            // GoogleMap.clear removes all markers and shapes from the map.
            mMap.clear();
        }

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(3000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Updates are requested only when at least one of the two location permissions is granted;
        // with neither, the method returns after building the request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Shows a non-cancellable loading dialog, then posts d_userid, status 0 and car_id to
     * flag=d_duty. A success value of the string true stores DriverOnDuty as false, opens
     * OnDutyActivity with CLEAR_TOP and finishes this screen; any other value toasts the server's
     * message.
     */
    private void sendOffDuty() {
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);

        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=d_duty",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.e("OffDutyActivity", "d_duty res: " + s);
                        //Get Json Data here
                        try {
                            JSONObject jsonResponse = new JSONObject(s);
                            Success = jsonResponse.getString("success");
                            // Success is compared with the string true here, whereas SendData
                            // expects 1. A reply without a success field throws JSONException,
                            // which is only logged.
                            if (Success.equals("true")) {
                                editor = prefs.edit();
                                editor.putString("DriverOnDuty", "false");
                                editor.apply();

                                Intent mainIntent = new Intent(getApplicationContext(), OnDutyActivity.class);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);
                                finish();
                            } else {
                                Toast.makeText(OffDutyActivity.this, jsonResponse.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The error toast depends on connectivity at the time of the failure: with
                        // a network it shows Volley's message or a generic retry text, and without
                        // one the connection text.
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so Driver_id and CarID must be non-null. CarID
                // falls back to an empty string when CarIDServer is missing, which the map
                // accepts.
                Map<String, String> params = new Hashtable<>();
                params.put("d_userid", Driver_id);
                params.put("status", "0");
                params.put("car_id", CarID);
                Log.e("OffDutyActivity", "d_duty params : " + params);
                return params;
            }

        };

        // 30000 ms initial timeout, 4 retries and backoff multiplier 1, which makes Volley double
        // the timeout on each retry: 30, 60, 120, 240 and 480 seconds over up to five attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

    }

    //for next Driver
    public void nextDriver() {
        System.out.println("SSSSSS");
        // Posts flag=zero with mode notaccept, the driver id under both d_userid and did, the
        // request's cid and pickup coordinates, and MainActivity.base_id, behind a loading dialog.
        // The reply is logged and parsed, but neither success branch acts on it.
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);

        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=zero",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("ResponseZero", "" + s);
                        //Get Json Data here
                        try {
                            JSONObject jsonResponse = new JSONObject(s);
                            String Success = jsonResponse.getString("success");
                            if (Success.equals("1")) {
                            } else if (Success.equals("true")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (volleyError.getMessage() != null) {
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Driver_id, cId, cLat and cLong all go into a Hashtable, so each must be non-null
                // when Volley builds the body.
                Map<String, String> params = new Hashtable<>();
                params.put("mode", "notaccept");
                params.put("d_userid", Driver_id);
                params.put("cid", cId);
                params.put("did", Driver_id);
                params.put("pickuplat", cLat);
                params.put("pickuplong", cLong);
                params.put("base_id", String.valueOf(MainActivity.base_id));
                Log.e("zero params", "" + params);
                return params;

            }

        };
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
        // This policy never retries: retry rethrows the error, so the first timeout or failure
        // goes straight to the error listener, and each attempt may wait up to 50000 ms.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
    }

    /**
     * Posts only d_id to flag=manually_req_not_accepted behind a loading dialog; the reply and any
     * error are only logged.
     */
    public void manualReqNotAccepted() {
        System.out.println("SSSSSS");
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);

        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=manually_req_not_accepted",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("req_not_acc res", "" + s);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (volleyError.getMessage() != null) {
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("d_id", Driver_id);
                Log.e("req_not_acc params", "" + params);
                return params;

            }

        };
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
        // Same single-attempt policy as in nextDriver.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

    }

    /**
     * Posts the accept call and, on a success value of 1, records the request locally and moves to
     * StartTrip. It is reached from the countdown's accept button after acceptFlag is set to 1.
     */
    public void SendData() {
        StartTrip.flag_map = "0";
        System.out.println("SSSSSS");
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);

        mDialog.setTitle(getResources().getString(R.string.loading));
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=accept",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("accept response", "" + s);

                        //Get Json Data here
                        try {
                            JSONObject jsonResponse = new JSONObject(s);
                            String Success = jsonResponse.getString("success");
                            // On 1 the request is stored three ways before navigating: as
                            // StartTrip intent extras, as a database row with status Start, and as
                            // prefs keys of the same names. Any other success value shows the
                            // failed toast.
                            if (Success.equals("1")) {
                                Intent mainIntent = new Intent(OffDutyActivity.this, StartTrip.class);
                                mainIntent.putExtra("CAddress", cAddress);
                                mainIntent.putExtra("CLong", cLong);
                                mainIntent.putExtra("CName", cName);
                                mainIntent.putExtra("CLast_name", cLast_name);
                                mainIntent.putExtra("CLat", cLat);
                                mainIntent.putExtra("CId", cId);
                                mainIntent.putExtra("CDAddress", cDAddress);
                                mainIntent.putExtra("CDLong", cDLong);
                                mainIntent.putExtra("CDLat", cDLat);

                                db.insertAppData(cAddress,
                                        cLong,
                                        cName,
                                        cLast_name,
                                        cLat,
                                        cId,
                                        cDAddress,
                                        cDLong,
                                        cDLat,
                                        "Start");

                                editor = prefs.edit();

                                editor.putString("CAddress", cAddress);
                                editor.putString("CLong", cLong);
                                editor.putString("CName", cName);
                                editor.putString("CLast_name", cLast_name);
                                editor.putString("CLat", cLat);
                                editor.putString("CId", cId);
                                editor.putString("CDAddress", cDAddress);
                                editor.putString("CDLong", cDLong);
                                editor.putString("CDLat", cDLat);
                                // SendData is reached from the accept button in showRequestAlert, which
                                // onCreate calls only when extras exist, so getExtras is non-null
                                // on that path.
                                editor.putString("pet", getIntent().getExtras().getString("pet"));
                                editor.putString("handicap", getIntent().getExtras().getString("handicap"));
                                // Both flags are reset to false for each newly accepted request.
                                editor.putBoolean("COUNT_OF_TWO_CONDITION", false);
                                editor.putBoolean("COUNT_OF_TWO_CONDITION2", false);
                                // getString throws JSONException when either field is missing. The
                                // database row above is then already inserted, but apply, the
                                // navigation and finish are skipped, and the exception is only
                                // logged.
                                editor.putString("cancellation_price", jsonResponse.getString("m_cancellation_price"));
                                editor.putString("cancellation_time", jsonResponse.getString("m_cancellation_time"));
                                editor.apply();
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);
                                finish();
                            } else {
                                Toast.makeText(OffDutyActivity.this, getResources().getString(R.string.failed), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (AppUtils.isNetworkAvailable(OffDutyActivity.this)) {
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(OffDutyActivity.this, getResources().getString(R.string.failed), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(OffDutyActivity.this, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(OffDutyActivity.this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                // trip_id comes from a separate TRIP_ID preferences file; a missing key yields
                // null, which the Hashtable rejects with NullPointerException.
                SharedPreferences TRIP_ID = getSharedPreferences("TRIP_ID", Context.MODE_PRIVATE);
                params.put("d_id", Driver_id);
                params.put("c_id", cId);
                params.put("trip_id", TRIP_ID.getString("trip_id", null));
                params.put("base_id", String.valueOf(MainActivity.base_id));
                Log.e("accept params", "" + params);
                return params;

            }

        };
        // Same doubling 30 s policy as in sendOffDuty.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (t != null) {
            t.interrupt();
        }
    }

    /**
     * Posts d_id, d_lat and d_long as strings to flag=update_driver_location with no dialog;
     * errors are ignored and the reply is only logged.
     */
    public void sendLatLong(final String Lat, final String Long1) {
        System.out.println("SSSSSS");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=update_driver_location",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("ResponseZero", "" + s);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("d_id", Driver_id);
                params.put("d_lat", Lat);
                params.put("d_long", Long1);

                System.out.println("send lat===>>>>*******" + params);
                return params;

            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * super is not called, so the back key only shows this toast and never closes the screen.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.click_on_off_duty_btn), Toast.LENGTH_LONG).show();
    }

    /**
     * Creates the static socket on the first call from MainActivity.socketAdderess. If IO.socket
     * throws, the error is logged and null is returned, and the next call tries again because
     * mSocket is still null.
     */
    public static Socket getSocket() {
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

    /**
     * A failed JSON put is only logged, so a partly filled object can still be emitted. Nothing is
     * sent while liveSocket is null.
     */
    public static void send_lat(double lat, double lon, String id, double bearing) {

        // The payload carries d_id, d_lat, d_long and bearing, and is emitted as the update_data
        // event on liveSocket.
        JSONObject locationData = new JSONObject();
        try {
            locationData.put("d_id", id);
            locationData.put("d_lat", lat);
            locationData.put("d_long", lon);
            locationData.put("bearing", bearing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Socket off duty", "" + locationData);
        if (liveSocket != null)
            liveSocket.emit("update_data", locationData);
    }

    /**
     * Posts d_id to flag=if_app_uninstalled on each launch with extras and no driver_seq; the
     * reply and any error are only logged.
     */
    public void gotRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=if_app_uninstalled",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("if_app_uninstalled res", "" + s);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("d_id", Driver_id);
                Log.e("if_app_uninstalled par", "" + params);
                return params;

            }

        };
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
        // Same single-attempt policy as in nextDriver.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

    }

}
