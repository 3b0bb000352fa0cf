/*
 * Runs the driver's screen for one customer trip, from the drive to the pickup through beginning,
 * added stops, cancellation and end. onCreate loads the customer from the MyShredPref preferences,
 * then either resumes a begun trip from the local database or routes the driver to the pickup. It
 * also schedules AsyncTaskRunner every 20 seconds to check stops and, once the trip has begun,
 * record the path into the waypoints preference. At the end, ParserTask requests the recorded path
 * in batches until none remain, then captureScreen snapshots the map and End_Trip uploads the
 * trip. Most state sits in static fields, so the public static methods need a created StartTrip.
 */
package com.dalverix.dalverix_15.driverapp.Main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalverix.dalverix_15.driverapp.Database.DatabaseHelper;
import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;
import com.dalverix.dalverix_15.driverapp.Utils.AppUtils;
import com.dalverix.dalverix_15.driverapp.Utils.CoordinateSendingService;
import com.dalverix.dalverix_15.driverapp.Utils.ServiceHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for map clicks, marker drags, fused location updates, client
 * connection events and speech start-up. Of these callbacks, only onInit has a non-empty body.
 */
public class StartTrip extends AppCompatActivity implements GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener,
        LocationListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, TextToSpeech.OnInitListener {

    /**
     * MsgCustomer holds the last customer message, from the CMessage extra or showCustomerMessage.
     * replyMessage holds the preset reply picked in showReplyDialog, is emptied each time that
     * dialog opens, and is the text sendMesssage posts.
     */
    static String MsgCustomer;
    static String replyMessage;
    static String Driver_id;
    static int Count_Add;
    /**
     * prefs and editor point at the MyShredPref file. Being static, the static dialogs, End_Trip
     * and force_end use the instances set by the latest onCreate, and they fail if no onCreate has
     * run.
     */
    static SharedPreferences prefs;
    static Typeface font1, font2;
    /**
     * txtLogo shows the running distance and startTrip is the begin/end button. Being static, they
     * refer to the views of the most recently created screen, which is what UpdateDistanceTask,
     * intentNavigationAlert and AsyncTaskRunner reach.
     */
    static TextView txtLogo, startTrip;
    TextView cancelTrip;
    /**
     * LatForAdd, LagForAdd, Count_Add and intentLocation describe the added stop that
     * AsyncTaskRunner compares with the driver's position and marks finished. They come from the
     * AddStop16 extras, from intentNavigationAlert, or from the booked rows of the stop table.
     */
    static String LatForAdd, LagForAdd;
    /**
     * Static, so DownloadTask, ParserTask and the static methods all draw on the map of the latest
     * screen.
     */
    static GoogleMap mMap;
    static TextToSpeech textToSpeech;
    /**
     * "0" makes the next route result or changeRout clear the map and redraw the driver and target
     * markers, after which it becomes "1". Beginning, cancelling and ending a trip set it back to
     * "0".
     */
    static String flag_map = "0";
    /**
     * Fare text handed to RatingActivity. It is rounded to two decimals from the server's fair
     * field, or taken from the cancellation_price preference when a cancellation is charged.
     */
    public static String ChechFare;
    public static String Start_trip_flag = "0";
    /**
     * Running trip distance in kilometres. distanceBetween adds each leg, a resumed trip restores
     * it from the database, End_Trip and force_end send it as dist, and clear_static_feilds sets
     * it to 0.
     */
    public static double DISTANCE;
    static String GOOGLE_DISTNCE;
    static String ChechFlag2;
    /**
     * marker is the driver's icon and marker2 the target icon. changeRout calls marker2.remove()
     * directly, so a route result or a started trip must have placed marker2 before the first
     * position update arrives.
     */
    static Marker marker, marker2;
    static SharedPreferences TRIP_ID;
    /**
     * destinationMarker is the current target: the pickup before the trip and the drop-off after
     * it. FINAL_DESTINATION is built from the drop-off coordinates, and TRIP_STARTED decides which
     * of the two receives the drop-off icon.
     */
    static LatLng destinationMarker, FINAL_DESTINATION;
    static double FINAL_DEST_LAT, FINAL_DEST_LON;
    /**
     * endTripFlag is set by the end-trip tap and switches getDirectionsUrl and ParserTask into
     * batch mode. isEndTripProcessing keeps captureScreen from starting a second snapshot and
     * upload while one is under way; End_Trip clears it when the upload finishes.
     */
    public static boolean endTripFlag = false;
    public static boolean isEndTripProcessing = false;
    /**
     * TRIP_STARTED is "true" once the trip has begun or been resumed, and "false" after it ends.
     * STOP_URL is the directions link opened by the navigate button and by startNavigation; it is
     * rebuilt from singleAddress.
     */
    public static String TRIP_STARTED = "";
    public static String STOP_URL = "";
    /**
     * Points as "lat,lng" text, joined with "/" into STOP_URL. The begin tap replaces the list
     * with pickup and drop-off, the other paths append to whatever it already holds, and a
     * finished trip clears it.
     */
    public static ArrayList<String> singleAddress = new ArrayList<String>();
    /**
     * Pickup (c_LAt, c_LAG) and drop-off (c_DLAt, c_DLAG) as numbers. Being static, they keep an
     * earlier screen's values until onCreate parses new ones.
     */
    static double c_LAt = 0.0, c_LAG = 0.0, c_DLAt = 0.0, c_DLAG = 0.0;
    /**
     * Route endpoints. Each update inserts the newest origin at index 0 and its target at index 1,
     * shifting older entries back, so get(0) and get(1) always give the latest pair while the list
     * keeps growing.
     */
    static ArrayList<LatLng> markerPoints = new ArrayList<LatLng>();
    static SharedPreferences.Editor editor;

    /**
     * Latest known driver position. onCreate writes it from the first position it reads, and being
     * public static it can also be written from outside the class. The end-trip tap,
     * AsyncTaskRunner and End_Trip read it.
     */
    public static Double latestLat = 0.0;
    public static Double latestLng = 0.0;
    /**
     * dataArray is the recorded track being turned into direction requests, and getDirectionsUrl
     * swaps it for a shorter array after each batch. finalWaypoints keeps the full track from the
     * end-trip tap, because none of those steps changes the array it refers to. It is used for the
     * final camera bounds and the upload.
     */
    public static JsonArray dataArray = new JsonArray();
    public static JsonArray finalWaypoints = new JsonArray();
    static DatabaseHelper db;

    /**
     * Static, so onCreate, onDestroy and End_Trip all reach the same schedule of AsyncTaskRunner
     * ticks, whichever screen created it.
     */
    static Handler pollingHandler;
    static Runnable pollingRunnable;
    /**
     * Count of added stops, read from ADD_STOP_COUNT; 0 means no stop. Cancelling and ending a
     * trip write the preference back to 0.
     */
    static Integer storedCount;
    /**
     * Every single-button alert shares alertDialog1, so opening one repoints the field, and an OK
     * handler dismisses whichever dialog the field refers to when it is tapped. alertDialog2 is
     * the reply picker and showprogres the overlay from show_progress.
     */
    static Dialog alertDialog1, alertDialog2, showprogres;
    /**
     * The most recently created trip screen. Every static method uses it as the Context or to
     * reach resources, so none of them may run before the first onCreate.
     */
    static Activity tripActivity;


    Thread t;
    /**
     * Loading dialog shown by the end-trip tap and dismissed by End_Trip. sendData,
     * cancelTripByDriver and sendMesssage each build a local dialog of the same name instead.
     */
    static SimpleArcDialog mDialog;

    TextView txtName, txtAddress, msgCustomer, price;
    ImageView navigate, imagebtnLogout, imagebtnSetting, logo;

    static String intentLocation;
    static LatLng startLatLng;
    static LatLng driverLatLng;
    LatLng myLatLng;
    /**
     * Where the trip began. It is set from gpsTracker when the begin request succeeds, or restored
     * from Start_lat and Start_lon on resume. End_Trip sends it and geocodes it into
     * driving_start_addr.
     */
    static double DRIVER_START_TRIP_LAT = 0.0;
    static double DRIVER_START_TRIP_LON = 0.0;
    public static Double currentLat;
    public static Double currentLng;
    /**
     * PREV_LAT and PREV_LON are the previous point for distanceBetween's sums. PREV_LAT_A and
     * PREV_LON_A record the driver position last handled by ParserTask or changeRout.
     */
    public static double PREV_LAT;
    public static double PREV_LON;
    static double PREV_LAT_A = 0.0;
    static double PREV_LON_A = 0.0;
    /**
     * COUNTRY comes from the geocoder in onMapReady and picks miles or kilometres in
     * UpdateDistanceTask; null means kilometres. mapImageFilepath names the snapshot End_Trip
     * encodes, or is "" when writing it failed.
     */
    static String COUNTRY;
    static String mapImageFilepath;
    /**
     * Created only on the path where the fused client gave no last location. sendData reads it
     * again for the trip's start point.
     */
    GPSTracker gpsTracker;
    Boolean flag;
    String startTripText;
    Calendar calendar;
    /**
     * Customer name and id from preferences. They are static so cancelTrip, force_end and End_Trip
     * can send them and pass them to RatingActivity; cId defaults to "-1".
     */
    static String cName, cLast_name, cId;
    String cAddress, cDAddress;
    /**
     * "1" once the near-target alert has been spoken. That blocks repeats until a check finds the
     * driver farther away and sets it back to "0".
     */
    static String voice_flag = "0";
    /**
     * Raw coordinate strings from preferences; getApproximatePrice sends them as read, without
     * parsing.
     */
    String cLong = "0.0", cLat = "0.0", cDLong = "0.0", cDLat = "0.0";
    String ChechFlag;
    /**
     * Parsed stop coordinates, set by AsyncTaskRunner's first stop check and read again in its
     * booked-stop loop.
     */
    double LatForAdd2, LagForAdd2;
    GoogleApiClient mGoogleApiClient;

    static String url;
    RelativeLayout layCancel;
    /**
     * Provider states read once in onCreate. With both off, the settings prompt appears and none
     * of the route or polling setup runs.
     */
    boolean gps_enabled = false;
    boolean network_enabled = false;


    /**
     * offlinedata holds the getEnddata rows and is non-empty for a resumed trip. countStops holds
     * each added stop's status text, and showDetails the matching rows, read by index as latitude,
     * longitude and address.
     */
    ArrayList<HashMap<String, String>> offlinedata = new ArrayList<HashMap<String, String>>();
    ArrayList<String> countStops = new ArrayList<String>();
    List<ArrayList<String>> showDetails = new ArrayList<ArrayList<String>>();
    String Distance;

    /**
     * Builds the trip screen, in an order set by data use: views before fonts, db before the
     * CancelTrip16 branch that calls cancelTrip, and prefs and editor before the extras are read
     * and before any button handler can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_trip);
        init();
        // Set this early because cancelTrip, run from the extras below, opens its dialog on
        // tripActivity.
        tripActivity = this;
        txtLogo.setTypeface(font2);
        msgCustomer.setTypeface(font1);
        startTrip.setTypeface(font1);
        txtName.setTypeface(font1);
        txtAddress.setTypeface(font1);
        cancelTrip.setTypeface(font1);
        // db is static and replaced by each new screen; every static helper that reads or deletes
        // trip rows uses it.
        db = new DatabaseHelper(this);
        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMapLongClickListener(this);
        mMap.setOnMapClickListener(this);
        mMap.clear();
        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this.getApplicationContext());
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setConfiguration(configuration);
        mDialog.setCancelable(false);
        mDialog.setTitle(getResources().getString(R.string.loading));
        // Starts CoordinateSendingService on every creation. startService on a service that is
        // already running delivers another start command rather than creating a second instance.
        Intent sendintent = new Intent(getApplicationContext(), CoordinateSendingService.class);
        startService(sendintent);
        Start_trip_flag = "1";
        // One engine per process: the static field survives screen changes, and onInit on the
        // screen that created it sets the language.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, this);
        }
        mMap.setMyLocationEnabled(false);
        flag = false;
        // All trip state lives in MyShredPref. The trip id is read from a separate TRIP_ID file
        // wherever it is sent.
        prefs = getSharedPreferences("MyShredPref", MODE_PRIVATE);
        editor = prefs.edit();
        // A new screen always starts outside end-trip mode, whatever the previous one was doing.
        endTripFlag = false;
        try {
            countStops = db.showAddStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no extras, nothing is read here. The instance coordinate strings keep their "0.0"
        // defaults, and the static customer fields keep values from any earlier screen.
        if (getIntent().getExtras() != null) {
            Log.e("intent msg", "" + getIntent().getExtras().getString("MSG"));
            // Any MSG extra loads the customer, and its value then picks one more step.
            // CancelTrip16 runs cancelTrip, AddStop16 switches the button to End Trip and stores
            // the stop, and New Location re-reads the coordinates. MSGFrom_customer and any other
            // value add nothing.
            if (getIntent().getExtras().getString("MSG") != null) {
                try {
                    MsgCustomer = getIntent().getExtras().getString("CMessage");
                    cAddress = prefs.getString("CAddress", "");
                    // In this branch CLong defaults to an empty string. When it is missing, the
                    // parseDouble for c_LAG throws and the catch skips Distance and
                    // FINAL_DESTINATION.
                    cLong = prefs.getString("CLong", "");
                    cName = prefs.getString("CName", "");
                    cLast_name = prefs.getString("CLast_name", "");
                    cLat = prefs.getString("CLat", "0.0");
                    cId = prefs.getString("CId", "-1");
                    cDAddress = prefs.getString("CDAddress", "");
                    cDLong = prefs.getString("CDLong", "0.0");
                    cDLat = prefs.getString("CDLat", "0.0");
                    c_DLAt = Double.parseDouble(cDLat);
                    c_DLAG = Double.parseDouble(cDLong);
                    c_LAt = Double.parseDouble(cLat);
                    c_LAG = Double.parseDouble(cLong);
                    // Straight-line pickup to drop-off distance in kilometres, kept as text; two
                    // points one degree of latitude apart give "111.19".
                    Distance = String.valueOf(Double.valueOf(distance(c_LAt, c_LAG, c_DLAt, c_DLAG, "K")));
                    FINAL_DEST_LAT = c_DLAt;
                    FINAL_DEST_LON = c_DLAG;
                    FINAL_DESTINATION = new LatLng(FINAL_DEST_LAT, FINAL_DEST_LON);
                    if (!getIntent().getExtras().getString("MSG").equals("MSGFrom_customer")) {
                        if (getIntent().getExtras().getString("MSG").equals("CancelTrip16")) {
                            // The current time in epoch milliseconds. cancelTrip compares it with
                            // the time stored when the driver first came within 10 km of the
                            // pickup.
                            calendar = GregorianCalendar.getInstance();
                            long currentTime = calendar.getTime().getTime();
                            System.out.println("TEST CANCEL==> " + currentTime);
                            cancelTrip(currentTime);
                        } else if (getIntent().getExtras().getString("MSG").equals("AddStop16")) {
                            startTrip.setText(getResources().getString(R.string.end_trip));
                            startTrip.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
                            startTrip.setTextColor(Color.WHITE);
                            // The stop's address, coordinates and count come from the extras.
                            // AsyncTaskRunner later checks the driver's distance to LatForAdd and
                            // LagForAdd.
                            intentLocation = getIntent().getExtras().getString("Location16");
                            LatForAdd = getIntent().getExtras().getString("ADD_STOP_LAT");
                            LagForAdd = getIntent().getExtras().getString("ADD_STOP_LAG");
                            Count_Add = getIntent().getExtras().getInt("ADD_STOP_COUNT");
                        } else if (getIntent().getExtras().getString("MSG").equals("New Location")) {
                            // Re-reads only the pickup and drop-off. Name and id stay as loaded
                            // above, and FINAL_DESTINATION keeps the value set from the same keys.
                            cAddress = prefs.getString("CAddress", "");
                            cLong = prefs.getString("CLong", "0.0");
                            cLat = prefs.getString("CLat", "0.0");
                            cDAddress = prefs.getString("CDAddress", "");
                            cDLong = prefs.getString("CDLong", "0.0");
                            cDLat = prefs.getString("CDLat", "0.0");
                            c_DLAt = Double.parseDouble(cDLat);
                            c_DLAG = Double.parseDouble(cDLong);
                            c_LAt = Double.parseDouble(cLat);
                            c_LAG = Double.parseDouble(cLong);
                            Distance = String.valueOf(Double.valueOf(distance(c_LAt, c_LAG, c_DLAt, c_DLAG, "K")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Extras without MSG load the customer the same way, with "0.0" as the default for
                // every coordinate.
                try {
                    cAddress = prefs.getString("CAddress", "");
                    cLong = prefs.getString("CLong", "0.0");
                    cName = prefs.getString("CName", "");
                    cLast_name = prefs.getString("CLast_name", "");
                    cLat = prefs.getString("CLat", "0.0");
                    cId = prefs.getString("CId", "-1");
                    cDAddress = prefs.getString("CDAddress", "");
                    cDLong = prefs.getString("CDLong", "0.0");
                    cDLat = prefs.getString("CDLat", "0.0");
                    c_DLAt = Double.parseDouble(cDLat);
                    c_DLAG = Double.parseDouble(cDLong);
                    c_LAt = Double.parseDouble(cLat);
                    c_LAG = Double.parseDouble(cLong);
                    Distance = String.valueOf(Double.valueOf(distance(c_LAt, c_LAG, c_DLAt, c_DLAG, "K")));
                    FINAL_DEST_LAT = c_DLAt;
                    FINAL_DEST_LON = c_DLAG;
                    FINAL_DESTINATION = new LatLng(FINAL_DEST_LAT, FINAL_DEST_LON);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Asynchronous: the price label fills in when the server answers, using the coordinate
        // strings read above.
        getApproximatePrice();
        txtAddress.setText(cAddress);
        Driver_id = prefs.getString("DriverID", "-1");
        txtName.setText(cName + " " + cLast_name);
        // 0 when no stop has been stored.
        storedCount = prefs.getInt("ADD_STOP_COUNT", 0);
        navigate.setVisibility(View.VISIBLE);
        // Location setup, routes and polling run only if both permissions are already granted.
        // Nothing here asks for them, so without them the screen has buttons but no route and no
        // polling.
        if (checkFineLocationPermission() && checkCoarseLocationPermission()) {
            mMap.setMyLocationEnabled(false);
            LocationManager lm = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // OK opens the system location settings. Nothing in this class re-runs the setup when
            // the driver returns, so the route and polling start only when the screen is created
            // again.
            if (!gps_enabled && !network_enabled) {
                AlertDialog.Builder dialog1 = new AlertDialog.Builder(StartTrip.this);
                dialog1.setTitle(getResources().getString(R.string.location_service_not_active));
                dialog1.setMessage(getResources().getString(R.string.please_enable_location_service));
                dialog1.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                });
                dialog1.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                    }
                });
                dialog1.show();
            } else {
                Criteria criteria = new Criteria();
                buildGoogleApiClient();
                // The client connects after onCreate; until then it has no last location to give.
                Location mLastLocation = mGoogleApiClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;
                if (mLastLocation != null) {
                    latestLat = currentLat = mLastLocation.getLatitude();
                    latestLng = currentLng = mLastLocation.getLongitude();
                    PREV_LAT = currentLat;
                    PREV_LON = currentLng;
                    onMapReady(mMap);
                } else {
                    // The path normally taken, given the comment above. GPSTracker supplies the
                    // first position, and whether it has one decides the rest of the setup.
                    gpsTracker = new GPSTracker(this);
                    if (gpsTracker.canGetLocation()) {
                        latestLat = currentLat = gpsTracker.getLatitude();
                        latestLng = currentLng = gpsTracker.getLongitude();
                        PREV_LAT = currentLat;
                        PREV_LON = currentLng;
                        // onMapReady places the driver marker at myLatLng, so myLatLng must be set
                        // first.
                        myLatLng = new LatLng(currentLat, currentLng);
                        onMapReady(mMap);
                        // sendData calls insertEndData when the begin request succeeds, and this
                        // branch reads those fields back. A non-empty result therefore resumes a
                        // begun trip from the current position toward the saved drop-off.
                        offlinedata = db.getEnddata();
                        if (offlinedata.size() > 0) {
                            try {
                                markerPoints.add(0, new LatLng(currentLat, currentLng));
                                markerPoints.add(1, new LatLng(Double.parseDouble(offlinedata.get(0).get("DLAT")), Double.parseDouble(offlinedata.get(0).get("DLong"))));
                                startLatLng = driverLatLng = new LatLng(currentLat, currentLng);
                                txtAddress.setText(offlinedata.get(0).get("Dddress"));
                                destinationMarker = new LatLng(Double.parseDouble(offlinedata.get(0).get("DLAT")), Double.parseDouble(offlinedata.get(0).get("DLong")));
                                DRIVER_START_TRIP_LAT = Double.parseDouble(offlinedata.get(0).get("Start_lat"));
                                DRIVER_START_TRIP_LON = Double.parseDouble(offlinedata.get(0).get("Start_lon"));
                                // Restores the total that distanceBetween saved, so counting
                                // continues instead of starting at 0.
                                DISTANCE = Double.parseDouble(db.getDistance());
                                txtLogo.setText(String.valueOf(DISTANCE));
                                TRIP_STARTED = "true";
                                Start_trip_flag = "1";
                                url = getDirectionsUrl(markerPoints.get(0), markerPoints.get(1));
                                DownloadTask downloadTask = new DownloadTask();
                                downloadTask.execute(url);
                                // The resumed link runs from the pickup, through each stop from
                                // showAllData, to the drop-off. One stop gives
                                // "pLat,pLng/sLat,sLng/dLat,dLng" after the directions prefix.
                                singleAddress.add(String.valueOf(c_LAt) + "," + String.valueOf(c_LAG));
                                countStops = db.showAddStop();
                                showDetails = db.showAllData();
                                Log.e("showAllData", "" + showDetails);
                                // countStops and showDetails are read with the same index. Both
                                // must list the stops in the same order, and when showDetails is
                                // non-empty it needs at least as many rows as countStops.
                                for (int i = 0; i < countStops.size(); i++) {
                                    if (showDetails.size() != 0) {
                                        String Lat = showDetails.get(i).get(0);
                                        String Lang = showDetails.get(i).get(1);
                                        Log.e("lat", Lat + " lng : " + Lang);
                                        singleAddress.add(Lat + "," + Lang);
                                    }

                                }
                                singleAddress.add(String.valueOf(c_DLAt) + "," + String.valueOf(c_DLAG));
                                // "/" goes only between entries, so ["1.0,2.0", "3.0,4.0"] becomes
                                // "1.0,2.0/3.0,4.0"; spaces in the result become "+".
                                StringBuilder builder = new StringBuilder();
                                for (String string : singleAddress) {
                                    if (builder.length() > 0) {
                                        builder.append("/");
                                    }
                                    builder.append(string);
                                }
                                String string = builder.toString();
                                String nav = "https://www.google.com/maps/dir/";
                                STOP_URL = nav + string.replaceAll(" ", "+");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // No begun trip: the link and the route lead from the driver's
                            // position to the pickup.
                            try {
                                singleAddress.add(String.valueOf(currentLat) + "," + String.valueOf(currentLng));
                                singleAddress.add(String.valueOf(c_LAt) + "," + String.valueOf(c_LAG));
                                StringBuilder builder = new StringBuilder();
                                for (String string : singleAddress) {
                                    if (builder.length() > 0) {
                                        builder.append("/");
                                    }
                                    builder.append(string);
                                }
                                String string = builder.toString();
                                String nav = "https://www.google.com/maps/dir/";
                                STOP_URL = nav + string.replaceAll(" ", "+");
                                markerPoints.add(0, new LatLng(currentLat, currentLng));
                                markerPoints.add(1, new LatLng(c_LAt, c_LAG));
                                startLatLng = driverLatLng = new LatLng(currentLat, currentLng);
                                destinationMarker = new LatLng(c_LAt, c_LAG);
                                url = getDirectionsUrl(markerPoints.get(0), markerPoints.get(1));
                                DownloadTask downloadTask = new DownloadTask();
                                downloadTask.execute(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        gpsTracker.showSettingsAlert();
                    }
                    // Runs even when canGetLocation was false, using whatever position gpsTracker
                    // then reports.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 20));
                    if (pollingHandler != null) {
                        // A trip screen created again stops the polling of the one before.
                        pollingHandler.removeCallbacks(pollingRunnable);
                    }
                    // The first tick comes 20 seconds after creation, not immediately.
                    pollingHandler = new Handler();
                    pollingRunnable = new Runnable() {
                        public void run() {
                            // Re-posts itself before starting the task, so ticks continue every 20
                            // s even if one task throws. End_Trip removes it after a successful
                            // end, onDestroy when the screen closes.
                            pollingHandler.postDelayed(this, 20000);
                            new AsyncTaskRunner().execute();
                        }
                    };
                    pollingHandler.postDelayed(pollingRunnable, 20000);
                }
            }
        }
        // clear_static_feilds runs before the request is sent, so the distance and flags stay
        // reset even if the server call fails. Without a connection, nothing is reset.
        cancelTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    clear_static_feilds();
                    cancelTripByDriver();
                    flag_map = "0";
                    Start_trip_flag = "0";
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet_conn), Toast.LENGTH_LONG).show();
                }
            }
        });
        msgCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    // Opens the preset reply picker; sending goes through sendMesssage as its own
                    // request.
                    showReplyDialog();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet_conn), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The handler is chosen once, from StartTripStatus at creation. False gives a two-tap
        // handler: the first tap begins the trip and the second ends it, tracked by the view's
        // selected state. True means the trip was begun earlier, so every tap ends it.
        if (!prefs.getBoolean("StartTripStatus", false)) {
            startTrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    // Selected means the first tap has already begun the trip, so this tap ends
                    // it.
                    if (v1.isSelected()) {
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (!mDialog.isShowing()) {
                                try {
                                    mDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Loads the track AsyncTaskRunner recorded. If the stored text is not
                            // a JSON array, the catch leaves dataArray as it was in memory.
                            try {
                                JsonParser jsonParser = new JsonParser();
                                dataArray = (JsonArray) jsonParser.parse(prefs.getString("waypoints", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The current position becomes the last point, so the drawn route
                                // ends where the driver is.
                                JsonObject object = new JsonObject();
                                try {
                                    object.addProperty("lat", latestLat);
                                    object.addProperty("lng", latestLng);
                                    dataArray.add(object);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                editor.putString("waypoints", String.valueOf(dataArray));
                                editor.apply();
                                // Must be set before getDirectionsUrl below; otherwise the request
                                // would carry no waypoints and would empty dataArray.
                                endTripFlag = true;
                                isEndTripProcessing = false;
                                finalWaypoints = dataArray;
                                mMap.clear();
                                // With one recorded point, start and end coincide. With none,
                                // get(0) throws and the catch shows the try-again toast.
                                JsonObject latlngstart = dataArray.get(0).getAsJsonObject();
                                LatLng start = new LatLng(latlngstart.get("lat").getAsDouble(), latlngstart.get("lng").getAsDouble());
                                JsonObject latlngend = dataArray.get(dataArray.size() - 1).getAsJsonObject();
                                LatLng end = new LatLng(latlngend.get("lat").getAsDouble(), latlngend.get("lng").getAsDouble());
                                marker = mMap.addMarker(new MarkerOptions().position(start).draggable(true).icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.your_location_icon)));
                                mMap.addMarker(new MarkerOptions().position(end).draggable(true).icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.grop_off_address_icon)));
                                // First request of the end chain. ParserTask asks for each later
                                // batch and finally calls captureScreen.
                                url = getDirectionsUrl(start, end);
                                DownloadTask downloadTask = new DownloadTask();
                                downloadTask.execute(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet_conn), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // First tap: begins the trip locally, switches the screen to drop-off
                        // mode, then reports the start to the server through sendData.
                        flag_map = "0";
                        TRIP_STARTED = "true";
                        v1.setSelected(!v1.isSelected());
                        startTrip.setText(getResources().getString(R.string.end_trip));
                        startTrip.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
                        startTrip.setTextColor(Color.WHITE);
                        txtAddress.setText(cDAddress);
                        navigate.setVisibility(View.VISIBLE);
                        msgCustomer.setClickable(false);
                        msgCustomer.setVisibility(View.GONE);
                        cancelTrip.setClickable(false);
                        layCancel.setVisibility(View.GONE);
                        // Empties the stored track from any earlier trip, so recording starts
                        // fresh.
                        editor.putString("waypoints", "");
                        editor.apply();
                        mMap.clear();
                        markerPoints.add(0, new LatLng(latestLat, latestLng));
                        markerPoints.add(1, new LatLng(c_DLAt, c_DLAG));
                        // The new link runs from the pickup, not from the driver's position, to
                        // the drop-off.
                        singleAddress = new ArrayList<String>();
                        singleAddress.add(String.valueOf(c_LAt) + "," + String.valueOf(c_LAG));
                        singleAddress.add(String.valueOf(c_DLAt) + "," + String.valueOf(c_DLAG));
                        StringBuilder builder = new StringBuilder();
                        for (String string : singleAddress) {
                            if (builder.length() > 0) {
                                builder.append("/");
                            }
                            builder.append(string);
                        }
                        String string = builder.toString();
                        String nav = "https://www.google.com/maps/dir/";
                        STOP_URL = nav + string.replaceAll(" ", "+");
                        startLatLng = driverLatLng = new LatLng(latestLat, latestLng);
                        // Distance counting starts from this point; see distanceBetween.
                        PREV_LAT = latestLat;
                        PREV_LON = latestLng;
                        destinationMarker = new LatLng(c_DLAt, c_DLAG);
                        // commit writes synchronously, so StartTripStatus is saved before the
                        // begin request. A screen created after this takes the end-only branch
                        // below.
                        editor.putBoolean("StartTripStatus", true);
                        editor.commit();
                        // This local url shadows the static field, which keeps its previous value.
                        String url = getDirectionsUrl(markerPoints.get(0), markerPoints.get(1));
                        DownloadTask downloadTask = new DownloadTask();
                        downloadTask.execute(url);
                        // The begin request is sent only when there is a connection. Without one,
                        // the screen is already in trip mode and the request is not retried here.
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            sendData();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet_conn), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            // Trip already begun: the screen starts in end mode, and each tap runs the same end
            // sequence as a second tap above, except that a failure shows the exception message.
            navigate.setVisibility(View.VISIBLE);
            msgCustomer.setClickable(false);
            msgCustomer.setVisibility(View.GONE);
            cancelTrip.setClickable(false);
            layCancel.setVisibility(View.GONE);
            startTrip.setText(getResources().getString(R.string.end_trip));
            startTrip.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
            startTrip.setTextColor
                    (Color.WHITE);
            startTrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        if (!mDialog.isShowing()) {
                            try {
                                mDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            JsonParser jsonParser = new JsonParser();
                            dataArray = (JsonArray) jsonParser.parse(prefs.getString("waypoints", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonObject object = new JsonObject();
                            try {
                                object.addProperty("lat", latestLat);
                                object.addProperty("lng", latestLng);
                                dataArray.add(object);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            editor.putString("waypoints", String.valueOf(dataArray));
                            editor.apply();
                            endTripFlag = true;
                            isEndTripProcessing = false;
                            finalWaypoints = dataArray;
                            mMap.clear();
                            JsonObject latlngstart = dataArray.get(0).getAsJsonObject();
                            LatLng start = new LatLng(latlngstart.get("lat").getAsDouble(), latlngstart.get("lng").getAsDouble());
                            JsonObject latlngend = dataArray.get(dataArray.size() - 1).getAsJsonObject();
                            LatLng end = new LatLng(latlngend.get("lat").getAsDouble(), latlngend.get("lng").getAsDouble());
                            marker = mMap.addMarker(new MarkerOptions().position(start).draggable(true).icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.your_location_icon)));
                            mMap.addMarker(new MarkerOptions().position(end).draggable(true).icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.grop_off_address_icon)));
                            url = getDirectionsUrl(start, end);
                            DownloadTask downloadTask = new DownloadTask();
                            downloadTask.execute(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet_conn), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // Opens STOP_URL with whatever app handles the link; the string is empty when no branch
        // has built it.
        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent navIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(STOP_URL));
                navIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(navIntent);
            }
        });
        imagebtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(StartTrip.this, getResources().getString(R.string.work_in_progress), Toast.LENGTH_LONG).show();
            }
        });
        // Only marks the driver off in preferences and opens LoginActivity. This screen is not
        // finished and the trip state is left unchanged.
        imagebtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putBoolean("DriverStatus", false);
                editor.commit();
                Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(mainIntent);
            }
        });
        // currentLat is null until a trip screen has read a position (location off or not permitted).
        if (currentLat != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLat, currentLng), 18));
        }
    }


    /**
     * The map, drag and location callbacks below exist to satisfy the implemented interfaces.
     * Their bodies are empty, so clicks, drags and fused location updates do nothing here.
     */
    @Override
    public void onMapLongClick(LatLng point) {
    }

    @Override
    public void onMapClick(LatLng point) {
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
     * connect() returns at once and completes later. The connection callbacks on this activity
     * have empty bodies, and no location updates are requested from the client.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * checkCallingOrSelfPermission only reports whether the permission is held; it never shows a
     * request to the user.
     */
    private boolean checkFineLocationPermission() {
        String permission = android.Manifest.permission.ACCESS_FINE_LOCATION;
        int res = this.getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private boolean checkCoarseLocationPermission() {
        String permission = android.Manifest.permission.ACCESS_COARSE_LOCATION;
        int res = this.getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * intentLocation only decides whether navigation may open. Null, or text containing "null",
     * shows the can-not-open alert; otherwise startNavigation opens STOP_URL, not intentLocation.
     */
    public static void intentNavigation() {
        if (intentLocation == null || intentLocation.contains("null")) {
            noNavigationAlert();
        } else {
            startNavigation(tripActivity);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the start from any Context, including one that is not an
     * Activity.
     */
    public static void startNavigation(Context context) {
        Intent navIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(STOP_URL));
        navIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(navIntent);
    }

    /**
     * Static so code outside this screen can raise it. It needs startTrip and tripActivity from a
     * created StartTrip. The stop is stored for AsyncTaskRunner to mark as finished.
     */
    public static void intentNavigationAlert(String location, String addLat, String addLng, int stopCount) {
        startTrip.setText(tripActivity.getResources().getString(R.string.end_trip));
        intentLocation = location;
        LatForAdd = addLat;
        LagForAdd = addLng;
        Count_Add = stopCount;
        TextView text1, text2, text3;
        // alertDialog1 now refers to this dialog, and the OK handler dismisses whatever
        // alertDialog1 refers to when it is tapped.
        alertDialog1 = new Dialog(tripActivity);
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog1.setContentView(R.layout.driver_alert);
        alertDialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.setCancelable(false);
        text1 = (TextView) alertDialog1.findViewById(R.id.txt_alert);
        text2 = (TextView) alertDialog1.findViewById(R.id.txt_hello);
        text3 = (TextView) alertDialog1.findViewById(R.id.txt_reply);
        text3.setText(tripActivity.getResources().getString(R.string.ok));
        text2.setText(tripActivity.getResources().getString(R.string.do_you_want_start_google_navigation));
        text1.setTypeface(font1);
        text2.setTypeface(font1);
        text3.setTypeface(font1);
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDialog1.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Navigation opens only with a connection; otherwise a toast explains, and the
                // dialog is already closed.
                if (AppUtils.isNetworkAvailable(tripActivity)) {
                    intentNavigation();
                } else {
                    Toast.makeText(tripActivity, tripActivity.getResources().getString(R.string.please_check_internet_conn), Toast.LENGTH_LONG).show();
                }
            }
        });
        try {
            alertDialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same single-button layout as the other alerts; OK only closes it.
     */
    public static void noNavigationAlert() {
        TextView text1, text2, text3;
        alertDialog1 = new Dialog(tripActivity);
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog1.setContentView(R.layout.driver_alert);
        alertDialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.setCancelable(false);
        text1 = (TextView) alertDialog1.findViewById(R.id.txt_alert);
        text2 = (TextView) alertDialog1.findViewById(R.id.txt_hello);
        text3 = (TextView) alertDialog1.findViewById(R.id.txt_reply);
        text3.setText(tripActivity.getResources().getString(R.string.ok));
        text2.setText(tripActivity.getResources().getString(R.string.can_not_open_google_navigation));
        text1.setTypeface(font1);
        text2.setTypeface(font1);
        text3.setTypeface(font1);
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDialog1.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            alertDialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onCreate calls this directly with the map already in hand; it is not a map-ready callback.
     * It needs myLatLng set and makes a synchronous geocoder lookup for COUNTRY.
     */
    public void onMapReady(GoogleMap googleMap) {
        BitmapDescriptor icon = BitmapDescriptorFactory
                .fromResource(R.drawable.your_location_icon);
        marker = googleMap.addMarker(new MarkerOptions().position(myLatLng).draggable(true).icon(icon));
        driverLatLng = myLatLng;
        COUNTRY = getCountryName(getApplicationContext(), myLatLng.latitude, myLatLng.longitude);
        Log.e("Litesh", "Map onMapReady COUNTRY" + COUNTRY);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
    }

    /**
     * Builds the directions request. In end-trip mode with more than two recorded points, it also
     * sends up to eight of them as waypoints and trims dataArray. For example, 20 points give a
     * request with points 0 to 7 and leave 12. ParserTask then uses the first and last of those 12
     * as origin and destination, and this call takes 8 more and leaves 4. The next call takes
     * those 4 and leaves none, which ParserTask treats as the last batch.
     */
    private static String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String parameters;
        if (endTripFlag) {
            if (dataArray.size() > 2) {
                try {
                    String waypoints = "";
                    JsonArray newWaypoints;
                    newWaypoints = new JsonArray();
                    // Takes the first eight points, rebuilding the array without its head once per
                    // pass of the loop.
                    if (dataArray.size() > 8) {
                        for (int i = 0; i < 8; i++) {
                            newWaypoints.add(dataArray.get(0).getAsJsonObject());
                            dataArray = RemoveJSONArray(dataArray, 0);
                        }
                    } else {
                        // Eight or fewer points: all go into this request and dataArray becomes
                        // empty.
                        newWaypoints = dataArray;
                        dataArray = new JsonArray();
                    }
                    for (int i = 0; i < newWaypoints.size(); i++) {
                        JsonObject latlng = newWaypoints.get(i).getAsJsonObject();
                        LatLng point = new LatLng(latlng.get("lat").getAsDouble(), latlng.get("lng").getAsDouble());
                        if (i == 0) {
                            waypoints = "waypoints=";
                        }
                        // Each point adds "lat,lng|", so the list ends with "|": two points give
                        // waypoints=1.0,2.0|3.0,4.0|.
                        waypoints += point.latitude + "," + point.longitude + "|";
                    }
                    parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + waypoints;
                } catch (Exception e) {
                    e.printStackTrace();
                    parameters = str_origin + "&" + str_dest + "&" + sensor;
                }
            } else {
                // Two or fewer points are not sent as waypoints and dataArray is emptied, so this
                // request is also the last batch.
                dataArray = new JsonArray();
                parameters = str_origin + "&" + str_dest + "&" + sensor;
            }
        } else {
            // Outside end-trip mode, every request empties dataArray. AsyncTaskRunner rebuilds it
            // from the waypoints preference on its next tick.
            dataArray = new JsonArray();
            parameters = str_origin + "&" + str_dest + "&" + sensor;
        }
        String output = "json";
        // The host comes from the driverapp.maps system property when set, otherwise from the
        // default. The json output selects the reply format ParserTask parses.
        String url = System.getProperty("driverapp.maps", "https://maps.googleapis.com") + "/maps/api/directions/" + output + "?" + parameters + "&key=YOUR_GOOGLE_MAPS_API_KEY";
        Log.e("Direction ", " " + url);
        return url;
    }

    /**
     * Ends the trip on the server without a snapshot, track, or start and end positions. On
     * success it clears the same local trip state as End_Trip but opens no screen, and failures
     * are ignored. It needs prefs, editor, db and the customer fields from a created StartTrip.
     */
    public static void force_end(final Context context) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=endtrip",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            Log.e("endtrip force_end res", "" + s);
                            JSONObject jsonResponse = new JSONObject(s);
                            ChechFlag2 = jsonResponse.getString("success");
                            String ChechFare2 = jsonResponse.getString("fair");
                            double f = Double.parseDouble(ChechFare2);
                            // Rounds to cents: a fair of 7.456 becomes 745.6, rounds to 746 and
                            // gives 7.46.
                            f = (double) Math.round(f * 100d) / 100d;
                            ChechFare = String.valueOf(f);
                            if (ChechFlag2.equals("true")) {
                                editor.putBoolean("StartTripStatus", false);
                                editor.putInt("ADD_STOP_COUNT", 0);
                                editor.commit();
                                db.deleteAddcheck();
                                db.deleteCheck();
                                db.deleteDistance();
                                db.deleteEndtrip();
                                db.deleteAppdata();
                                singleAddress.clear();
                                TRIP_STARTED = "false";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError.getMessage() != null) {
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                GOOGLE_DISTNCE = String.valueOf(DISTANCE);
                storedCount = prefs.getInt("ADD_STOP_COUNT", 0);
                String count_stop = String.valueOf(storedCount);
                TRIP_ID = context.getSharedPreferences("TRIP_ID", Context.MODE_PRIVATE);
                params.put("d_userid", Driver_id);
                params.put("dist", GOOGLE_DISTNCE);
                params.put("stops", count_stop);
                params.put("cust_id", cId);
                params.put("trip_id", TRIP_ID.getString("trip_id", "-1"));
                params.put("base_id", String.valueOf(MainActivity.base_id));
                Log.e("endtrip force_end para", "" + params);
                return checkParams(params);
            }

            // Hashtable rejects null values, so missing ones are replaced by "NA"
            private Map<String, String> checkParams(Map<String, String> map) {
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = it.next();
                    if (pairs.getValue() == null) {
                        map.put(pairs.getKey(), "NA");
                    }
                }
                return map;
            }
        };
        // Volley's DefaultRetryPolicy allows 30 s for the first attempt and up to 4 retries, each
        // timeout growing by itself times 1.0. That gives timeouts of 30, 60, 120, 240 and 480 s.
        // If every attempt times out, the error listener runs after about 15.5 minutes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Runs once the shared engine is ready. It selects US English and only logs when that language
     * is missing or unsupported.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(java.util.Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    /**
     * QUEUE_FLUSH drops anything still queued, so each call speaks only the near-destination text.
     * The catch covers a null engine or a null tripActivity.
     */
    public static void speakOut() {
        try {
            textToSpeech.speak(tripActivity.getResources().getString(R.string.you_are_near_destination), TextToSpeech.QUEUE_FLUSH, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the layout set there. The fonts
     * are loaded from the app's assets.
     */
    public void init() {
        font1 = Typeface.createFromAsset(getAssets(), "WorkSans-Light.ttf");
        font2 = Typeface.createFromAsset(getAssets(), "ethnocentric.ttf");
        txtLogo = (TextView) findViewById(R.id.txt_logo);
        msgCustomer = (TextView) findViewById(R.id.msg_customer);
        startTrip = (TextView) findViewById(R.id.start_trip);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        cancelTrip = (TextView) findViewById(R.id.cancel_trip);
        imagebtnSetting = (ImageView) findViewById(R.id.imagebtn_setting);
        imagebtnLogout = (ImageView) findViewById(R.id.imagebtn_logout);
        navigate = (ImageView) findViewById(R.id.navigate);
        logo = (ImageView) findViewById(R.id.logo);
        layCancel = (RelativeLayout) findViewById(R.id.lay_cancel);
        price = (TextView) findViewById(R.id.price);
    }


    /**
     * Reports the trip's start to the server. Only a success reply saves the local records that
     * let a later onCreate resume the trip. A failure reply shows a toast and leaves the screen in
     * trip mode.
     */
    private void sendData() {
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this.getApplicationContext());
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
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=begintrip",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("Begin trip", ":" + s);
                        try {
                            JSONObject jsonResponse = new JSONObject(s);
                            ChechFlag = jsonResponse.getString("success");
                            if (ChechFlag.equals("true")) {
                                // The start point comes from gpsTracker, so this path needs the
                                // GPSTracker branch of onCreate to have run.
                                DRIVER_START_TRIP_LAT = gpsTracker.getLatitude();
                                DRIVER_START_TRIP_LON = gpsTracker.getLongitude();
                                // Saves the drop-off address and coordinates, the customer id and
                                // the start point, which onCreate's resume branch reads back.
                                // insertDistance("0") begins the total that distanceBetween
                                // updates.
                                db.insertEndData(cDAddress, String.valueOf(c_DLAG),
                                        String.valueOf(c_DLAt), cId, String.valueOf(DRIVER_START_TRIP_LAT)
                                        , String.valueOf(DRIVER_START_TRIP_LON), "0", "0");
                                db.insertDistance("0");
                            } else {
                                Toast.makeText(StartTrip.this, getResources().getString(R.string.failed), Toast.LENGTH_LONG).show();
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
                        // Tells an offline device apart from a server error or a timeout after the
                        // retries above. The error message is shown when Volley gives one,
                        // otherwise a try-again text.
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
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                TRIP_ID = getSharedPreferences("TRIP_ID", Context.MODE_PRIVATE);
                params.put("d_userid", Driver_id);
                params.put("cid", cId);
                params.put("trip_id", TRIP_ID.getString("trip_id", "-1"));
                params.put("base_id", String.valueOf(MainActivity.base_id));
                Log.e("Start Trip", "begintrip" + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Cancels on the server, sending only the driver and base ids. A success reply clears the stop
     * count and the local trip rows, then goes to OffDutyActivity and closes this screen. Any
     * other reply only shows a toast.
     */
    public void cancelTripByDriver() {
        final SimpleArcDialog mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this.getApplicationContext());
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
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=canceltrip_d",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("SSRRRRRRRR " + s);
                        Log.e("canceltrip_d response", "" + s);
                        try {
                            JSONObject jsonResponse = new JSONObject(s);
                            ChechFlag = jsonResponse.getString("success");
                            if (ChechFlag.equals("true")) {
                                editor.putInt("ADD_STOP_COUNT", 0);
                                editor.commit();
                                db.deleteDistance();
                                db.deleteEndtrip();
                                db.deleteAppdata();
                                db.deleteCheck();
                                Intent i = new Intent(getApplicationContext(), OffDutyActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                                // OffDutyActivity in the task.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else {
                                Toast.makeText(StartTrip.this, getResources().getString(R.string.failed), Toast.LENGTH_LONG).show();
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
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("d_userid", Driver_id);
                params.put("base_id", String.valueOf(MainActivity.base_id));
                Log.e("canceltrip_d params", "" + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Handles a cancel arriving through the CancelTrip16 extra. It deletes the local trip rows,
     * then picks between a charged cancel (enough minutes since the 10 km mark) and a free one.
     * Both show the same message; OK leads to RatingActivity with the cancellation price, or to
     * OffDutyActivity.
     */
    public static void cancelTrip(long time) {
        long storedTime;
        storedTime = db.getTimeForCheck();
        db.deleteDistance();
        db.deleteEndtrip();
        db.deleteAppdata();
        // Whole minutes, truncated: stored 1,000,000 ms and now 1,650,000 ms give 650,000 / 60,000
        // = 10.
        long diffMinutes = (time - storedTime) / (60 * 1000);
        int cancellation_time = 0;
        // A blank setting counts as 0 minutes. storedTime is 0 when no time was stored, and that case
        // never takes the charged branch.
        if (!prefs.getString("cancellation_time", "0").trim().isEmpty()) {
            // The setting must be whole-number text; a value such as "2.5" makes Integer.valueOf
            // throw.
            cancellation_time = Integer.valueOf(prefs.getString("cancellation_time", "0"));
        }
        Log.e("Time difference", "" + diffMinutes);
        // With cancellation_time "5", 10 minutes is charged and 3 minutes is not.
        if (diffMinutes >= cancellation_time && storedTime != 0) {
            alertDialog1 = new Dialog(tripActivity);
            alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog1.setContentView(R.layout.driver_alert);
            alertDialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView text1, text2, text3;
            text1 = (TextView) alertDialog1.findViewById(R.id.txt_alert);
            text2 = (TextView) alertDialog1.findViewById(R.id.txt_hello);
            text3 = (TextView) alertDialog1.findViewById(R.id.txt_reply);
            text3.setText(tripActivity.getResources().getString(R.string.ok));
            text2.setText(tripActivity.getResources().getString(R.string.customer_cancel_trip));
            text1.setTypeface(font1);
            text2.setTypeface(font1);
            text3.setTypeface(font1);
            text3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog1.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty price counts as "0". A parsable one is rounded to cents, and an
                    // unparsable one is passed on as stored.
                    String ChechFare2 = prefs.getString("cancellation_price", "");
                    if (ChechFare2 == null || ChechFare2.equals("")) {
                        ChechFare2 = "0";
                    }
                    ChechFare = ChechFare2;
                    try {
                        double f = Double.parseDouble(ChechFare2);
                        f = (double) Math.round(f * 100d) / 100d;
                        ChechFare = String.valueOf(f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    editor.putBoolean("StartTripStatus", false);
                    editor.putInt("ADD_STOP_COUNT", 0);
                    editor.commit();
                    db.deleteAddcheck();
                    db.deleteCheck();
                    String trip_idd;
                    TRIP_ID = tripActivity.getSharedPreferences("TRIP_ID", Context.MODE_PRIVATE);
                    trip_idd = TRIP_ID.getString("trip_id", "-1");
                    // Skips the launch when RatingActivity is already on top of some task, so the
                    // dialog cannot open it twice; in that case this screen also stays open.
                    if (!isRatingActivityRunning()) {
                        Intent mainIntent = new Intent(tripActivity, RatingActivity.class);
                        mainIntent.putExtra("CName", cName);
                        mainIntent.putExtra("CLast_name", cLast_name);
                        mainIntent.putExtra("CFare", ChechFare);
                        mainIntent.putExtra("trip_id", trip_idd);
                        mainIntent.putExtra("cid", cId);
                        tripActivity.startActivity(mainIntent);
                        tripActivity.finish();
                    }
                }
            });
            try {
                alertDialog1.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Free cancel: only the stop count and the check rows are reset before OffDutyActivity
            // opens. StartTripStatus is not changed here.
            TextView text1, text2, text3;
            alertDialog1 = new Dialog(tripActivity);
            alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog1.setContentView(R.layout.driver_alert);
            alertDialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            text1 = (TextView) alertDialog1.findViewById(R.id.txt_alert);
            text2 = (TextView) alertDialog1.findViewById(R.id.txt_hello);
            text3 = (TextView) alertDialog1.findViewById(R.id.txt_reply);
            text3.setText(tripActivity.getResources().getString(R.string.ok));
            text2.setText(tripActivity.getResources().getString(R.string.customer_cancel_trip));
            text1.setTypeface(font1);
            text2.setTypeface(font1);
            text3.setTypeface(font1);
            text3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog1.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    editor.putInt("ADD_STOP_COUNT", 0);
                    editor.commit();
                    db.deleteCheck();
                    Intent i = new Intent(tripActivity,
                            OffDutyActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    tripActivity.startActivity(i);
                    tripActivity.finish();
                }
            });
            try {
                alertDialog1.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a customer's message. The reply button opens the reply picker and then closes this
     * alert.
     */
    public static void showCustomerMessage(final  String message) {
        TextView text1, text2, text3;
        MsgCustomer=message;
        alertDialog1 = new Dialog(tripActivity);
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog1.setContentView(R.layout.driver_alert);
        alertDialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        text1 = (TextView) alertDialog1.findViewById(R.id.txt_alert);
        text2 = (TextView) alertDialog1.findViewById(R.id.txt_hello);
        text3 = (TextView) alertDialog1.findViewById(R.id.txt_reply);
        text2.setText(MsgCustomer);
        text1.setTypeface(font1);
        text2.setTypeface(font1);
        text3.setTypeface(font1);
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyDialog();
                try {
                    alertDialog1.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            alertDialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows four preset replies. Tapping one stores its text and fills its circle while emptying
     * the other three. Send requires a connection and a chosen reply, then closes the picker and
     * calls sendMesssage.
     */
    public static void showReplyDialog() {
        TextView text1, text2, text3, text4, text5, text6;
        ImageView image1, image2, image3, image4;
        alertDialog2 = new Dialog(tripActivity);
        alertDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog2.setContentView(R.layout.message_alert);
        alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog2.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        text1 = (TextView) alertDialog2.findViewById(R.id.txt_text);
        // Cleared on every open, so Send stays blocked until a reply is picked in this dialog.
        replyMessage = "";
        text2 = (TextView) alertDialog2.findViewById(R.id.text1);
        text3 = (TextView) alertDialog2.findViewById(R.id.text2);
        text5 = (TextView) alertDialog2.findViewById(R.id.text3);
        text6 = (TextView) alertDialog2.findViewById(R.id.text4);
        text4 = (TextView) alertDialog2.findViewById(R.id.txt_send);
        image1 = (ImageView) alertDialog2.findViewById(R.id.img1);
        image2 = (ImageView) alertDialog2.findViewById(R.id.img2);
        image3 = (ImageView) alertDialog2.findViewById(R.id.img3);
        image4 = (ImageView) alertDialog2.findViewById(R.id.img4);
        text1.setTypeface(font1);
        text2.setTypeface(font1);
        text3.setTypeface(font1);
        text4.setTypeface(font1);
        text5.setTypeface(font1);
        text6.setTypeface(font1);
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyMessage = text2.getText().toString();
                image1.setImageResource(R.drawable.blue_circle);
                image2.setImageResource(R.drawable.blue_line_circle);
                image3.setImageResource(R.drawable.blue_line_circle);
                image4.setImageResource(R.drawable.blue_line_circle);
            }
        });
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyMessage = text3.getText().toString();
                image2.setImageResource(R.drawable.blue_circle);
                image1.setImageResource(R.drawable.blue_line_circle);
                image3.setImageResource(R.drawable.blue_line_circle);
                image4.setImageResource(R.drawable.blue_line_circle);
            }
        });
        text5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyMessage = text5.getText().toString();
                image3.setImageResource(R.drawable.blue_circle);
                image2.setImageResource(R.drawable.blue_line_circle);
                image1.setImageResource(R.drawable.blue_line_circle);
                image4.setImageResource(R.drawable.blue_line_circle);
            }
        });

        text6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyMessage = text6.getText().toString();
                image4.setImageResource(R.drawable.blue_circle);
                image2.setImageResource(R.drawable.blue_line_circle);
                image3.setImageResource(R.drawable.blue_line_circle);
                image1.setImageResource(R.drawable.blue_line_circle);
            }
        });
        text4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(tripActivity)) {
                    if (replyMessage != null && !replyMessage.equals("")) {
                        try {
                            alertDialog2.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendMesssage();
                    } else {
                        Toast.makeText(tripActivity, tripActivity.getResources().getString(R.string.please_choose_msg), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(tripActivity, tripActivity.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
        try {
            alertDialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts replyMessage to the customer id cId. The reply is only logged, and errors show a toast
     * after the retry policy gives up.
     */
    public static void sendMesssage() {
        final SimpleArcDialog mDialog = new SimpleArcDialog(tripActivity);
        ArcConfiguration configuration = new ArcConfiguration(tripActivity);
        int[] col = {Color.parseColor("#1F5293"), Color.parseColor("#1F5293")};
        configuration.setColors(col);
        mDialog.setCancelable(false);
        mDialog.setConfiguration(configuration);
        mDialog.setTitle(tripActivity.getResources().getString(R.string.loading));
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=c_msg",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("c_msg response", "" + s);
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
                        if (AppUtils.isNetworkAvailable(tripActivity)) {
                            if (volleyError.getMessage() == null) {
                                Toast.makeText(tripActivity, tripActivity.getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(tripActivity, volleyError.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(tripActivity, tripActivity.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("userid", cId);
                params.put("msg", replyMessage);
                params.put("base_id", String.valueOf(MainActivity.base_id));
                Log.e("c_msg params", "" + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(tripActivity);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the directions JSON off the main thread and hands it to ParserTask. A failed
     * download passes "" on, which does not parse, so no route is drawn.
     */
    private static class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both tasks start with execute, which by default runs AsyncTasks one at a time on a
            // shared executor. Downloads, parsing, polling ticks and the upload therefore queue
            // behind each other.
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);

        }
    }

    /**
     * Reads the whole reply body into one string, with lines joined without separators, which JSON
     * tolerates. Read errors are caught and give "", so only the closing steps in finally can
     * still throw IOException.
     */
    private static String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Parses directions JSON in the background and draws the route on the main thread. Before the
     * trip ends, it also places markers, moves the camera and triggers the spoken alert. In
     * end-trip mode it requests the next batch of the track; once none remain, it frames the whole
     * track and calls captureScreen.
     */
    private static class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        /**
         * Set by doInBackground from the last route and read by onPostExecute; lineOptions stays
         * null when no route came back.
         */
        ArrayList<LatLng> points = null;
        PolylineOptions lineOptions = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Before the trip ends, the drop-off marker is placed as soon as the task starts,
            // ahead of the route.
            if (TRIP_STARTED.equals("true")) {
                if (endTripFlag) {
                } else {
                    try {
                        marker2 = mMap.addMarker(new MarkerOptions().position(FINAL_DESTINATION).draggable(true).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.grop_off_address_icon)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                Log.e("jObject", "" + jObject);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each route overwrites points and lineOptions, so only the last route is drawn. Each
            // step's lat and lng text is parsed into a LatLng.
            if (routes != null) {
                for (int i = 0; i < routes.size(); i++) {
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = routes.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    lineOptions.addAll(points);
                    lineOptions.width(15);
                    lineOptions.color(Color.parseColor("#8842a5f5"));
                }
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // No route means no action; in end-trip mode the chain then stops before
            // captureScreen.
            if (lineOptions != null) {
                if (endTripFlag) {
                    // Once a snapshot is under way, later results are ignored apart from drawing
                    // their line.
                    if (!isEndTripProcessing) {
                        try {
                            if (textToSpeech != null && textToSpeech.isSpeaking()) {
                                textToSpeech.stop();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("onPostExecute", "endtrip");
                        try {
                            // Empty means every batch has been requested. The camera fits the
                            // whole finalWaypoints track with 50 px padding and zooms out one more
                            // level, and captureScreen runs 500 ms after that. A cancelled
                            // animation still leads to captureScreen.
                            if (dataArray.size() == 0) {
                                Log.e("onPostExecute", "endtrip done");
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                for (int i = 0; i < finalWaypoints.size(); i++) {
                                    JsonObject latlng = finalWaypoints.get(i).getAsJsonObject();
                                    builder.include(new LatLng(latlng.get("lat").getAsDouble(), latlng.get("lng").getAsDouble()));
                                }
                                LatLngBounds bounds = builder.build();
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
                                mMap.animateCamera(cu, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        CameraUpdate zout = CameraUpdateFactory.zoomBy(-1.0f);
                                        mMap.animateCamera(zout, new GoogleMap.CancelableCallback() {
                                            @Override
                                            public void onFinish() {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.e("animateCamera", "onFinish");
                                                        captureScreen();
                                                    }
                                                }, 500);
                                            }

                                            @Override
                                            public void onCancel() {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.e("animateCamera", "onCancel");
                                                        captureScreen();
                                                    }
                                                }, 500);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel() {
                                        captureScreen();
                                        Log.e("animateCamera", "onCancel 2");
                                    }
                                });
                            } else {
                                // More points remain: the next request runs from the first to the
                                // last remaining point, and getDirectionsUrl takes the next batch.
                                JsonObject latlngstart = dataArray.get(0).getAsJsonObject();
                                LatLng start = new LatLng(latlngstart.get("lat").getAsDouble(), latlngstart.get("lng").getAsDouble());
                                JsonObject latlngend = dataArray.get(dataArray.size() - 1).getAsJsonObject();
                                LatLng end = new LatLng(latlngend.get("lat").getAsDouble(), latlngend.get("lng").getAsDouble());
                                url = getDirectionsUrl(start, end);
                                DownloadTask downloadTask = new DownloadTask();
                                downloadTask.execute(url);
                            }
                        } catch (Exception e) {
                            // Any failure here still ends the trip; an empty finalWaypoints, for
                            // example, makes the bounds builder throw and lands here.
                            e.printStackTrace();
                            captureScreen();
                        }
                    }
                } else {
                    Log.e("onPostExecute", "before endtrip");
                    // A route of two or fewer points counts as arrival. The alert is spoken once,
                    // and voice_flag blocks repeats until a longer route resets it.
                    if ((points.size() <= 2)) {
                        if (voice_flag.equals("0")) {
                            voice_flag = "1";
                            speakOut();
                        }
                    } else {
                        voice_flag = "0";
                    }
                    if (TRIP_STARTED.equals("true")) {
                        marker2 = mMap.addMarker(new MarkerOptions().position(FINAL_DESTINATION).draggable(true).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.grop_off_address_icon)));
                    } else {
                        marker2 = mMap.addMarker(new MarkerOptions().position(destinationMarker).draggable(true).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.grop_off_address_icon)));
                    }
                    // The camera follows startLatLng, the latest origin.
                    CameraUpdate center = CameraUpdateFactory.newLatLng(startLatLng);
                    mMap.animateCamera(center);
                    // First result after a reset: the map is cleared and both markers are redrawn.
                    // Later results skip the clearing.
                    if (flag_map.equals("0")) {
                        marker.remove();
                        mMap.clear();
                        marker = mMap.addMarker(new MarkerOptions().position(driverLatLng).draggable(true).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.your_location_icon)));
                        flag_map = "1";
                        if (TRIP_STARTED.equals("true")) {
                            marker2 = mMap.addMarker(new MarkerOptions().position(FINAL_DESTINATION).draggable(true).icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.grop_off_address_icon)));
                            Location loc1 = new Location("");
                            loc1.setLatitude(driverLatLng.latitude);
                            loc1.setLongitude(driverLatLng.longitude);
                            Location loc2 = new Location("");
                            loc2.setLatitude(FINAL_DESTINATION.latitude);
                            loc2.setLongitude(FINAL_DESTINATION.longitude);
                            PREV_LAT_A = driverLatLng.latitude;
                            PREV_LON_A = driverLatLng.longitude;
                        } else {
                            marker2 = mMap.addMarker(new MarkerOptions().position(destinationMarker).draggable(true).icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.grop_off_address_icon)));
                            Location loc1 = new Location("");
                            loc1.setLatitude(driverLatLng.latitude);
                            loc1.setLongitude(driverLatLng.longitude);
                            Location loc2 = new Location("");
                            loc2.setLatitude(destinationMarker.latitude);
                            loc2.setLongitude(destinationMarker.longitude);
                            PREV_LAT_A = driverLatLng.latitude;
                            PREV_LON_A = driverLatLng.longitude;
                        }
                    } else {
                        Location loc1 = new Location("");
                        loc1.setLatitude(PREV_LAT_A);
                        loc1.setLongitude(PREV_LON_A);
                        Location loc2 = new Location("");
                        loc2.setLatitude(driverLatLng.latitude);
                        loc2.setLongitude(driverLatLng.longitude);
                        PREV_LAT_A = driverLatLng.latitude;
                        PREV_LON_A = driverLatLng.longitude;
                    }
                }
                // Added for every result, including each end-trip batch, so together the batches
                // trace the whole track.
                mMap.addPolyline(lineOptions);
            }
        }
    }

    /**
     * Great-circle distance by the spherical law of cosines. The central angle in degrees times 60
     * gives nautical miles, and times 1.1515 statute miles. "K" converts to kilometres, "N" to
     * nautical miles, and any other unit keeps miles. Points one degree of latitude apart give
     * 69.09 miles, times 1.609344 = 111.19 km.
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        // Rounds to two decimals with the "##.##" pattern. If the formatted text does not parse
        // back, the unrounded value is returned.
        try {
            Log.e("Distance function try", " " + new DecimalFormat("##.##").format(dist));
            dist = Double.parseDouble(new DecimalFormat("##.##").format(dist));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Distance function catch", " " + dist);
        }
        return (dist);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (t != null) {
            t.interrupt();
        }
        Log.e("Thread Stop", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The polling is this screen's unless a newer trip screen (tripActivity) has taken it over.
        if (pollingHandler != null && tripActivity == this) {
            pollingHandler.removeCallbacks(pollingRunnable);
        }
    }

    /**
     * Public static entry for a new driver position. It moves the driver marker, redraws the
     * target marker, records the new origin and target pair, and speaks the alert on arrival, but
     * requests no new route. Before the trip the target is the pickup; after it, the drop-off.
     */
    public static void changeRout(Double Lat, Double Lon) {
        marker.remove();
        marker = mMap.addMarker(new MarkerOptions().position(marker.getPosition()).draggable(true).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.your_location_icon)));
        markerPoints.add(0, new LatLng(Lat, Lon));
        if (!prefs.getBoolean("StartTripStatus", false)) {
            markerPoints.add(1, new LatLng(c_LAt, c_LAG));
            // Compared with 0.02 km after rounding. At 18 m the distance is 0.018, formatted 0.02,
            // so the alert is spoken; at 30 m it is 0.03 and voice_flag resets.
            if (distance(Lat, Lon, c_LAt, c_LAG, "K") <= 0.02) {
                if (voice_flag.equals("0")) {
                    voice_flag = "1";
                    StartTrip.speakOut();
                }
            } else {
                voice_flag = "0";
            }
        } else {
            markerPoints.add(1, new LatLng(c_DLAt, c_DLAG));
            if (distance(Lat, Lon, c_DLAt, c_DLAG, "K") <= 0.02) {
                if (voice_flag.equals("0")) {
                    voice_flag = "1";
                    StartTrip.speakOut();
                }
            } else {
                voice_flag = "0";
            }
        }
        startLatLng = driverLatLng = new LatLng(Lat, Lon);
        if (TRIP_STARTED.equals("true")) {
            marker2.remove();
            marker2 = mMap.addMarker(new MarkerOptions().position(FINAL_DESTINATION).draggable(true).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.grop_off_address_icon)));
        } else {
            marker2.remove();
            marker2 = mMap.addMarker(new MarkerOptions().position(destinationMarker).draggable(true).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.grop_off_address_icon)));
        }
        CameraUpdate center = CameraUpdateFactory.newLatLng(startLatLng);
        mMap.animateCamera(center);
        // The first update after a reset clears the map, which also removes the route line, and
        // then redraws both markers.
        if (flag_map.equals("0")) {
            marker.remove();
            mMap.clear();
            marker = mMap.addMarker(new MarkerOptions().position(driverLatLng).draggable(true).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.your_location_icon)));
            flag_map = "1";
            if (TRIP_STARTED.equals("true")) {
                marker2.remove();
                marker2 = mMap.addMarker(new MarkerOptions().position(FINAL_DESTINATION).draggable(true).icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.grop_off_address_icon)));
                PREV_LAT_A = driverLatLng.latitude;
                PREV_LON_A = driverLatLng.longitude;
            } else {
                marker2.remove();
                marker2 = mMap.addMarker(new MarkerOptions().position(destinationMarker).draggable(true).icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.grop_off_address_icon)));

                PREV_LAT_A = driverLatLng.latitude;
                PREV_LON_A = driverLatLng.longitude;
            }
        } else {
            PREV_LAT_A = driverLatLng.latitude;
            PREV_LON_A = driverLatLng.longitude;
        }
    }

    /**
     * Public static entry for each new position. It returns the running total in kilometres as a
     * float, unchanged when an exception is caught.
     */
    public static float distanceBetween(double newLat, double newLng, Context context) {
        try {
            Location loc1 = new Location("");
            loc1.setLatitude(PREV_LAT);
            loc1.setLongitude(PREV_LON);
            Location loc2 = new Location("");
            loc2.setLatitude(newLat);
            loc2.setLongitude(newLng);
            // distanceTo returns metres and 0.001 converts to km, so a 250 m leg adds 0.25. PREV
            // moves to the new point, so each call adds only the leg since the previous call. onCreate
            // sets PREV and the Start Trip tap moves it to where the trip starts, so the drive to
            // the pickup is not counted.
            DISTANCE = DISTANCE + (loc1.distanceTo(loc2) * 0.001);
            PREV_LAT = newLat;
            PREV_LON = newLng;
            Log.e("TOTAL DISTANCE", " " + DISTANCE);
            // Saves the total, which onCreate's resume branch reads back through getDistance; the
            // task below then refreshes txtLogo.
            db.updatedistance(String.valueOf(DISTANCE));
            UpdateDistanceTask updateTask = new UpdateDistanceTask();
            updateTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (float) DISTANCE;
    }

    /**
     * Does nothing in the background; its onPostExecute runs on the main thread, where txtLogo is
     * updated.
     */
    private static class UpdateDistanceTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            return "dsa";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (COUNTRY != null) {
                if (COUNTRY.equals("United States") || COUNTRY.equals("United Kingdom") || COUNTRY.equals("Myanmar")) {

                    // Three country names switch to miles: 3.456 km times 0.62137 is 2.1475, shown
                    // as "2.15 MI". Elsewhere the same distance shows as "3.46 Km".
                    txtLogo.setText(new DecimalFormat("##.##").format(DISTANCE * 0.62137) + " MI");

                } else {
                    txtLogo.setText(new DecimalFormat("##.##").format(DISTANCE) + " Km");
                }
            } else {
                txtLogo.setText(new DecimalFormat("##.##").format(DISTANCE) + " Km");
            }
        }
    }

    /**
     * Back does nothing but show the on-trip toast, so the driver cannot leave the screen this
     * way.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.you_are_on_trip), Toast.LENGTH_LONG).show();
    }

    /**
     * Centres the camera on the given position at zoom 18 with a 40° tilt, rotated to the heading,
     * in a 500 ms animation.
     */
    public static void updateCamera(float bearing, double lat, double lon) {
        Log.e("Zoom level", ": " + mMap.getMaxZoomLevel());
        CameraPosition pos = new CameraPosition.Builder().target(new LatLng(lat, lon)).bearing(bearing).zoom(18).tilt(40).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(pos), 500, null);
    }

    /**
     * Creates and shows the non-cancelable overlay unless the last one is still showing. The two
     * branches differ only in the window background colour; gone_progress closes it.
     */
    public static void show_progress() {
        if (showprogres != null) {
            if (showprogres.isShowing()) {
                Log.e("Shoingg.......", ": ");
            } else {
                showprogres = new Dialog(tripActivity);
                showprogres.requestWindowFeature(Window.FEATURE_NO_TITLE);
                showprogres.setContentView(R.layout.show_speed_alert);
                showprogres.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                showprogres.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#11ffffff")));
                showprogres.setCancelable(false);
                showprogres.show();
            }
        } else {
            showprogres = new Dialog(tripActivity);
            showprogres.requestWindowFeature(Window.FEATURE_NO_TITLE);
            showprogres.setContentView(R.layout.show_speed_alert);
            showprogres.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            showprogres.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            showprogres.setCancelable(false);
            showprogres.show();
        }
    }

    /**
     * Dismisses the last created overlay. The field keeps it, so the next show_progress sees it
     * not showing and builds a new one.
     */
    public static void gone_progress() {
        if (showprogres != null) {
            showprogres.dismiss();
        }
    }

    public static void Get_Head(double Lat, double lon, float bearing, double altitude) {
        try {
            // The fix's bearing is already the direction of travel from true north, as the map takes it.
            if (marker != null) {
                // The marker heads for driverLatLng, the position last set by changeRout or
                // onCreate, not for the Lat and lon passed in; those only steer the camera.
                final LatLng startPosition = marker.getPosition();
                final LatLng finalPosition = driverLatLng;
                final Handler handler = new Handler();
                final long start = SystemClock.uptimeMillis();
                final Interpolator interpolator = new AccelerateDecelerateInterpolator();
                final float durationInMs = 2000;
                final Float finalHeading = bearing;
                // moves the marker linearly to the latest position over two seconds
                handler.post(new Runnable() {
                    long elapsed;
                    float t;
                    float v;
                    @Override
                    public void run() {
                        elapsed = SystemClock.uptimeMillis() - start;
                        t = elapsed / durationInMs;
                        v = interpolator.getInterpolation(t);
                        LatLng currentPosition = new LatLng(startPosition.latitude * (1 - t) + finalPosition.latitude * t, startPosition.longitude * (1 - t) + finalPosition.longitude * t);
                        marker.setPosition(currentPosition);
                        marker.setRotation(finalHeading);
                        // Re-posts every 16 ms until two seconds have passed, about 125 frames.
                        // The rotation is set to the final heading on every frame.
                        if (t < 1.0) {
                            handler.postDelayed(this, 16);
                        } else {
                            marker.setVisible(true);
                        }
                    }
                });
            }
            if (mMap != null) {
                updateCamera(bearing, Lat, lon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the distance and the flags for map redraw and the spoken alert. TRIP_STARTED,
     * endTripFlag and the preferences are left alone.
     */
    public static void clear_static_feilds() {
        DISTANCE = 0.0;
        Start_trip_flag = "0";
        flag_map = "0";
        voice_flag = "0";
    }

    /**
     * One 20-second polling tick. It stores the time of the first approach to the pickup, marks
     * stops finished and offers navigation to booked stops. Once the trip has begun and until it
     * ends, it appends the current position to the waypoints preference; before the trip, it only
     * refreshes the route endpoints toward the pickup.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;

        @Override
        protected String doInBackground(String... params) {
            storedCount = prefs.getInt("ADD_STOP_COUNT", 0);
            Double distance2 = distance(latestLat, latestLng, c_LAt, c_LAG, "K");
            Integer value2 = distance2.intValue();
            // While COUNT_OF_TWO_CONDITION is unset, the first tick within 10 km of the pickup
            // sets it and stores the time that cancelTrip measures from. intValue truncates, so
            // 10.7 km counts and 11.2 km does not.
            if (!prefs.getBoolean("COUNT_OF_TWO_CONDITION", false) && value2.intValue() <= 10) {
                editor.putBoolean("COUNT_OF_TWO_CONDITION", true);
                editor.commit();
                calendar = GregorianCalendar.getInstance();
                Date currentDate = calendar.getTime();
                long currentTime = currentDate.getTime();
                db.storeTime(currentTime);
            }
            Log.e("stored count", "" + storedCount);
            // With stops added and none yet marked, a stop within 10 km (after truncation) is
            // written as finished, and COUNT_OF_TWO_CONDITION2 stops further checks of this kind.
            if (!(storedCount == 0) && !prefs.getBoolean("COUNT_OF_TWO_CONDITION2", false)) {
                if (LagForAdd != null) {
                    try {
                        Log.e("stop add ", LatForAdd + LagForAdd);
                        LatForAdd2 = Double.parseDouble(LatForAdd);
                        LagForAdd2 = Double.parseDouble(LagForAdd);
                        Double distance = distance(latestLat, latestLng, LatForAdd2, LagForAdd2, "K");
                        Integer value = distance.intValue();
                        if (value.intValue() <= 10) {
                            db.updateAddTable("finished", LatForAdd, LagForAdd, intentLocation, Count_Add);
                            editor.putBoolean("COUNT_OF_TWO_CONDITION2", true);
                            editor.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Each stop still marked "booked" becomes the current stop, and intentNavigation runs,
            // opening the map link or the can-not-open alert.
            countStops = db.showAddStop();
            if (countStops.contains("booked")) {
                Log.e("stop", "booked");
                for (int i = 0; i < countStops.size(); i++) {
                    if (countStops.get(i).equals("booked")) {
                        showDetails = db.showAllData();
                        if (showDetails.size() != 0) {
                            String address1 = showDetails.get(i).get(2);
                            System.out.println("TEST IT NEW333333333 " + address1);
                            String Lat = showDetails.get(i).get(0);
                            String Lang = showDetails.get(i).get(1);
                            LatForAdd = Lat;
                            LagForAdd = Lang;
                            intentLocation = address1;
                            Double distance = distance(latestLat, latestLng, LatForAdd2, LagForAdd2, "K");
                            Integer value = distance.intValue();
                            if (value.intValue() <= 10) {
                                editor.putBoolean("COUNT_OF_TWO_CONDITION2", true);
                                editor.commit();
                            }
                            intentNavigation();
                        }
                    }
                }
            }
            // startTripText was read on the main thread in onPreExecute; matching the end_trip
            // string means the trip has begun. Between the start tap and the end tap, each tick
            // appends one point, so a 10-minute drive adds about 30.
            if (startTripText.equals(getResources().getString(R.string.end_trip))) {
                if (endTripFlag) {
                } else {
                    Log.e("location", "kaho ha tumcha");
                    try {
                        JsonParser jsonParser = new JsonParser();
                        // An empty stored track does not parse to an array. The catch then keeps
                        // the in-memory dataArray, which getDirectionsUrl empties on every request
                        // outside end-trip mode.
                        dataArray = (JsonArray) jsonParser.parse(prefs.getString("waypoints", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JsonObject object = new JsonObject();
                    try {
                        object.addProperty("lat", latestLat);
                        object.addProperty("lng", latestLng);
                        dataArray.add(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    editor.putString("waypoints", String.valueOf(dataArray));
                    editor.apply();
                    markerPoints.add(0, new LatLng(latestLat, latestLng));
                    markerPoints.add(1, new LatLng(c_DLAt, c_DLAG));
                    startLatLng = new LatLng(latestLat, latestLng);
                    destinationMarker = new LatLng(c_DLAt, c_DLAG);
                }
            } else {
                // Before the trip begins, the tick only refreshes the endpoints toward the pickup;
                // no route is requested.
                if (endTripFlag) {
                } else {
                    Log.e("location", "what");
                    markerPoints.add(0, new LatLng(latestLat, latestLng));
                    markerPoints.add(1, new LatLng(c_LAt, c_LAG));
                    startLatLng = new LatLng(latestLat, latestLng);
                    destinationMarker = new LatLng(c_LAt, c_LAG);
                }
            }
            return resp;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread, so the button text is read there and doInBackground only
            // compares strings.
            startTripText = startTrip.getText().toString();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Country of the first geocoder match; null when there is no match or the lookup throws
     * IOException.
     */
    public static String getCountryName(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getCountryName();
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Snapshots the map once per end attempt; the guard flag stays set until End_Trip finishes.
     * The image goes into a fresh folder on external storage, and End_Trip starts whether or not
     * the file was written.
     */
    public static void captureScreen() {
        Log.e("capture", "screenshot " + isEndTripProcessing);
        if (!isEndTripProcessing) {
            isEndTripProcessing = true;
            GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    FileOutputStream out;
                    // Any old folder is removed with a shell rm -r before it is made again, so the
                    // folder holds only this snapshot.
                    mapImageFilepath = Environment.getExternalStorageDirectory() + "/Alec1/";
                    File file = new File(mapImageFilepath);
                    Log.e("file", "" + file);
                    if (file.exists()) {
                        String deleteCmd = "rm -r " + Environment.getExternalStorageDirectory() + "/Alec1/";
                        Runtime runtime = Runtime.getRuntime();
                        try {
                            // Waits for the delete, so it cannot remove the snapshot written below.
                            runtime.exec(deleteCmd).waitFor();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("after", "folder delete");
                    Log.e("after", "folder making " + file.mkdir());
                    // Named by System.currentTimeMillis, so each attempt gets a new file name.
                    mapImageFilepath = Environment.getExternalStorageDirectory() + "/Alec1/" + System.currentTimeMillis() + ".jpeg";
                    file = new File(mapImageFilepath);
                    Log.e("file after", "" + mapImageFilepath);
                    try {
                        out = new FileOutputStream(file);
                        // JPEG quality 70; End_Trip decodes and re-encodes the file before the
                        // upload.
                        snapshot.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        out.flush();
                        out.close();
                        Log.e("file", "close");
                        new End_Trip().execute();
                    } catch (FileNotFoundException e) {
                        Log.e("ImageCapture", "FileNotFoundException");
                        Log.e("ImageCapture", e.getMessage());
                        mapImageFilepath = "";
                        new End_Trip().execute();
                    } catch (IOException e) {
                        Log.e("ImageCapture", "IOException");
                        Log.e("ImageCapture", e.getMessage());
                        mapImageFilepath = "";
                        new End_Trip().execute();
                    }
                }
            };
            mMap.snapshot(callback);
        }
    }

    /**
     * Uploads the finished trip on a background thread: ids, distance, stop count, start and end
     * positions with geocoded addresses, car id, the full track and the snapshot. A success reply
     * while still in end mode clears all trip state, stops the polling and, unless it is already
     * running, opens RatingActivity.
     */
    static class End_Trip extends AsyncTask<String, String, String> {
        String response;
        List<NameValuePair> list;

        @Override
        protected void onPreExecute() {
            list = new ArrayList<NameValuePair>();
        }

        @Override
        protected String doInBackground(String... params) {
            ServiceHandler serviceHandler = new ServiceHandler();
            Log.e("inside", "end trip function");
            // The distance is sent in kilometres as unrounded double text, such as "12.3456".
            GOOGLE_DISTNCE = String.valueOf(DISTANCE);
            storedCount = prefs.getInt("ADD_STOP_COUNT", 0);
            String count_stop = String.valueOf(storedCount);
            TRIP_ID = tripActivity.getSharedPreferences("TRIP_ID", Context.MODE_PRIVATE);
            list.add(new BasicNameValuePair("d_userid", Driver_id));
            list.add(new BasicNameValuePair("dist", GOOGLE_DISTNCE));
            list.add(new BasicNameValuePair("stops", count_stop));
            list.add(new BasicNameValuePair("cust_id", cId));
            list.add(new BasicNameValuePair("trip_id", TRIP_ID.getString("trip_id", "-1")));
            list.add(new BasicNameValuePair("driver_start_lat", String.valueOf(DRIVER_START_TRIP_LAT)));
            list.add(new BasicNameValuePair("driver_start_lon", String.valueOf(DRIVER_START_TRIP_LON)));
            list.add(new BasicNameValuePair("driving_start_addr", getAddressFromLatLong(DRIVER_START_TRIP_LAT, DRIVER_START_TRIP_LON)));
            list.add(new BasicNameValuePair("car_id", prefs.getString("CarIDServer", "")));
            list.add(new BasicNameValuePair("waypoints", String.valueOf(finalWaypoints)));
            list.add(new BasicNameValuePair("base_id", String.valueOf(MainActivity.base_id)));
            // The snapshot is decoded and re-encoded at quality 100, then turned into
            // Base64.DEFAULT text, which breaks lines every 76 characters. A missing file leaves
            // out t_trip_image through the catch.
            try {
                File file = new File(mapImageFilepath);
                Log.e("file.getAbsolutePath()", "" + file.getAbsolutePath());
                Bitmap bm = BitmapFactory.decodeFile(mapImageFilepath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                String encImage = Base64.encodeToString(b, Base64.DEFAULT);
                list.add(new BasicNameValuePair("t_trip_image", encImage));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both coordinates must be non-null. Otherwise the end point and address come from
            // driverLatLng.
            Boolean hasLatestLatLng = (latestLat != null) & (latestLng != null);
            if (hasLatestLatLng) {
                list.add(new BasicNameValuePair("driver_end_lat", String.valueOf(latestLat)));
                list.add(new BasicNameValuePair("driver_end_lon", String.valueOf(latestLng)));
                list.add(new BasicNameValuePair("driving_end_addr", getAddressFromLatLong(latestLat, latestLng)));
            } else {
                list.add(new BasicNameValuePair("driver_end_lat", String.valueOf(driverLatLng.latitude)));
                list.add(new BasicNameValuePair("driver_end_lon", String.valueOf(driverLatLng.longitude)));
                list.add(new BasicNameValuePair("driving_end_addr", getAddressFromLatLong(driverLatLng.latitude, driverLatLng.longitude)));
            }
            Log.e("End Trip", "list" + list);
            // The reply is awaited here on the background thread. A null response skips all local
            // changes and leaves onPostExecute to report the failure.
            response = serviceHandler.makeServiceCall(MainActivity.API + "?flag=endtrip", ServiceHandler.POST, list);
            flag_map = "0";
            if (response != null) {
                try {
                    Log.e("End Trip", "" + response);
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A fair of "12.3456" becomes 1234.56, rounds to 1235 and is kept as
                        // "12.35". A missing field throws and skips the reset below.
                        JSONObject jsonResponse = new JSONObject(response);
                        ChechFlag2 = jsonResponse.getString("success");
                        String ChechFare2 = jsonResponse.getString("fair");
                        if (ChechFare2 == null || ChechFare2.equals("")) {
                            ChechFare2 = "0";
                        }
                        double f = Double.parseDouble(ChechFare2);
                        f = (double) Math.round(f * 100d) / 100d;
                        ChechFare = String.valueOf(f);
                        // Success counts only while endTripFlag is still set; otherwise the flag
                        // is reset and nothing else changes.
                        if (ChechFlag2.equals("true") && endTripFlag) {
                            TRIP_ID = tripActivity.getSharedPreferences("TRIP_ID", Context.MODE_PRIVATE);
                            String trip_id = TRIP_ID.getString("trip_id", "-1");
                            editor.putBoolean("StartTripStatus", false);
                            editor.putInt("ADD_STOP_COUNT", 0);
                            endTripFlag = false;
                            isEndTripProcessing = false;
                            editor.commit();
                            db.deleteAddcheck();
                            db.deleteCheck();
                            flag_map = "0";
                            singleAddress.clear();
                            TRIP_STARTED = "false";
                            Start_trip_flag = "0";
                            clear_static_feilds();
                            db.deleteDistance();
                            db.deleteEndtrip();
                            db.deleteAppdata();
                            try {
                                // Deletes the folder's files, then the folder itself with rm -r.
                                // When the folder is missing, list() returns null and the loop
                                // throws into the outer catch, skipping the rm.
                                File file = new File(Environment.getExternalStorageDirectory() + "/Alec1/");
                                String[] children = file.list();
                                for (int i = 0; i < children.length; i++) {
                                    new File(file, children[i]).delete();
                                }
                                if (file.exists()) {
                                    String deleteCmd = "rm -r " + Environment.getExternalStorageDirectory() + "/Alec1/";
                                    Runtime runtime = Runtime.getRuntime();
                                    try {
                                        runtime.exec(deleteCmd);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Stops the 20-second ticks, so no points are added after the trip.
                            if (pollingHandler != null) {
                                pollingHandler.removeCallbacks(pollingRunnable);
                            }
                            if (!isRatingActivityRunning()) {
                                Intent mainIntent = new Intent(tripActivity, RatingActivity.class);
                                mainIntent.putExtra("CName", cName);
                                mainIntent.putExtra("CLast_name", cLast_name);
                                mainIntent.putExtra("CFare", ChechFare);
                                mainIntent.putExtra("cid", cId);
                                mainIntent.putExtra("trip_id", trip_id);
                                tripActivity.startActivity(mainIntent);
                                tripActivity.finish();
                            }
                        } else {
                            flag_map = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Always reset so a failed upload can be retried. When success is not "true", the raw
            // server reply is shown; when the request failed, the loading dialog closes too.
            isEndTripProcessing = false;
            if (response == null) {
                mDialog.dismiss();
            }
            if (AppUtils.isNetworkAvailable(tripActivity)) {
                if (response != null) {
                    try {
                        ChechFlag2 = new JSONObject(response).getString("success");
                        if (ChechFlag2.equals("true")) {
                        } else {
                            Toast.makeText(tripActivity, "" + response, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(tripActivity, tripActivity.getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(tripActivity, tripActivity.getResources().getString(R.string.check_internet_connection) + response, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Scans every running task's top activity for RatingActivity's component name and returns true
     * if any matches. getRunningTasks is called with no limit.
     */
    public static boolean isRatingActivityRunning() {
        ActivityManager activityManager = (ActivityManager) tripActivity.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> activitys = activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean isActivityFound = false;
        for (int i = 0; i < activitys.size(); i++) {
            if (activitys.get(i).topActivity.toString().
                    equalsIgnoreCase("ComponentInfo{com.dalverix.dalverix_15.driverapp/com.dalverix.dalverix_15.driverapp.Main.RatingActivity}")) {
                isActivityFound = true;
            }
        }
        return isActivityFound;

    }

    /**
     * Joins the first geocoder result's address line, city, state, country and postal code with ",
     * ", skipping nulls. A result with only an address line and a country gives "line, country".
     * No result, or a failed lookup, gives "".
     */
    public static String getAddressFromLatLong(double lat, double lon) {
        String adddress = "";
        List<Address> addresses = new ArrayList<Address>();
        String address, city, state, country, postalCode, featureName;
        Geocoder geocoder = new Geocoder(tripActivity, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            address = addresses.get(0).getAddressLine(0);
            city = addresses.get(0).getLocality();
            state = addresses.get(0).getAdminArea();
            country = addresses.get(0).getCountryName();
            postalCode = addresses.get(0).getPostalCode();
            featureName = addresses.get(0).getFeatureName();
            if (address != null) {
                adddress += address;
            }
            if (city != null) {
                adddress += ", " + city;
            }
            if (state != null) {
                adddress += ", " + state;
            }
            if (country != null) {
                adddress += ", " + country;
            }
            if (postalCode != null) {
                adddress += ", " + postalCode;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        Log.e("adddress", "" + adddress);
        return adddress;
    }

    /**
     * Copies the array without the element at pos: [a, b, c] with pos 0 gives [b, c]. A pos
     * outside the range returns a full copy, and the input is not changed.
     */
    public static JsonArray RemoveJSONArray(JsonArray jarray, int pos) {
        JsonArray Njarray = new JsonArray();
        try {
            for (int i = 0; i < jarray.size(); i++) {
                if (i != pos)
                    Njarray.add(jarray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Njarray;
    }

    /**
     * Asks the server for an estimated fare, sending the raw coordinate strings, the car, the
     * options and the driver. When status is true, the price label shows the fare; errors are only
     * printed.
     */
    public void getApproximatePrice() {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.API + "?flag=fare_calculation",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("Fare Response", "" + response);
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getBoolean("status")) {
                                    // getInt drops the fraction, so a fare of 12.7 is shown as "$
                                    // 12".
                                    price.setText("$ " + String.valueOf(object.getInt("fare")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                        params.put("cplat",cLat);
                        params.put("cplng",cLong);
                        params.put("droplat",cDLat);
                        params.put("droplng",cDLong);
                        params.put("car_id",prefs.getString("CarIDServer",""));
                        params.put("handicap",prefs.getString("handicap","0"));
                        params.put("pet",prefs.getString("pet","0"));
                        params.put("d_id",Driver_id);

                    Log.e("fare params", "" + params.toString());
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 4, 1.0f));
            Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
