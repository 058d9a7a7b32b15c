/*
 * Stand-in for Google Play services (not the real library): the real client only talks to the
 * Google Play services app, which these machines lack. Called members only; location comes from
 * the platform LocationManager. See README.md.
 */
package com.google.android.gms.location;

/** How often and after how much movement fixes are wanted. */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Defaults to 0 here, unlike the one-hour default of LocationRequest.create().
     */
    long interval;
    float smallestDisplacement;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The gps provider takes only the interval and the displacement, so this is not kept. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Fixes always come from the gps provider, the high-accuracy one, so this is not kept. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
