/*
 * Robolectric tests that drive MainActivity end to end. Each test seeds the default settings and
 * the "GPS" totals preferences, starts the activity with start(), feeds simulated gps fixes
 * through the shadow LocationManager with fix(), and checks the visible TextViews and stored
 * totals. Work posted to the main looper runs only when idle() or idleFor is called, so each step
 * that posts is followed by one. Expected speeds and distances are derived from m/s and
 * Location.distanceBetween rather than written as constants, and totals start from 1.0 m, which
 * every distance assertion adds.
 */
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
    /**
     * A fixed start point; fixes step north from it along this longitude.
     */
    private static final double LAT = 46.05;
    private static final double LON = 14.5;
    /** One arc minute of latitude, about 1852 m. */
    private static final double MINUTE = 1.0 / 60;

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Elapsed realtime of the last simulated fix, moved 500 ms per fix.
     */
    private long elapsedMillis;

    @Before
    public void grantLocation() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Runs all work posted to the main looper so far; fixes are delivered through it.
     */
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

    /**
     * setup() drives create, start, resume and visible; idle() then lets the posted work run
     * before any assertion.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Feeds a gps fix 500 ms after the last, as the app asks; a negative speed makes a fix without speed. */
    private void fix(double lat, double lon, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Leaving the speed unset makes hasSpeed() false, which the no-speed test relies on.
        if (speed >= 0) {
            location.setSpeed(speed);
        }
        location.setAltitude(142);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // Elapsed time rises exactly 0.5 s per fix, the interval the no-speed estimate divides by.
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(elapsedMillis += 500));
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

    /**
     * Distance along the meridian at LON from Location.distanceBetween, so expectations follow the
     * platform's formula rather than a fixed 1852 m.
     */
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
        // 12.5 m/s times 3.6 is 45 km/h, shown as a whole number.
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
        // 5 m/s is 18 km/h; the top speed keeps 45 because 18 is lower.
        assertEquals("18", text(R.id.lblSpeed2));
        assertEquals("45", text(R.id.topspeed2));
        // Totals start at 1.0 m and one arc minute north adds about 1852 m, so about 1853 m, shown
        // as "1.9" km.
        double total = 1.0 + metres(LAT, LAT + MINUTE);
        assertEquals(total, Double.parseDouble(totals().getString("km_izracun_gps", null)), 0.01);
        assertEquals(oneDecimal(total / 1000), text(R.id.km_data));
        assertTrue(shown(R.id.km_data));
    }

    @Test
    public void totalsAreRestoredAtTheNextStart() {
        // Totals are kept as strings in the "GPS" file; writing them before start() checks they
        // are read at startup.
        totals().edit().putString("max_speed", "80").putString("km_izracun_gps", "2500.0").commit();
        start();
        assertEquals("80", text(R.id.topspeed2));

        fix(LAT, LON, 10f);
        fix(LAT + MINUTE, LON, 10f);
        assertEquals("80", text(R.id.topspeed2));
        // 10 m/s is 36 km/h, under the stored 80; the distance adds to the stored 2500 m, about
        // 4352 m, shown as "4.4".
        assertEquals(oneDecimal((2500.0 + metres(LAT, LAT + MINUTE)) / 1000), text(R.id.km_data));
    }

    @Test
    public void fixWithoutSpeedWarnsAndEstimatesSpeedFromDisplacement() {
        start();
        fix(LAT, LON, -1);
        assertTrue(shown(R.id.warning));
        assertFalse(shown(R.id.topspeed2) || shown(R.id.max2));
        assertTrue(shown(R.id.km_data));

        double step = 0.0001;
        fix(LAT + step, LON, -1);
        // Speed is estimated as metres moved times 3.6 over the 0.5 s between fixes: 0.0001 degree
        // is about 11 m, so about 80 km/h, truncated.
        assertEquals(String.valueOf((int) (metres(LAT, LAT + step) * 3.6f / 0.5)), text(R.id.lblSpeed2));

        fix(LAT + 2 * step, LON, -1);
        // Only the displacement from the second to the third speedless fix is expected in the
        // total, not the one from the first to the second.
        assertEquals(1.0 + metres(LAT + step, LAT + 2 * step),
                Double.parseDouble(totals().getString("km_izracun_gps", null)), 0.01);

        fix(LAT + 3 * step, LON, 10f);
        assertFalse(shown(R.id.warning));
        // A fix with speed clears the warning and stores selectTEST as false in the settings.
        assertFalse(settings().getBoolean("selectTEST", true));
    }

    @Test
    public void showLocationAndUpdatesButton() {
        start();
        // Before any fix the speed label holds the gps status text and the unit is hidden.
        assertEquals(app.getString(R.string.gps_status), text(R.id.lblSpeed2));
        assertFalse(shown(R.id.kmh2));

        TextView updates = activity.findViewById(R.id.btnLocationUpdates);
        assertEquals(app.getString(R.string.btn_stop_location_updates), updates.getText().toString());
        // The button starts in the stop state, meaning updates are on; one click turns them off,
        // so the next fix leaves lblLocation as it is.
        updates.performClick();
        assertEquals(app.getString(R.string.btn_start_location_updates), updates.getText().toString());
        fix(LAT, LON, 10f);
        assertEquals(app.getString(R.string.gps_status), text(R.id.lblLocation));

        activity.findViewById(R.id.btnShowLocation).performClick();
        // Show location still reads the fix given while updates were off, and shows its speed, 10
        // m/s as 36 km/h.
        assertEquals(LAT + ", " + LON, text(R.id.lblLocation));
        assertEquals("36", text(R.id.lblSpeed2));

        updates.performClick();
        assertEquals(app.getString(R.string.btn_stop_location_updates), updates.getText().toString());
        // Updates are back on, so 20 m/s reaches the label as 72 km/h.
        fix(LAT, LON, 20f);
        assertEquals("72", text(R.id.lblSpeed2));
    }

    @Test
    public void resetClearsTheTotals() {
        start();
        fix(LAT, LON, 12.5f);
        // Reset writes max speed "0" and the distance back to its 1.0 m start.
        activity.findViewById(R.id.reset).performClick();
        assertEquals("0", text(R.id.topspeed2));
        assertEquals("0.0", text(R.id.km_data));
        assertEquals("0", totals().getString("max_speed", null));
        assertEquals("1.0", totals().getString("km_izracun_gps", null));
        assertEquals(app.getString(R.string.exit_notice), ShadowToast.getTextOfLatestToast());
    }

    private void back(long downTime) {
        // downTime sets both the down and event time, which is how the tests space the presses;
        // the key goes straight to onKeyDown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
    }

    @Test
    public void backTwiceWithinPeriodResetsTotalsAndExits() {
        start();
        fix(LAT, LON, 12.5f);
        back(10000);
        assertEquals(app.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // 3000 ms after the first press is too late: nothing resets and the activity keeps
        // running.
        back(13000);
        assertFalse(activity.isFinishing());
        assertEquals("45", totals().getString("max_speed", null));

        // 1000 ms after the previous press is within the period, so the totals reset and the
        // activity finishes.
        back(14000);
        assertTrue(activity.isFinishing());
        assertEquals("0", totals().getString("max_speed", null));
        assertEquals("1.0", totals().getString("km_izracun_gps", null));
        assertEquals(app.getString(R.string.exit_notice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpensPreferencesThatStoreEveryKey() {
        start();
        activity.findViewById(R.id.settings).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppPreferences.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The intent MainActivity started is reused to build the preferences screen.
        AppPreferences preferences = Robolectric.buildActivity(AppPreferences.class, next).setup().get();
        for (String key : new String[] {"SpeedUnits", "AltitudeUnits", "selectHUD", "selectCOLOR",
                "fontSIZE", "enabledistance", "enablemaxspeed", "enableshowunits", "enabletime",
                "enablealtitude", "selectTEST"}) {
            assertNotNull(key, preferences.findPreference(key));
        }
        ((ListPreference) preferences.findPreference("selectCOLOR")).setValue("-14575885");
        assertEquals(0xff2196F3, settings().getInt("selectCOLOR", 0));
    }

    @Test
    public void hudModeShowsMirroredViewsInTheChosenColourAndUnits() {
        // selectCOLOR is stored as an int, as ColorPreference writes it; unit choice "2" is mph
        // for speed and feet for altitude, as the asserts below show.
        settings().edit().putBoolean("selectHUD", true).putInt("selectCOLOR", 0xfff44336)
                .putString("SpeedUnits", "2").putString("AltitudeUnits", "2").commit();
        start();
        TextView speed = activity.findViewById(R.id.lblSpeed);
        assertTrue(shown(R.id.lblSpeed));
        assertFalse(shown(R.id.lblSpeed2));
        // HUD views are mirrored horizontally by a scaleX of -1.
        assertEquals(-1f, speed.getScaleX(), 0f);
        assertEquals(Color.parseColor("#F44336"), speed.getCurrentTextColor());

        fix(LAT, LON, 10f);
        fix(LAT + MINUTE, LON, 10f);
        // 10 m/s is about 22.37 mph, shown as 22; 100 m is about 328.08 ft, shown as 328.
        assertEquals("22", text(R.id.lblSpeed));
        assertEquals("mph", text(R.id.kmh));
        assertTrue(shown(R.id.kmh) && shown(R.id.topspeed) && shown(R.id.time));
        assertEquals("328", text(R.id.altitudeHUD));
        assertEquals("ft", text(R.id.altitudeUNITHUD));
        assertTrue(shown(R.id.altitudeHUD) && shown(R.id.km_data_hud));
        // The HUD distance is in miles: about 1853 m over 1609.344 is about 1.15.
        assertEquals(oneDecimal((1.0 + metres(LAT, LAT + MINUTE)) / 1609.344), text(R.id.km_data_hud));
    }

    @Test
    public void knotsAndMetresPerSecondUseTheirFactorsAndDivisors() {
        // Each row holds the SpeedUnits value, the expected speed for 10 m/s, the unit label and
        // the metres per distance unit: 10 m/s is 19.44 kn and 10 m/s.
        String[][] units = {{"3", "19", "kn", "1852"}, {"4", "10", "m/s", "1"}};
        double lat = LAT;
        for (String[] unit : units) {
            // Totals are cleared so each run's distance starts again from 1.0 m.
            totals().edit().clear().commit();
            settings().edit().putString("SpeedUnits", unit[0]).commit();
            // The start shows the last known fix, where the previous run ended.
            start();
            fix(lat, LON, 10f);
            fix(lat + MINUTE, LON, 10f);
            assertEquals(unit[1], text(R.id.lblSpeed2));
            assertEquals(unit[2], text(R.id.kmh2));
            double total = 1.0 + metres(lat, lat + MINUTE);
            assertEquals(oneDecimal(total / Double.parseDouble(unit[3])), text(R.id.km_data));
            // Moving the start point to this run's end means the next run's first fix matches the
            // fix the activity starts with.
            lat += MINUTE;
            // The activity is torn down before the next start() builds a new one.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void largeFontUsesLargerSizesAndLabels() {
        settings().edit().putBoolean("fontSIZE", true).commit();
        start();
        fix(LAT, LON, 10f);
        float density = app.getResources().getDisplayMetrics().density;
        // The large font sets the speed to 200 dp, so the pixel size is 200 times density.
        assertEquals(200 * density, ((TextView) activity.findViewById(R.id.lblSpeed2)).getTextSize(), 0.5f);
        // A separate unit label, kmh20, replaces kmh2 for the large font.
        assertTrue(shown(R.id.kmh20));
        assertFalse(shown(R.id.kmh2));
    }

    @Test
    public void partsTurnedOffStayHidden() {
        settings().edit().putBoolean("enabledistance", false).putBoolean("enablemaxspeed", false)
                .putBoolean("enableshowunits", false).putBoolean("enabletime", false)
                .putBoolean("enablealtitude", false).commit();
        start();
        fix(LAT, LON, 10f);
        fix(LAT + MINUTE, LON, 10f);
        // Speed stays visible even with every optional part off.
        assertEquals("36", text(R.id.lblSpeed2));
        for (int id : new int[] {R.id.km_data, R.id.km_text, R.id.topspeed2, R.id.max2, R.id.kmh2,
                R.id.time2, R.id.altitude, R.id.altitudeUNIT}) {
            assertFalse(shown(id));
        }
    }

    @Test
    public void firstLaunchAsksForPermissionAndClosesWhenRefused() {
        // Overrides the grant from grantLocation so start() finds no permission and asks for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // After the grant, pausing and resuming lets the activity receive fixes without a new
        // start().
        controller.pause().resume();
        fix(LAT, LON, 10f);
        assertEquals("36", text(R.id.lblSpeed2));

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        assertFalse(activity.isFinishing());
        // Request code 1 with a denial finishes the activity.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gpsOffAsksToOpenLocationSettings() {
        // With the gps provider off, start() shows a dialog; its positive button opens the
        // location settings screen.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        start();
        // A second activity on the same disabled provider; its negative button closes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controlsHideAfterStartAndShowOnTap() {
        start();
        View controls = activity.findViewById(R.id.fullscreen_content_controls);
        // 500 ms after start the controls have moved down, a positive translationY, which is how
        // hidden controls are checked here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(controls.getTranslationY() > 0);

        // A tap on the content brings the controls back to translationY 0.
        activity.findViewById(R.id.fullscreen_content).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0f, controls.getTranslationY(), 0f);

        long now = SystemClock.uptimeMillis();
        // A touch down on the settings button keeps the controls up for at least 2000 ms; by 3500
        // ms they have moved away again.
        activity.findViewById(R.id.settings).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0f, controls.getTranslationY(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(controls.getTranslationY() > 0);
    }
}
