/*
 * Drives a full-screen speedometer from fused location fixes. onCreate reads unit, color and HUD
 * preferences, restores the running distance and top speed from the "GPS" preference file and
 * builds the Google API client. onStart connects the client, and onConnected shows the last fix
 * and requests 500 ms updates that arrive in onLocationChanged. displayLocation uses the fix's own
 * speed or estimates one from the previous fix, adds the distance between consecutive fixes,
 * raises the top speed and persists both totals. onPause and onStop remove updates, and the reset
 * button and a double back press clear the stored totals.
 */
package com.valratro.hud;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.valratro.hud.util.SystemUiHider;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is itself the connection callback, the failure listener and the location listener.
 * So `this` goes to the client builder and to both requestLocationUpdates and
 * removeLocationUpdates. Removal matches the registration only because the same instance is passed
 * each time.
 */
public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    // LogCat tag
    private static final String TAG = "MainActivity";

    /**
     * The previous fix used to estimate speed in the no-speed branch of displayLocation. It is
     * null until that branch runs once, and it is replaced at the end of every run of that branch.
     */
    private Location pCurrentLocation;
    /**
     * These hold the coordinates of the previous fix, used to add distance. A latitude of exactly
     * 0 is read as "no previous point", so the first fix after start only records its position and
     * adds nothing.
     */
    double latitude2;
    double longitude2;

    /**
     * Most displayed values come as a pair, one view for HUD mode and one for normal mode.
     * displayLocation writes the same text into both members and only switches which one is
     * visible. In HUD mode these are lblSpeed, topspeed, max_text, time, km_*_hud and
     * altitude*HUD. In normal mode they are lblSpeed2, topspeed2, max_text2, time2,
     * km_text/km_data and altitude/altitudeUNIT.
     */
    private TextView lblLocation;
    private TextView lblSpeed;
    private TextView lblSpeed2;
    private TextView altitude;
    private TextView topspeed;
    private TextView topspeed2;
    private TextView time;
    private TextView time2;
    private TextView km_text;
    private TextView km_data;
    private TextView altitudeHUD;
    private TextView altitudeUNIT;
    private TextView altitudeUNITHUD;
    private TextView km_text_hud;
    private TextView km_data_hud;
    private TextView max_text;
    private TextView max_text2;
    private ImageView warning;
    private ImageView warning_hud;

    /**
     * These are the speed unit labels. lblkmh and lblkmh10 belong to the HUD set, and lblkmh2 and
     * lblkmh20 to the normal set. The "10"/"20" variants are the ones made visible when the large
     * font preference is on.
     */
    private TextView lblkmh;
    private TextView lblkmh2;
    private TextView lblkmh10;
    private TextView lblkmh20;

    private Button btnShowLocation;
    private Button btnStartLocationUpdates;
    private Button settings;
    private Button reset;
    /**
     * Event time of the last back press that did not exit. onKeyDown compares the next press
     * against it using PERIOD.
     */
    private long lastPressedTime;

    /**
     * Stays null when checkPlayServices returns false in onCreate. onStart, onStop and
     * displayLocation test for null before using it.
     */
    private GoogleApiClient mGoogleApiClient;

    // Location update intervals in milliseconds
    private static int UPDATE_INTERVAL = 500;
    /**
     * Together with UPDATE_INTERVAL, this asks for a fix about every 500 ms. The estimated-speed
     * example in displayLocation assumes that spacing.
     */
    private static int FASTEST_INTERVAL = 500;
    /**
     * A smallest displacement of 0 metres means fixes are delivered even when the device has not
     * moved.
     */
    private static int DISPLACEMENT = 0;
    /**
     * Window in milliseconds within which a second back press exits. For example, presses at 10000
     * and 11800 ms are 1800 apart and exit. Presses 3000 ms apart are treated as a new first
     * press.
     */
    private static final int PERIOD = 2500;

    // bunch of location related apis
    private Location mLastLocation;
    /**
     * Built once by createLocationRequest, and only when Play services were available in onCreate.
     */
    private LocationRequest mLocationRequest;
    /**
     * Integer copies of the stored top speed (value1) and the speed just shown (value2).
     * displayLocation compares them to decide whether a new maximum is saved.
     */
    int value1;
    int value2;
    /**
     * Factor from metres per second to the chosen speed unit. It is kept as text and parsed with
     * Float.parseFloat at each use. onCreate assigns it only for SpeedUnits values "1" to "4".
     */
    private String speed_izracunavanje;
    /**
     * Number of metres in one displayed distance unit. The accumulated metres are divided by it
     * before display.
     */
    private String speed_izracunavanje_razdalja;
    /**
     * Metres-to-feet factor, assigned just before use when AltitudeUnits is "2".
     */
    private String altitude_izracunavanje;

    // boolean flag to toggle periodic location updates
    private boolean mRequestingLocationUpdates = true;
    Double km_izracun = 1.0;
    /**
     * Running distance in metres. It is restored from the "GPS" file as text, grows by each
     * fix-to-fix distance and is written back after every addition, so the total survives
     * restarts. Reset and exit put it back to 1.0.
     */
    Double km_izracun_gps = 1.0;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_GPS_PERMISSION = 1;

    // Handler used to hide the system UI
    Handler mHideHandler = new Handler();
    // Delay before the system UI is hidden again
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    /**
     * Hides the system UI through mSystemUiHider. It is only posted through delayedHide, and the
     * first post comes from onPostCreate, after onCreate has assigned mSystemUiHider.
     */
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first; without it each lookup
        // returns null.
        setContentView(R.layout.activity_main);


        // The runnable re-posts itself until the activity is destroyed, so the multi-window check
        // repeats every 5000 ms. It only hides the controls and never shows them again.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                // isInMultiWindowMode exists only from API 24 (N), so older devices skip the check
                // entirely.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (isInMultiWindowMode()) {
                        findViewById(R.id.fullscreen_content_controls).setVisibility(View.GONE);

                    }
                }
                if (!isDestroyed()) {
                    handler.postDelayed(this, 5000);
                }
            }
        });



        //handles permissions if necessary
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_GPS_PERMISSION);
        }
        // requestPermissions returns at once and the answer arrives later in
        // onRequestPermissionsResult. The rest of onCreate therefore runs without the permission,
        // which is why displayLocation and startLocationUpdates check it again themselves.
        altitude = (TextView) findViewById(R.id.altitude);
        altitudeHUD = (TextView) findViewById(R.id.altitudeHUD);
        altitudeUNIT = (TextView) findViewById(R.id.altitudeUNIT);
        altitudeUNITHUD = (TextView) findViewById(R.id.altitudeUNITHUD);
        // Writes the defaults declared in the preferences XML into the default shared preferences.
        // With readAgain false this only happens on the first run, so later user changes are not
        // overwritten.
        PreferenceManager.setDefaultValues(this, R.layout.preferences, false);
        // The "GPS" file is separate from the default preferences and holds only the running
        // totals km_izracun_gps and max_speed, both as strings. Every reader and writer in the
        // class uses the same file name and keys.
        SharedPreferences prefs = getSharedPreferences("GPS", MODE_PRIVATE);
        String restoredText3 = prefs.getString("km_izracun_gps", "1.0");
        // The shown writers only ever store "1.0" or String.valueOf of a Double here, so
        // parseDouble receives a plain decimal.
        km_izracun_gps = Double.parseDouble(restoredText3);
        topspeed = (TextView) findViewById(R.id.topspeed);
        topspeed2 = (TextView) findViewById(R.id.topspeed2);
        //Load saved preferences
        String restoredText = prefs.getString("max_speed", "0");
        // max_speed is only written as "0" or as String.valueOf of an int. That matters because
        // displayLocation later parses topspeed's text back with Integer.parseInt.
        value1 = Integer.parseInt(restoredText);
        topspeed.setText(restoredText);
        topspeed2.setText(restoredText);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // SpeedUnits selects one of four unit sets, each with a label, a speed factor and a
        // distance divisor. Location.getSpeed reports metres per second, so, for example, 20 m/s
        // becomes 20 × 3.6 = 72 with "1". With "4" both numbers are 1, so speed stays in m/s and
        // distance in metres.
        String speedstyle = sp.getString("SpeedUnits", "1");
        // Set speed unit labels and conversion factors from the preferred unit
        if (speedstyle.equals("1")) {
            lblkmh = (TextView) findViewById(R.id.kmh);
            lblkmh2 = (TextView) findViewById(R.id.kmh2);

            lblkmh10 = (TextView) findViewById(R.id.kmh10);
            lblkmh20 = (TextView) findViewById(R.id.kmh20);

            // All four unit labels get the same text, so whichever one displayLocation makes
            // visible shows the chosen unit.
            lblkmh.setText(R.string.speed_kmh);
            lblkmh2.setText(R.string.speed_kmh);
            lblkmh10.setText(R.string.speed_kmh);
            lblkmh20.setText(R.string.speed_kmh);

            speed_izracunavanje = "3.6";
            speed_izracunavanje_razdalja = "1000";
        }

        // Miles per hour: 10 m/s × 2.237 ≈ 22.4, which displays as 22. Distance is divided by
        // 1609.344 metres per mile, so 3218.7 m shows as "2.0".
        if (speedstyle.equals("2")) {
            lblkmh = (TextView) findViewById(R.id.kmh);
            lblkmh2 = (TextView) findViewById(R.id.kmh2);

            lblkmh10 = (TextView) findViewById(R.id.kmh10);
            lblkmh20 = (TextView) findViewById(R.id.kmh20);

            lblkmh.setText(R.string.speed_mph);
            lblkmh2.setText(R.string.speed_mph);
            lblkmh10.setText(R.string.speed_mph);
            lblkmh20.setText(R.string.speed_mph);

            speed_izracunavanje = "2.236997452308457";
            speed_izracunavanje_razdalja ="1609.344";
        }

        // Knots: 10 m/s × 1.944 ≈ 19.4, which displays as 19. Distance is divided by 1852 metres,
        // so 3704 m shows as "2.0".
        if (speedstyle.equals("3")) {
            lblkmh = (TextView) findViewById(R.id.kmh);
            lblkmh2 = (TextView) findViewById(R.id.kmh2);

            lblkmh10 = (TextView) findViewById(R.id.kmh10);
            lblkmh20 = (TextView) findViewById(R.id.kmh20);

            lblkmh.setText(R.string.speed_kn);
            lblkmh2.setText(R.string.speed_kn);
            lblkmh10.setText(R.string.speed_kn);
            lblkmh20.setText(R.string.speed_kn);
            speed_izracunavanje = "1.9438444924574";
            speed_izracunavanje_razdalja = "1852";
        }

        // Metres per second: both factors are 1. The speed is the raw getSpeed value and the
        // distance line shows accumulated metres.
        if (speedstyle.equals("4")) {
            lblkmh = (TextView) findViewById(R.id.kmh);
            lblkmh2 = (TextView) findViewById(R.id.kmh2);

            lblkmh10 = (TextView) findViewById(R.id.kmh10);
            lblkmh20 = (TextView) findViewById(R.id.kmh20);

            lblkmh.setText(R.string.speed_ms);
            lblkmh2.setText(R.string.speed_ms);
            lblkmh10.setText(R.string.speed_ms);
            lblkmh20.setText(R.string.speed_ms);

            speed_izracunavanje = "1";
            speed_izracunavanje_razdalja = "1";
        }


        SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
/**
 * Section for formatting fonts and colors
 */
        boolean hud = prefers.getBoolean("selectHUD", false);
        // selectCOLOR is read as an ARGB int and compared with six fixed opaque values. Any other
        // value, including the default 0, matches no branch and leaves the layout's own colors.
        // Each branch applies the same RGB through parseColor, which treats a six-digit "#RRGGBB"
        // string as fully opaque.
        int color = prefers.getInt("selectCOLOR", 0);
        // HUD branch: it colors the HUD speed views lblSpeed, lblkmh and lblkmh10 and makes
        // lblSpeed visible. Both members of every other pair are colored, so a later switch of
        // visibility keeps the color.
        if (hud==true){
            lblSpeed = (TextView) findViewById(R.id.lblSpeed);
            lblkmh = (TextView) findViewById(R.id.kmh);
            lblkmh10 = (TextView) findViewById(R.id.kmh10);
            topspeed = (TextView) findViewById(R.id.topspeed);
            max_text =(TextView) findViewById(R.id.max);
            topspeed2 = (TextView) findViewById(R.id.topspeed2);
            max_text2 =(TextView) findViewById(R.id.max2);
            time = (TextView) findViewById(R.id.time);
            time2 = (TextView) findViewById(R.id.time2);
            km_text = (TextView) findViewById(R.id.km_text);
            km_data = (TextView) findViewById(R.id.km_data);
            km_text_hud = (TextView) findViewById(R.id.km_text_hud);
            km_data_hud = (TextView) findViewById(R.id.km_data_hud);
            altitude = (TextView) findViewById(R.id.altitude);
            altitudeHUD = (TextView) findViewById(R.id.altitudeHUD);
            altitudeUNIT = (TextView) findViewById(R.id.altitudeUNIT);
            altitudeUNITHUD = (TextView) findViewById(R.id.altitudeUNITHUD);
            lblSpeed.setVisibility(View.VISIBLE);

            // In Java, 0xffffffff is the int -1. The match works because getInt returns the same
            // signed value that was stored.
            if (color==0xffffffff){
                lblSpeed.setTextColor(Color.parseColor("#ffffff"));
                lblkmh.setTextColor(Color.parseColor("#ffffff"));
                lblkmh10.setTextColor(Color.parseColor("#ffffff"));
                max_text.setTextColor(Color.parseColor("#ffffff"));
                max_text2.setTextColor(Color.parseColor("#ffffff"));
                topspeed.setTextColor(Color.parseColor("#ffffff"));
                topspeed2.setTextColor(Color.parseColor("#ffffff"));
                time.setTextColor(Color.parseColor("#ffffff"));
                time2.setTextColor(Color.parseColor("#ffffff"));
                km_data.setTextColor(Color.parseColor("#ffffff"));
                km_text.setTextColor(Color.parseColor("#ffffff"));
                km_data_hud.setTextColor(Color.parseColor("#ffffff"));
                km_text_hud.setTextColor(Color.parseColor("#ffffff"));
                altitude.setTextColor(Color.parseColor("#ffffff"));
                altitudeHUD.setTextColor(Color.parseColor("#ffffff"));
                altitudeUNIT.setTextColor(Color.parseColor("#ffffff"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#ffffff"));
            }

            if (color==0xff2196F3){
                lblSpeed.setTextColor(Color.parseColor("#2196F3"));
                lblkmh.setTextColor(Color.parseColor("#2196F3"));
                lblkmh10.setTextColor(Color.parseColor("#2196F3"));
                max_text.setTextColor(Color.parseColor("#2196F3"));
                max_text2.setTextColor(Color.parseColor("#2196F3"));
                topspeed.setTextColor(Color.parseColor("#2196F3"));
                topspeed2.setTextColor(Color.parseColor("#2196F3"));
                time.setTextColor(Color.parseColor("#2196F3"));
                time2.setTextColor(Color.parseColor("#2196F3"));
                km_data.setTextColor(Color.parseColor("#2196F3"));
                km_text.setTextColor(Color.parseColor("#2196F3"));
                km_data_hud.setTextColor(Color.parseColor("#2196F3"));
                km_text_hud.setTextColor(Color.parseColor("#2196F3"));
                altitude.setTextColor(Color.parseColor("#2196F3"));
                altitudeHUD.setTextColor(Color.parseColor("#2196F3"));
                altitudeUNIT.setTextColor(Color.parseColor("#2196F3"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#2196F3"));
            }

            if (color==0xfff44336){
                lblSpeed.setTextColor(Color.parseColor("#F44336"));
                lblkmh.setTextColor(Color.parseColor("#F44336"));
                lblkmh10.setTextColor(Color.parseColor("#F44336"));
                max_text.setTextColor(Color.parseColor("#F44336"));
                max_text2.setTextColor(Color.parseColor("#F44336"));
                topspeed.setTextColor(Color.parseColor("#F44336"));
                topspeed2.setTextColor(Color.parseColor("#F44336"));
                time.setTextColor(Color.parseColor("#F44336"));
                time2.setTextColor(Color.parseColor("#F44336"));
                km_data.setTextColor(Color.parseColor("#F44336"));
                km_text.setTextColor(Color.parseColor("#F44336"));
                km_data_hud.setTextColor(Color.parseColor("#F44336"));
                km_text_hud.setTextColor(Color.parseColor("#F44336"));
                altitude.setTextColor(Color.parseColor("#F44336"));
                altitudeHUD.setTextColor(Color.parseColor("#F44336"));
                altitudeUNIT.setTextColor(Color.parseColor("#F44336"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#F44336"));
            }

            if (color==0xff4CAF50){
                lblSpeed.setTextColor(Color.parseColor("#4CAF50"));
                lblkmh.setTextColor(Color.parseColor("#4CAF50"));
                lblkmh10.setTextColor(Color.parseColor("#4CAF50"));
                max_text.setTextColor(Color.parseColor("#4CAF50"));
                max_text2.setTextColor(Color.parseColor("#4CAF50"));
                topspeed.setTextColor(Color.parseColor("#4CAF50"));
                topspeed2.setTextColor(Color.parseColor("#4CAF50"));
                time.setTextColor(Color.parseColor("#4CAF50"));
                time2.setTextColor(Color.parseColor("#4CAF50"));
                km_data.setTextColor(Color.parseColor("#4CAF50"));
                km_text.setTextColor(Color.parseColor("#4CAF50"));
                km_data_hud.setTextColor(Color.parseColor("#4CAF50"));
                km_text_hud.setTextColor(Color.parseColor("#4CAF50"));
                altitude.setTextColor(Color.parseColor("#4CAF50"));
                altitudeHUD.setTextColor(Color.parseColor("#4CAF50"));
                altitudeUNIT.setTextColor(Color.parseColor("#4CAF50"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#4CAF50"));
            }

            if (color==0xFFFF9800){
                lblSpeed.setTextColor(Color.parseColor("#FF9800"));
                lblkmh.setTextColor(Color.parseColor("#FF9800"));
                lblkmh10.setTextColor(Color.parseColor("#FF9800"));
                max_text.setTextColor(Color.parseColor("#FF9800"));
                max_text2.setTextColor(Color.parseColor("#FF9800"));
                topspeed.setTextColor(Color.parseColor("#FF9800"));
                topspeed2.setTextColor(Color.parseColor("#FF9800"));
                time.setTextColor(Color.parseColor("#FF9800"));
                time2.setTextColor(Color.parseColor("#FF9800"));
                km_data.setTextColor(Color.parseColor("#FF9800"));
                km_text.setTextColor(Color.parseColor("#FF9800"));
                km_data_hud.setTextColor(Color.parseColor("#FF9800"));
                km_text_hud.setTextColor(Color.parseColor("#FF9800"));
                altitude.setTextColor(Color.parseColor("#FF9800"));
                altitudeHUD.setTextColor(Color.parseColor("#FF9800"));
                altitudeUNIT.setTextColor(Color.parseColor("#FF9800"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#FF9800"));
            }

            if (color==0xFFFF4081){
                lblSpeed.setTextColor(Color.parseColor("#FF4081"));
                lblkmh.setTextColor(Color.parseColor("#FF4081"));
                lblkmh10.setTextColor(Color.parseColor("#FF4081"));
                max_text.setTextColor(Color.parseColor("#FF4081"));
                max_text2.setTextColor(Color.parseColor("#FF4081"));
                topspeed.setTextColor(Color.parseColor("#FF4081"));
                topspeed2.setTextColor(Color.parseColor("#FF4081"));
                time.setTextColor(Color.parseColor("#FF4081"));
                time2.setTextColor(Color.parseColor("#FF4081"));
                km_data.setTextColor(Color.parseColor("#FF4081"));
                km_text.setTextColor(Color.parseColor("#FF4081"));
                km_data_hud.setTextColor(Color.parseColor("#FF4081"));
                km_text_hud.setTextColor(Color.parseColor("#FF4081"));
                altitude.setTextColor(Color.parseColor("#FF4081"));
                altitudeHUD.setTextColor(Color.parseColor("#FF4081"));
                altitudeUNIT.setTextColor(Color.parseColor("#FF4081"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#FF4081"));
            }
        }

        // Normal branch: it mirrors the HUD branch but colors lblSpeed2, lblkmh2 and lblkmh20 and
        // makes lblSpeed2 visible. The shared pairs get the same colors as in the HUD branch.
        if (hud==false){
            lblSpeed2 = (TextView) findViewById(R.id.lblSpeed2);
            lblkmh2 = (TextView) findViewById(R.id.kmh2);
            lblkmh20 = (TextView) findViewById(R.id.kmh20);
            topspeed = (TextView) findViewById(R.id.topspeed);
            max_text =(TextView) findViewById(R.id.max);
            topspeed2 = (TextView) findViewById(R.id.topspeed2);
            max_text2 =(TextView) findViewById(R.id.max2);
            time = (TextView) findViewById(R.id.time);
            time2 = (TextView) findViewById(R.id.time2);
            km_text = (TextView) findViewById(R.id.km_text);
            km_data = (TextView) findViewById(R.id.km_data);
            km_text_hud = (TextView) findViewById(R.id.km_text_hud);
            km_data_hud = (TextView) findViewById(R.id.km_data_hud);
            altitude = (TextView) findViewById(R.id.altitude);
            altitudeHUD = (TextView) findViewById(R.id.altitudeHUD);
            altitudeUNIT = (TextView) findViewById(R.id.altitudeUNIT);
            altitudeUNITHUD = (TextView) findViewById(R.id.altitudeUNITHUD);
            lblSpeed2.setVisibility(View.VISIBLE);

            if (color==0xffffffff){
                lblSpeed2.setTextColor(Color.parseColor("#ffffff"));
                lblkmh2.setTextColor(Color.parseColor("#ffffff"));
                lblkmh20.setTextColor(Color.parseColor("#ffffff"));
                max_text.setTextColor(Color.parseColor("#ffffff"));
                max_text2.setTextColor(Color.parseColor("#ffffff"));
                topspeed.setTextColor(Color.parseColor("#ffffff"));
                topspeed2.setTextColor(Color.parseColor("#ffffff"));
                time.setTextColor(Color.parseColor("#ffffff"));
                time2.setTextColor(Color.parseColor("#ffffff"));
                km_data.setTextColor(Color.parseColor("#ffffff"));
                km_text.setTextColor(Color.parseColor("#ffffff"));
                km_data_hud.setTextColor(Color.parseColor("#ffffff"));
                km_text_hud.setTextColor(Color.parseColor("#ffffff"));
                altitude.setTextColor(Color.parseColor("#ffffff"));
                altitudeHUD.setTextColor(Color.parseColor("#ffffff"));
                altitudeUNIT.setTextColor(Color.parseColor("#ffffff"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#ffffff"));
            }

            if (color==0xff2196F3){
                lblSpeed2.setTextColor(Color.parseColor("#2196F3"));
                lblkmh2.setTextColor(Color.parseColor("#2196F3"));
                lblkmh20.setTextColor(Color.parseColor("#2196F3"));
                max_text.setTextColor(Color.parseColor("#2196F3"));
                max_text2.setTextColor(Color.parseColor("#2196F3"));
                topspeed.setTextColor(Color.parseColor("#2196F3"));
                topspeed2.setTextColor(Color.parseColor("#2196F3"));
                time.setTextColor(Color.parseColor("#2196F3"));
                time2.setTextColor(Color.parseColor("#2196F3"));
                km_data.setTextColor(Color.parseColor("#2196F3"));
                km_text.setTextColor(Color.parseColor("#2196F3"));
                km_data_hud.setTextColor(Color.parseColor("#2196F3"));
                km_text_hud.setTextColor(Color.parseColor("#2196F3"));
                altitude.setTextColor(Color.parseColor("#2196F3"));
                altitudeHUD.setTextColor(Color.parseColor("#2196F3"));
                altitudeUNIT.setTextColor(Color.parseColor("#2196F3"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#2196F3"));
            }
            if (color==0xfff44336){
                lblSpeed2.setTextColor(Color.parseColor("#F44336"));
                lblkmh2.setTextColor(Color.parseColor("#F44336"));
                lblkmh20.setTextColor(Color.parseColor("#F44336"));
                max_text.setTextColor(Color.parseColor("#F44336"));
                max_text2.setTextColor(Color.parseColor("#F44336"));
                topspeed.setTextColor(Color.parseColor("#F44336"));
                topspeed2.setTextColor(Color.parseColor("#F44336"));
                time.setTextColor(Color.parseColor("#F44336"));
                time2.setTextColor(Color.parseColor("#F44336"));
                km_data.setTextColor(Color.parseColor("#F44336"));
                km_text.setTextColor(Color.parseColor("#F44336"));
                km_data_hud.setTextColor(Color.parseColor("#F44336"));
                km_text_hud.setTextColor(Color.parseColor("#F44336"));
                altitude.setTextColor(Color.parseColor("#F44336"));
                altitudeHUD.setTextColor(Color.parseColor("#F44336"));
                altitudeUNIT.setTextColor(Color.parseColor("#F44336"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#F44336"));
            }
            if (color==0xff4CAF50){
                lblSpeed2.setTextColor(Color.parseColor("#4CAF50"));
                lblkmh2.setTextColor(Color.parseColor("#4CAF50"));
                lblkmh20.setTextColor(Color.parseColor("#4CAF50"));
                max_text.setTextColor(Color.parseColor("#4CAF50"));
                max_text2.setTextColor(Color.parseColor("#4CAF50"));
                topspeed.setTextColor(Color.parseColor("#4CAF50"));
                topspeed2.setTextColor(Color.parseColor("#4CAF50"));
                time.setTextColor(Color.parseColor("#4CAF50"));
                time2.setTextColor(Color.parseColor("#4CAF50"));
                km_data.setTextColor(Color.parseColor("#4CAF50"));
                km_text.setTextColor(Color.parseColor("#4CAF50"));
                km_data_hud.setTextColor(Color.parseColor("#4CAF50"));
                km_text_hud.setTextColor(Color.parseColor("#4CAF50"));
                altitude.setTextColor(Color.parseColor("#4CAF50"));
                altitudeHUD.setTextColor(Color.parseColor("#4CAF50"));
                altitudeUNIT.setTextColor(Color.parseColor("#4CAF50"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#4CAF50"));
            }

            if (color==0xFFFF9800){
                lblSpeed2.setTextColor(Color.parseColor("#FF9800"));
                lblkmh2.setTextColor(Color.parseColor("#FF9800"));
                lblkmh20.setTextColor(Color.parseColor("#FF9800"));
                max_text.setTextColor(Color.parseColor("#FF9800"));
                max_text2.setTextColor(Color.parseColor("#FF9800"));
                topspeed.setTextColor(Color.parseColor("#FF9800"));
                topspeed2.setTextColor(Color.parseColor("#FF9800"));
                time.setTextColor(Color.parseColor("#FF9800"));
                time2.setTextColor(Color.parseColor("#FF9800"));
                km_data.setTextColor(Color.parseColor("#FF9800"));
                km_text.setTextColor(Color.parseColor("#FF9800"));
                km_data_hud.setTextColor(Color.parseColor("#FF9800"));
                km_text_hud.setTextColor(Color.parseColor("#FF9800"));
                altitude.setTextColor(Color.parseColor("#FF9800"));
                altitudeHUD.setTextColor(Color.parseColor("#FF9800"));
                altitudeUNIT.setTextColor(Color.parseColor("#FF9800"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#FF9800"));
            }
            if (color==0xFFFF4081){
                lblSpeed2.setTextColor(Color.parseColor("#FF4081"));
                lblkmh2.setTextColor(Color.parseColor("#FF4081"));
                lblkmh20.setTextColor(Color.parseColor("#FF4081"));
                max_text.setTextColor(Color.parseColor("#FF4081"));
                max_text2.setTextColor(Color.parseColor("#FF4081"));
                topspeed.setTextColor(Color.parseColor("#FF4081"));
                topspeed2.setTextColor(Color.parseColor("#FF4081"));
                time.setTextColor(Color.parseColor("#FF4081"));
                time2.setTextColor(Color.parseColor("#FF4081"));
                km_data.setTextColor(Color.parseColor("#FF4081"));
                km_text.setTextColor(Color.parseColor("#FF4081"));
                km_data_hud.setTextColor(Color.parseColor("#FF4081"));
                km_text_hud.setTextColor(Color.parseColor("#FF4081"));
                altitude.setTextColor(Color.parseColor("#FF4081"));
                altitudeHUD.setTextColor(Color.parseColor("#FF4081"));
                altitudeUNIT.setTextColor(Color.parseColor("#FF4081"));
                altitudeUNITHUD.setTextColor(Color.parseColor("#FF4081"));
            }
        }

/**
 * END Section for formatting fonts and colors
 */



        lblSpeed = (TextView) findViewById(R.id.lblSpeed);
        // Both members of each pair are looked up again here whichever color branch ran.
        // displayLocation writes into both lblSpeed and lblSpeed2 and into every other pair, so
        // neither may be left null.
        lblSpeed2 = (TextView) findViewById(R.id.lblSpeed2);
        topspeed = (TextView) findViewById(R.id.topspeed);
        max_text =(TextView) findViewById(R.id.max);
        topspeed2 = (TextView) findViewById(R.id.topspeed2);
        max_text2 =(TextView) findViewById(R.id.max2);
        time = (TextView) findViewById(R.id.time);
        time2 = (TextView) findViewById(R.id.time2);
        lblkmh = (TextView) findViewById(R.id.kmh);
        lblkmh2 = (TextView) findViewById(R.id.kmh2);
        km_text = (TextView) findViewById(R.id.km_text);
        km_data = (TextView) findViewById(R.id.km_data);
        km_text_hud = (TextView) findViewById(R.id.km_text_hud);
        km_data_hud = (TextView) findViewById(R.id.km_data_hud);

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hide the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // getInsetsController exists from API 30 (R) and can return null, hence the check.
            // Older versions fall back to the deprecated flags, which also hide the navigation
            // bar.
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // Only the GPS provider is checked. If it is off, the user is offered the location
        // settings, but onCreate continues either way.
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();

        }
        lblLocation = (TextView) findViewById(R.id.lblLocation);
        lblSpeed = (TextView) findViewById(R.id.lblSpeed);
        btnShowLocation = (Button) findViewById(R.id.btnShowLocation);
        btnStartLocationUpdates = (Button) findViewById(R.id.btnLocationUpdates);
        // check if google play services is installed on the device
        if (checkPlayServices()) {
            // The client and the request are both built only when Play services are usable.
            // Otherwise mGoogleApiClient stays null and displayLocation returns early on every
            // call.
            buildGoogleApiClient();
            createLocationRequest();
        }


        // A one-shot refresh: displayLocation reads the provider's last known fix, independent of
        // whether periodic updates are running.
        btnShowLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayLocation();
            }
        });

        // Switches periodic updates on or off and flips the button text. See
        // togglePeriodicLocationUpdates.
        btnStartLocationUpdates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePeriodicLocationUpdates();
            }
        });

        //Settings
        settings = (Button) findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Units, colors and the HUD choice are read only in onCreate. Finishing here means
                // preference changes take effect only through a fresh onCreate.
                startActivity(new Intent (MainActivity.this, AppPreferences.class));
                finish();
            }
        });

        //Reset button
        reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset clears both displayed totals and both stored ones. km_izracun_gps is
                // also reset in memory, because otherwise the next fix would add to the old total
                // and write it back. value1 is left alone, since the max-speed check reads
                // topspeed's text, which now says "0".
                topspeed.setText("0");
                topspeed2.setText("0");
                km_data.setText("0.0");
                km_data_hud.setText("0.0");
                SharedPreferences.Editor editor = getSharedPreferences("GPS", MODE_PRIVATE).edit();
                editor.putString("km_izracun_gps","1.0");
                editor.putString("max_speed","0");
                editor.commit();
                km_izracun_gps = 1.0;
                Toast toast = Toast.makeText(getApplicationContext(),
                        R.string.exit_notice, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        });

        // controlsView is the button bar that slides away, and contentView is the area whose
        // clicks toggle it.
        final View controlsView = findViewById(R.id.fullscreen_content_controls);
        final View contentView = findViewById(R.id.fullscreen_content);

        // Set up the system UI hider for the content view
        mSystemUiHider = SystemUiHider.getInstance(this, contentView,
                HIDER_FLAGS);
        // setup runs before the visibility listener is attached, and mSystemUiHider must be
        // assigned before onPostCreate posts the first hide.
        mSystemUiHider.setup();
        mSystemUiHider
                .setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
                    // Cached values.
                    int mControlsHeight;
                    int mShortAnimTime;

                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
                    public void onVisibilityChange(boolean visible) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                            // If the ViewPropertyAnimator API is available (Honeycomb MR2 and later), use it to animate buttons.
                            if (mControlsHeight == 0) {
                                // The height is cached from the first visibility change. A value
                                // of 0 means it is not known yet and is read again next time,
                                // because a view reports 0 height before layout.
                                mControlsHeight = controlsView.getHeight();
                            }
                            if (mShortAnimTime == 0) {
                                // Reads the platform's short animation duration, in milliseconds,
                                // only once.
                                mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
                            }
                            // Moving the bar down by its own height slides it off the bottom edge;
                            // a translation of 0 brings it back.
                            controlsView.animate().translationY(visible ? 0 : mControlsHeight).setDuration(mShortAnimTime);
                        } else {
                            // If the ViewPropertyAnimator APIs aren't available, simply show or hide the views.
                            controlsView.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }

                        // Each time the controls appear, a hide is scheduled after
                        // AUTO_HIDE_DELAY_MILLIS (3000 ms), so they disappear again without
                        // another click.
                        if (visible) {
                            // Schedule a hide() operation after a short delay
                            delayedHide(AUTO_HIDE_DELAY_MILLIS);
                        }
                    }
                });

        // Toggle the system UI when the content is clicked.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the content shows or hides the system UI, and showing it starts the
                // 3000 ms auto-hide through the listener above.
                mSystemUiHider.toggle();
            }
        });

        // Touching the settings button delays hiding the system UI
        findViewById(R.id.settings).setOnTouchListener(mDelayHideTouchListener);

    }

    /**
     * Closes the activity if the location permission was not granted
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granting the permission does not start updates here. The permission dialog pauses the
        // activity, so onResume runs when it closes and calls startLocationUpdates if the client
        // is already connected. Otherwise onConnected does it later.
        switch (requestCode) {
            case REQUEST_GPS_PERMISSION:
        // If the request is cancelled the result arrays are empty
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // If the permission has been denied, the application is to be closed
            finish();
        }
        break;
    }
}

private void buildAlertMessageNoGps() {
    // The dialog cannot be cancelled, so the user must choose. "Yes" opens the location source
    // settings and keeps this activity. "No" finishes it.
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage( getString(R.string.gps_alert))
            .setCancelable(false)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                    finish();
                }
            });
    final AlertDialog alert = builder.create();
    alert.show();
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Inflates menu_main and returns true so the menu is shown.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
}

@Override
protected void onStart() {
    super.onStart();
    if (mGoogleApiClient != null) {
        // connect is asynchronous. Location work waits for onConnected, which displays the last
        // fix and requests updates.
        mGoogleApiClient.connect();
    }
}

@Override
protected void onResume() {
    // On the first resume the client is usually not connected yet, so this is skipped and
    // onConnected starts updates instead. On later resumes it restarts the updates that onPause
    // removed, unless the toggle turned them off.
    super.onResume();
// Resuming location updates depending on button state and allowed permissions

        if (checkPlayServices() && mGoogleApiClient.isConnected()
                && mRequestingLocationUpdates) {
            startLocationUpdates();
}

}

/**
 * Method to display the location on UI & setTextSize factors if needed
 * */
private void displayLocation() {

    /**
     * Loading preferences
     */
    SharedPreferences prefz = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    // The warning icons are looked up on every call. One of them is shown while fixes carry no
    // speed and hidden once they do.
    warning = (ImageView) findViewById(R.id.warning);
    warning_hud = (ImageView) findViewById(R.id.warning_hud);

    // The lookup needs a connected client and the location permission, which the first launch
    // may still be asking for; until then nothing is shown.
    if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()
            || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
        // Returning early leaves the screen as it is. No "no fix" text is shown until the client
        // is connected and the permission is granted.
        return;
    }

    // Last known location
    mLastLocation = LocationServices.FusedLocationApi
            .getLastLocation(mGoogleApiClient);

    // getLastLocation replaces whatever onLocationChanged stored, so both entry points work on the
    // provider's latest fix. It returns null before any fix exists, and that case falls through to
    // the "no fix" text at the end.
    if (mLastLocation != null) {
        double latitude = mLastLocation.getLatitude();
        double longitude = mLastLocation.getLongitude();
        // Convert the speed to the preferred unit
        float value = Float.parseFloat(speed_izracunavanje);
        // getSpeed is in metres per second and returns 0 when the fix has no speed. For example,
        // 12.5 m/s × 3.6 gives 45.0 km/h.
        float speed = mLastLocation.getSpeed() * value;
        lblLocation.setText(latitude + ", " + longitude);
        // Chooses between the two branches below. Without a reported speed, speed is estimated
        // from consecutive fixes. With one, the reported speed is shown directly and the top speed
        // is updated.
        boolean gps_ok = mLastLocation.hasSpeed();
        // Load distance (KM) preferences
        boolean distance = prefz.getBoolean("enabledistance", true);
        // HUD MODE preferences
        boolean hud = prefz.getBoolean("selectHUD", false);
        // Large font size preference
        boolean ifontsize = prefz.getBoolean("fontSIZE", false);

        /**
         * Section for displaying the distance (KM in use) HUD / NOHUD
         */
        if (distance ==true) {
            if (hud == true) {
                // HUD mode shows the _hud distance pair and hides the normal one. Both pairs still
                // receive the same text elsewhere.
                km_text.setVisibility(View.GONE);
                km_data.setVisibility(View.GONE);
                km_text_hud.setVisibility(View.VISIBLE);
                km_data_hud.setVisibility(View.VISIBLE);

                // Large font resizes both pairs for the current orientation. Text sizes are in
                // dip, while setPadding takes raw pixels, so padding looks smaller on dense
                // screens.
                if (ifontsize ==true) {
                    Configuration config = getResources().getConfiguration();
                    if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        km_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        km_text_hud.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        km_text.setPadding(2, 0, 35, 23);
                        km_text_hud.setPadding(6, 0, 35, 23);
                        km_data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 68);
                        km_data_hud.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 68);
                    }
                    else
                    {
                        km_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        km_text_hud.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        km_text.setPadding(2, 0, 35, 29);
                        km_text_hud.setPadding(2, 0, 35, 26);
                        km_data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
                        km_data_hud.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
                    }
                }


            } else if (hud == false) {
                // Normal mode shows km_text and km_data and hides the _hud pair.
                km_text.setVisibility(View.VISIBLE);
                km_data.setVisibility(View.VISIBLE);
                km_text_hud.setVisibility(View.GONE);
                km_data_hud.setVisibility(View.GONE);

                if (ifontsize ==true) {
                    Configuration config = getResources().getConfiguration();
                    if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        km_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        km_text_hud.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        km_text.setPadding(2, 0, 38, 20);
                        km_text_hud.setPadding(2, 0, 38, 20);
                        km_data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                        km_data_hud.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                    } else {
                        km_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        km_text_hud.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        km_text.setPadding(0, 0, 38, 24);
                        km_text_hud.setPadding(0, 0, 38, 29);
                        km_data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
                        km_data_hud.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);

                    }
                }
            }
        }
        if (distance ==false) {
            // With distance display off, all four distance views are hidden.
            km_text.setVisibility(View.GONE);
            km_data.setVisibility(View.GONE);
            km_text_hud.setVisibility(View.GONE);
            km_data_hud.setVisibility(View.GONE);
        }

        /*
         * If the location has no speed.
         */
        if (gps_ok == false) {

            // The altitude views are looked up again before being written; both members of the
            // pair get the same value.
            altitude = (TextView) findViewById(R.id.altitude);
            altitudeHUD = (TextView) findViewById(R.id.altitudeHUD);


            // Altitude.
            String altitude_m = String.format("%.0f",mLastLocation.getAltitude() - 42);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            String altitudeunit = sp.getString("AltitudeUnits", "1");

            // Default unit (m).
            if (altitudeunit.equals("1")) {
                // Metres: the formatted value from above goes into both altitude views, with the
                // metre label on both unit views.
                altitudeUNIT.setText(R.string.altitude_m);
                altitudeUNITHUD.setText(R.string.altitude_m);
                altitude.setText(altitude_m);
                altitudeHUD.setText(altitude_m);
            }

            // Allows the calculation (and then display) units of feet for
            // altitude.
            if (altitudeunit.equals("2")) {
                altitudeUNIT.setText(R.string.altitude_ft);
                altitudeUNITHUD.setText(R.string.altitude_ft);
                altitude_izracunavanje = "3.28084";
                float value_altitude = Float.parseFloat(altitude_izracunavanje);
                // Feet: the same adjusted altitude is multiplied by 3.28084. For example, 142 m
                // gives (142 − 42) × 3.28084 ≈ 328.1, shown as "328".
                String altitude_ft = String.format(java.util.Locale.US,"%.0f", (mLastLocation.getAltitude() - 42) * value_altitude);
                altitude.setText(altitude_ft);
                altitudeHUD.setText(altitude_ft);
            }

            // Altitude font size
            if (ifontsize==true) {
                // Large font sizes only the altitude numbers in this branch. The speed branch also
                // resizes the unit labels and their padding.
                Configuration config2 = getResources().getConfiguration();
                if (config2.orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    altitude.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 67);
                    altitudeHUD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 67);
                }
                else
                {
                    altitude.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
                    altitudeHUD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
                }
            }

            // The warning icon tells the user that the fix carries no speed of its own.
            if (hud==true) {
                warning_hud.setVisibility(View.VISIBLE);
            }
            else if (hud == false) {
                warning.setVisibility(View.VISIBLE);
            }

            // All top-speed views are hidden in this branch, because the top speed is only raised
            // from a reported speed.
            max_text.setVisibility(View.GONE);
            topspeed.setVisibility(View.GONE);
            max_text2.setVisibility(View.GONE);
            topspeed2.setVisibility(View.GONE);
            // The distance pair for the current mode is made visible here, since distance keeps
            // being accumulated in this branch.
            if (hud==true) {
                km_text_hud.setVisibility(View.VISIBLE);
                km_data_hud.setVisibility(View.VISIBLE);
            }
            else if (hud == false) {
                km_text.setVisibility(View.VISIBLE);
                km_data.setVisibility(View.VISIBLE);
            }

            /**
             * Distance traveled between two consecutive points; the speed is
             * estimated from the displacement when the fix has no speed
             */
            boolean enabledistance_test = prefz.getBoolean("selectTEST", true);
            // selectTEST defaults to true, and the speed branch sets it to false on its first fix.
            // After one fix with a reported speed, later fixes without speed neither estimate
            // speed nor add distance.
            if (enabledistance_test==true) {
                // On the first call pCurrentLocation is null, so only the assignment at the end
                // runs. Estimation starts with the second fix.
                if (pCurrentLocation != null) {
                    if (latitude2!=0) {
                        Location TEST_locationA = new Location("point A");
                        TEST_locationA.setLatitude(latitude2);
                        TEST_locationA.setLongitude(longitude2);
                        Location TEST_locationB = new Location("point B");
                        TEST_locationB.setLatitude(latitude);
                        TEST_locationB.setLongitude(longitude);
                        float value_distance = Float.parseFloat(speed_izracunavanje_razdalja);
                        // distanceTo returns metres along the ellipsoid between the previous and
                        // the current coordinates.
                        float distance_km = TEST_locationA.distanceTo(TEST_locationB);
                        km_izracun_gps = km_izracun_gps + distance_km;
                        SharedPreferences.Editor editor = getSharedPreferences("GPS", MODE_PRIVATE).edit();
                        editor.putString("km_izracun_gps", String.valueOf(km_izracun_gps));
                        // Written after every addition so the total survives a restart. commit
                        // writes synchronously on the calling thread.
                        editor.commit();
                        // Metres are divided by the unit's distance divisor for display. For
                        // example, 2501 m accumulated with divisor 1000 gives 2.501, which prints
                        // as "2.5". Locale.US keeps the dot as the decimal separator whatever the
                        // device locale is.
                        String Total_km = String.format(java.util.Locale.US,"%.1f", km_izracun_gps.floatValue() / value_distance);
                        km_data.setText(Total_km);
                        km_data_hud.setText(Total_km);
                    }
                    // The current point becomes the start of the next distance step.
                    latitude2=latitude;
                    longitude2=longitude;
                    // Fresh Location objects carry only latitude and longitude, so distanceTo
                    // depends on position alone.
                    Location CURRENTlocation = new Location("crntlocation");
                    CURRENTlocation.setLatitude(pCurrentLocation.getLatitude());
                    CURRENTlocation.setLongitude(pCurrentLocation.getLongitude());
                    Location NEWlocation = new Location("newlocation");
                    NEWlocation.setLatitude(mLastLocation.getLatitude());
                    NEWlocation.setLongitude(mLastLocation.getLongitude());
                    // The metres between the previous and the current fix, divided by the seconds
                    // between them, give metres per second. With the factor 3.6, fixes 10 m and
                    // 500 ms apart show 72.
                    double estimated_speed = (CURRENTlocation.distanceTo(NEWlocation)) * Float.parseFloat(speed_izracunavanje)
                            / ((mLastLocation.getElapsedRealtimeNanos() - pCurrentLocation.getElapsedRealtimeNanos()) / 1e9);
                    // getAccuracy is a radius in metres. The estimate is shown only when it is
                    // under 1000 and the fix is within 15 m; otherwise the label keeps its
                    // previous text.
                    float GPS_accuracy = mLastLocation.getAccuracy();
                    if (estimated_speed<1000.0 && GPS_accuracy<15) {
                        // Splitting on the dot keeps only the digits before the decimal point, so
                        // 72.9 shows as 72.
                        lblSpeed.setText(String.valueOf(estimated_speed).split("\\.")[0]);
                        lblSpeed2.setText(String.valueOf(estimated_speed).split("\\.")[0]);
                    }
                }
                // This fix becomes the reference for the next estimate, whether or not its own
                // estimate was shown.
                pCurrentLocation = mLastLocation;
            }
        }

        /*
         * If the location has speed.
         */
        if (gps_ok == true) {

            // Same altitude handling as the no-speed branch, written into both members of the
            // pair.
            altitude = (TextView) findViewById(R.id.altitude);
            altitudeHUD = (TextView) findViewById(R.id.altitudeHUD);


            // Altitude.
            String altitude_m = String.format("%.0f",mLastLocation.getAltitude() - 42);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            String altitudeunit = sp.getString("AltitudeUnits", "1");

            // Default unit (m).
            if (altitudeunit.equals("1")) {
                // Metres: the formatted value goes into both altitude views, with the metre label
                // on both unit views.
                altitudeUNIT.setText(R.string.altitude_m);
                altitudeUNITHUD.setText(R.string.altitude_m);
                altitude.setText(altitude_m);
                altitudeHUD.setText(altitude_m);
            }

            // Allows the calculation (and then display) units of feet for
            // altitude.
            if (altitudeunit.equals("2")) {
                // Feet: the adjusted altitude is converted with the same 3.28084 factor and
                // formatted with Locale.US.
                altitudeUNIT.setText(R.string.altitude_ft);
                altitudeUNITHUD.setText(R.string.altitude_ft);
                altitude_izracunavanje = "3.28084";
                float value_altitude = Float.parseFloat(altitude_izracunavanje);
                String altitude_ft = String.format(java.util.Locale.US,"%.0f", (mLastLocation.getAltitude() - 42) * value_altitude);
                altitude.setText(altitude_ft);
                altitudeHUD.setText(altitude_ft);
            }

            // Altitude font size
            if (ifontsize==true) {
                Configuration config2 = getResources().getConfiguration();
                // Unlike the no-speed branch, large font here also enlarges the unit labels. Their
                // top padding in pixels moves them relative to the larger numbers.
                if (config2.orientation == Configuration.ORIENTATION_PORTRAIT)
                {   altitude.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 67);
                    altitudeHUD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 67);
                    altitudeUNIT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    altitudeUNITHUD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    altitudeUNIT.setPadding(0, 35, 0, 0);
                    altitudeUNITHUD.setPadding(0, 35, 0, 0);
                }
                else
                {   altitude.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
                    altitudeHUD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
                    altitudeUNIT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    altitudeUNITHUD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    altitudeUNIT.setPadding(0, 3, 0, 0);
                    altitudeUNITHUD.setPadding(0, 3, 0, 0);
                }
            }


            // Distance is accumulated exactly as in the no-speed branch, so it keeps growing
            // whichever branch a fix takes.
            if (latitude2!=0) {
                Location TEST_locationA = new Location("point A");
                TEST_locationA.setLatitude(latitude2);
                TEST_locationA.setLongitude(longitude2);
                Location TEST_locationB = new Location("point B");
                TEST_locationB.setLatitude(latitude);
                TEST_locationB.setLongitude(longitude);
                float value_distance = Float.parseFloat(speed_izracunavanje_razdalja);
                float distance_km = TEST_locationA.distanceTo(TEST_locationB);
                km_izracun_gps = km_izracun_gps + distance_km;
                SharedPreferences.Editor editor = getSharedPreferences("GPS", MODE_PRIVATE).edit();
                editor.putString("km_izracun_gps", String.valueOf(km_izracun_gps));
                editor.commit();
                String Total_km = String.format(java.util.Locale.US,"%.1f", km_izracun_gps.floatValue() / value_distance);
                km_data.setText(Total_km);
                km_data_hud.setText(Total_km);
            }

            // The current point becomes the start of the next distance step.
            latitude2=latitude;
            longitude2=longitude;
            // Switches off the no-speed estimation for later fixes; see the selectTEST check
            // above.
            prefz.edit().putBoolean("selectTEST", false).commit();
            // A fix with speed clears both warning icons, whichever mode is active.
            warning.setVisibility(View.GONE);
            warning_hud.setVisibility(View.GONE);

            /**
             * Section to display the Max speed (HUD / NOHUD)
             */
            boolean maxspeed = prefz.getBoolean("enablemaxspeed", true);
            // Only the top-speed pair for the current mode is shown. Turning the preference off
            // hides both pairs.
            if (maxspeed==true) {
                if (hud==true) {
                    max_text.setVisibility(View.VISIBLE);
                    topspeed.setVisibility(View.VISIBLE);
                    max_text2.setVisibility(View.GONE);
                    topspeed2.setVisibility(View.GONE);
                }
                else if (hud == false) {
                    max_text2.setVisibility(View.VISIBLE);
                    topspeed2.setVisibility(View.VISIBLE);
                    max_text.setVisibility(View.GONE);
                    topspeed.setVisibility(View.GONE);
                }
                // Large font resizes both top-speed pairs for the current orientation. Padding is
                // in pixels, text size in dip.
                if (ifontsize ==true) {
                    Configuration config = getResources().getConfiguration();
                    if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
                    {   max_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        max_text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        max_text.setPadding(0, 24, 38, 0);
                        max_text2.setPadding(0, 24, 38, 0);
                        topspeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 67);
                        topspeed2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 67);
                    }
                    else
                    {   max_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        max_text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        max_text.setPadding(0, 27, 35, 0);
                        max_text2.setPadding(0, 30, 35, 0);
                        topspeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
                        topspeed2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
                    }
                }

            }
            else if (maxspeed == false) {
                max_text.setVisibility(View.GONE);
                topspeed.setVisibility(View.GONE);
                max_text2.setVisibility(View.GONE);
                topspeed2.setVisibility(View.GONE);
            }

            /**
             * End of maximum speed section
             */

            // Truncate the speed to an integer for display
            int gps_speed_out1 = (int) speed;
            // The cast truncates toward zero, so 19.9 shows as 19. The same integer is reused for
            // the top-speed check below.
            lblSpeed.setText(String.valueOf(gps_speed_out1));
            lblSpeed2.setText(String.valueOf(gps_speed_out1));

            /**
             * Update the maximum speed and store it in the preferences
             */
            String restoredText = topspeed.getText().toString();
            // The comparison goes through the views' text. topspeed holds the stored or last
            // raised maximum, and lblSpeed the integer just written. For example, "60" against
            // 63.7 → "63" raises the top speed to 63 and stores it.
            String restoredText2 = lblSpeed.getText().toString();

            value1 = Integer.parseInt(restoredText);
            value2 = Integer.parseInt(restoredText2);
            // The comparison is strict, so an equal speed neither rewrites the views nor commits
            // the preference.
            if (value1<value2) {
                topspeed.setText(String.valueOf(gps_speed_out1));
                topspeed2.setText(String.valueOf(gps_speed_out1));
                SharedPreferences.Editor editor = getSharedPreferences("GPS", MODE_PRIVATE).edit();
                editor.putString("max_speed", String.valueOf(value2));
                editor.commit();
            }
        }

        // Unit labels are only ever made visible here. The large-font variant is shown with large
        // font and the plain one otherwise, and both stay hidden when enableshowunits is off.
        boolean kazuniti = prefz.getBoolean("enableshowunits", true);
        if (hud== true) {
            lblkmh = (TextView) findViewById(R.id.kmh);
            lblkmh10 = (TextView) findViewById(R.id.kmh10);
            if (ifontsize ==true && kazuniti ==true) {
                lblkmh10.setVisibility(View.VISIBLE);
            }
            if (ifontsize ==false && kazuniti ==true) {
                lblkmh.setVisibility(View.VISIBLE);
            }
        }
        else if (hud == false) {
            lblkmh2 = (TextView) findViewById(R.id.kmh2);
            lblkmh20 = (TextView) findViewById(R.id.kmh20);
            if (ifontsize ==true && kazuniti ==true) {
                lblkmh20.setVisibility(View.VISIBLE);
            }
            if (ifontsize ==false && kazuniti ==true) {
                lblkmh2.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Speedometer font size (large / normal)
         */
        if (ifontsize ==true) {
            Configuration config2 = getResources().getConfiguration();
            if (config2.orientation == Configuration.ORIENTATION_PORTRAIT) {
                lblSpeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 200);
                lblSpeed2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 200);
                time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                time2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            } else {
                lblSpeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 240);
                lblSpeed2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 240);
                time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
                time2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
            }
        } else if (ifontsize == false) {
            Configuration config2 = getResources().getConfiguration();
            if (config2.orientation == Configuration.ORIENTATION_PORTRAIT) {
                lblSpeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 160);
                lblSpeed2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 160);
            } else {
                lblSpeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 210);
                lblSpeed2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 210);
            }
        }

        /**
         * Time display (24h format)
         */
        boolean vreme = prefz.getBoolean("enabletime", true);
        // Only the time view for the current mode is shown, or neither when the preference is off.
        if (vreme == true) {
            if (hud==true) {
                time2.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
            }
            else if (hud == false) {
                time2.setVisibility(View.VISIBLE);
                time.setVisibility(View.GONE);
            }
        }
        else if (vreme == false) {
            time2.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
        }

        // HH gives the 24-hour clock. The time only refreshes when displayLocation runs, so it
        // stops advancing while no updates arrive.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        time.setText(df.format(new Date()));
        time2.setText(df.format(new Date()));

        /**
         * Section for visibility of the altitude views (HUD / NOHUD)
         */
        boolean visina = prefz.getBoolean("enablealtitude", true);
        // The altitude pair for the current mode is shown together with its unit label. Turning
        // the preference off hides all four views.
        if (visina == true) {
            if (hud==true) {
                altitude.setVisibility(View.GONE);
                altitudeHUD.setVisibility(View.VISIBLE);
                altitudeUNIT.setVisibility(View.GONE);
                altitudeUNITHUD.setVisibility(View.VISIBLE);
            }
            else if (hud == false) {
                altitude.setVisibility(View.VISIBLE);
                altitudeHUD.setVisibility(View.GONE);
                altitudeUNIT.setVisibility(View.VISIBLE);
                altitudeUNITHUD.setVisibility(View.GONE);
            }
        }
        else if (visina == false) {
            altitude.setVisibility(View.GONE);
            altitudeUNIT.setVisibility(View.GONE);
            altitudeHUD.setVisibility(View.GONE);
            altitudeUNITHUD.setVisibility(View.GONE);
        }
    }
    else {
        // With no fix yet, both speed labels show the status text at 65 sp and all unit labels are
        // hidden. The size is reset by the next fix that reaches the size block above.
        lblLocation.setText(getString(R.string.gps_status));
        lblkmh10 = (TextView) findViewById(R.id.kmh10);
        lblkmh20 = (TextView) findViewById(R.id.kmh20);

        lblSpeed.setText(getString(R.string.gps_status));
        lblSpeed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);
        lblSpeed.setGravity(Gravity.CENTER_HORIZONTAL);
        lblkmh.setVisibility(View.GONE);
        lblkmh10.setVisibility(View.GONE);
        lblSpeed2.setText(getString(R.string.gps_status));
        lblSpeed2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);
        lblSpeed2.setGravity(Gravity.CENTER_HORIZONTAL);
        lblkmh2.setVisibility(View.GONE);
        lblkmh20.setVisibility(View.GONE);
    }
}

/**
 * Button for running / turning off the updates coordinate
 * */
private void togglePeriodicLocationUpdates() {
    // mRequestingLocationUpdates starts as true, so the first press stops updates and the second
    // starts them again.
    if (!mRequestingLocationUpdates) {
        btnStartLocationUpdates.setText(getString(R.string.btn_stop_location_updates));
        // Change the Boolean
        mRequestingLocationUpdates = true;
        // update coordinates start
        startLocationUpdates();
        Log.d(TAG, "Periodic location updates started!");

    } else {
        btnStartLocationUpdates.setText(getString(R.string.btn_start_location_updates));

        // Change the Boolean
        mRequestingLocationUpdates = false;

        // Stop updating Coordinates
        stopLocationUpdates();
        Log.d(TAG, "Periodic location updates stopped!");
    }
}

/**
 * Creating google api client object
 * */
protected synchronized void buildGoogleApiClient() {
    // The client is only built here; it connects in onStart. The activity is registered for both
    // connection callbacks and failures.
    mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this).addApi(LocationServices.API)
            .build();
}

/**
 * Creating location request object
 * */
protected void createLocationRequest() {
    // Both intervals are 500 ms with high-accuracy priority and no displacement filter. Fixes
    // therefore arrive about twice a second even when stationary.
    mLocationRequest = new LocationRequest();
    mLocationRequest.setInterval(UPDATE_INTERVAL);
    mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
}

/**
 * Method to verify google play services on the device
 * */
private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
/**
 * Called from onCreate and from every onResume. A user-recoverable problem shows the Play services
 * error dialog with request code 1000, and any other problem shows a toast and finishes the
 * activity. Both failure paths return false.
 */
private boolean checkPlayServices() {
    int resultCode = GooglePlayServicesUtil
            .isGooglePlayServicesAvailable(this);
    if (resultCode != ConnectionResult.SUCCESS) {
        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
        } else {
            Toast.makeText(getApplicationContext(),
                    "This device is not supported.", Toast.LENGTH_LONG)
                    .show();
            finish();
        }
        return false;
    }
    return true;
}

/**
 * Start location updates
 * */
protected void startLocationUpdates() {
    // Only request updates when the location permission is granted
    if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
        
        // Fixes are delivered to onLocationChanged of this activity. The call is made only when
        // the permission is held, because the fused API refuses it otherwise.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }
}

/**
 * Stop location updates
 * */
protected void stopLocationUpdates() {
       // removeLocationUpdates needs a connected client, so a disconnected client is skipped.
       if (mGoogleApiClient.isConnected()) {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
}}

/**
 * The operation when connecting to Google Play services fails
 * */
@Override
public void onConnectionFailed(ConnectionResult result) {
    // A failed connection is only logged. No retry is made here, so no location arrives until the
    // next onStart connects again.
    Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
            + result.getErrorCode());
}

/**
 * Called when connected to the Google Location Services API.
 * Displays the location and starts periodic updates if enabled.
 * */
@Override
public void onConnected(Bundle arg0) {

// Show the last known location
    displayLocation();

// Start periodic updates if enabled
    if (mRequestingLocationUpdates) {
        // This is where updates normally start on launch, because the first onResume usually runs
        // before the connection exists.
        startLocationUpdates();
}}

@Override
public void onConnectionSuspended(int arg0) {
    // Reconnecting leads to another onConnected, which re-displays the last fix and requests
    // updates again.
    mGoogleApiClient.connect();
}

/**
 * Called when the location changes; refreshes the display
 * */
@Override
public void onLocationChanged(Location location) {
    // displayLocation re-reads getLastLocation at once, so this assignment is replaced with the
    // provider's latest fix.
    mLastLocation = location;

// Display coordinates on the screen
    displayLocation();

}

/**
 * System UI hider; the system UI is hidden shortly after creation
 */
private SystemUiHider mSystemUiHider;
@Override
protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Hides the system UI 100 ms after creation, through the same cancellable path as other hides.
    delayedHide(100);
}

/*
 * Delays hiding the system UI while the view is touched
 */
View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // AUTO_HIDE is a constant true, so every touch on the settings button pushes the hide back
        // by 3000 ms. Returning false lets the touch continue to the button's click handling.
        if (AUTO_HIDE) {
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
        }
        return false;
    }
};

/*
 * Schedules hiding the system UI, cancelling any pending hide
 */
private void delayedHide(int delayMillis) {
    // Removing first keeps at most one hide pending, so repeated calls move the deadline instead
    // of stacking hides.
    mHideHandler.removeCallbacks(mHideRunnable);
    mHideHandler.postDelayed(mHideRunnable, delayMillis);
}

private static final boolean AUTO_HIDE = true;
private static final boolean TOGGLE_ON_CLICK = true;
/**
 * Passed to SystemUiHider.getInstance in onCreate to hide both the navigation bar and the status
 * bar.
 */
private static final int HIDER_FLAGS = SystemUiHider.HIDE_NAVIGATION | SystemUiHider.FULLSCREEN;

/**
 * A second back press within PERIOD resets the stored distance and max speed and exits
 */

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_DOWN) {
        // For ACTION_DOWN the down time equals the event time stored below. The difference is the
        // gap between two presses; lastPressedTime starts at 0, so the very first press normally
        // lands in the else branch.
        if (event.getDownTime() - lastPressedTime < PERIOD) {
            /**
             * Resets the stored distance and max speed
             */
            SharedPreferences.Editor editor = getSharedPreferences("GPS", MODE_PRIVATE).edit();
            // Exiting this way clears the stored distance and top speed, so the next launch starts
            // from 1.0 metre and 0.
            editor.putString("km_izracun_gps","1.0");
            editor.putString("max_speed","0");
            editor.commit();

            Toast toast = Toast.makeText(getApplicationContext(),
                    R.string.exit_notice, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            finish();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    R.string.exit, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            // Records this press so the next press within PERIOD exits.
            lastPressedTime = event.getEventTime();
        }
        // Returning true consumes the back key, so the default back handling never finishes the
        // activity on the first press. Other keys return false.
        return true;
    }
    return false;
}


@Override
protected void onPause() {
    super.onPause();
    // stop location updates when Activity is no longer active
    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
        // Updates are removed only when Play services are usable, the permission is held and the
        // client is connected. In every other case there is nothing registered to remove.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && mGoogleApiClient.isConnected())
        stopLocationUpdates();
    }
}

@Override
protected void onStop() {
    super.onStop();
    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && mGoogleApiClient.isConnected())
        stopLocationUpdates();
    }
    // onStart connects again.
    if (mGoogleApiClient != null) {
        // Disconnecting here pairs with the connect in onStart. The next onStart reconnects, and
        // onConnected requests updates again.
        mGoogleApiClient.disconnect();
    }
}

}
