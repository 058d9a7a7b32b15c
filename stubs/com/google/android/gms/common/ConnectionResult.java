/*
 * Stand-in for Google Play services (not the real library): the real client only talks to the
 * Google Play services app, which these machines lack. Called members only; location comes from
 * the platform LocationManager. See README.md.
 */
package com.google.android.gms.common;

/** The outcome of a Play services check or connection. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
