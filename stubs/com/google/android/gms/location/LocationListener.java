/*
 * Stand-in for Google Play services (not the real library): the real client only talks to the
 * Google Play services app, which these machines lack. Called members only; location comes from
 * the platform LocationManager. See README.md.
 */
package com.google.android.gms.location;

import android.location.Location;

/** Receives the fixes requested through FusedLocationProviderApi. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
