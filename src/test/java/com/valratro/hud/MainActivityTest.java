package com.valratro.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final double LAT = 46.05;
    private static final double LON = 14.5;
    /** One arc minute of latitude, about 1852 m. */
    private static final double MINUTE = 1.0 / 60;

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private int second;

    @Before
    public void grantLocation() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private SharedPreferences totals() {
        return app.getSharedPreferences("GPS", Context.MODE_PRIVATE);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Feeds a gps fix; a negative speed makes a fix without speed. */
    private void fix(double lat, double lon, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        if (speed >= 0) {
            location.setSpeed(speed);
        }
        location.setAltitude(142);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(++second));
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String oneDecimal(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    private static float metres(double lat1, double lat2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, LON, lat2, LON, result);
        return result[0];
    }

    @Test
    public void fixesShowSpeedMaxDistanceAltitudeAndClock() {
        start();
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        fix(LAT, LON, 12.5f);
        assertEquals("45", text(R.id.lblSpeed2));
        assertTrue(shown(R.id.lblSpeed2) && shown(R.id.kmh2));
        assertEquals("km/h", text(R.id.kmh2));
        assertEquals("45", text(R.id.topspeed2));
        assertTrue(shown(R.id.topspeed2));
        assertEquals("45", totals().getString("max_speed", null));
        assertEquals("100", text(R.id.altitude));
        assertEquals("m", text(R.id.altitudeUNIT));
        assertTrue(shown(R.id.altitude) && shown(R.id.time2));
        assertTrue(text(R.id.time2).matches("\\d\\d:\\d\\d"));

        fix(LAT + MINUTE, LON, 5f);
        assertEquals("18", text(R.id.lblSpeed2));
        assertEquals("45", text(R.id.topspeed2));
        double total = 1.0 + metres(LAT, LAT + MINUTE);
        assertEquals(total, Double.parseDouble(totals().getString("km_izracun_gps", null)), 0.01);
        assertEquals(oneDecimal(total / 1000), text(R.id.km_data));
        assertTrue(shown(R.id.km_data));
    }
}
