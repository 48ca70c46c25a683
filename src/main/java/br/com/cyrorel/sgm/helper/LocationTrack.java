/*
 * Holds the device's last known position, read once in the constructor. GPS is tried first and the
 * network provider second. canGetLocation reports whether either provider is enabled, and the
 * getters return 0 when no position was read.
 */
package br.com.cyrorel.sgm.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

// Reads the last known position once, at construction.
public class LocationTrack {

    /**
     * Stays false when the system has no LocationManager.
     */
    private boolean canGetLocation;
    private double latitude;
    /**
     * Latitude and longitude stay 0 when permission is missing, no provider is enabled, or neither
     * provider has a stored position.
     */
    private double longitude;

    public LocationTrack(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null)
            return;

        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean rede = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // A provider only needs to be enabled here; permission is checked separately below, so
        // this can be true while the coordinates stay 0.
        canGetLocation = gps || rede;

        // Either fine or coarse location permission is enough to try.
        boolean permitido = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!permitido || !canGetLocation)
            return;

        try {
            // No new position is requested. When the GPS has no stored position, or is disabled,
            // the network provider's last position is used if that provider is on.
            Location location = gps ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (location == null && rede)
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // permission revoked meanwhile: keep 0
        }
    }

    /**
     * Reports only that a provider was enabled at construction, not that a position was actually
     * found.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
