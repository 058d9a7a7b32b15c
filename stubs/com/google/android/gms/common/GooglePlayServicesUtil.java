/*
 * Stand-in for Google Play services (not the real library): the real client only talks to the
 * Google Play services app, which these machines lack. Called members only; location comes from
 * the platform LocationManager. See README.md.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Availability check: the stand-in is available wherever the platform has a location service. */
public class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    /** Nothing can install a location service, so no error is recoverable. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // A plain message for every code; Play services gives an install or update dialog, or null
        // for unrecoverable codes.
        return new AlertDialog.Builder(activity)
                .setMessage("Location service unavailable (error " + errorCode + ")")
                .create();
    }
}
