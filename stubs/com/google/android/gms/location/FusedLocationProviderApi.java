/*
 * Stand-in for Google Play services (not the real library): the real client only talks to the
 * Google Play services app, which these machines lack. Called members only; location comes from
 * the platform LocationManager. See README.md.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Hands fixes on from the platform LocationManager's gps provider. */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> platformListeners =
            new HashMap<>();

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Like the real lookup, this throws without the location permission. */
    public Location getLastLocation(GoogleApiClient client) {
        if (client.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("ACCESS_FINE_LOCATION is not granted");
        }
        // Only the gps provider's last fix is returned, where the real fused API may return a fix
        // from any source.
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** Delivers fixes on the main looper; a second request for the same listener replaces the first. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        android.location.LocationListener platform =
                platformListeners.computeIfAbsent(listener, l -> l::onLocationChanged);
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.interval, request.smallestDisplacement, platform, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform = platformListeners.remove(listener);
        if (platform != null) {
            locationManager(client).removeUpdates(platform);
        }
    }
}
