// Stand-in for LocationTracker of fr.quentinklein.slt (simple-location-tracker; no reachable registry serves it): reports fixes from Android's LocationManager.
package fr.quentinklein.slt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Registers one listener with each enabled provider the device offers and passes every fix to
 * onLocationFound. It calls onTimeout if no fix arrives within the timeout after starting, and
 * stopListening cancels both. The update interval, distance and timeout are fixed constants here,
 * not settings.
 */
public abstract class LocationTracker {

    private final LocationManager locationManager;
    private final TrackerSettings settings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean listening;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handler.removeCallbacks(timeout);
            onLocationFound(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public LocationTracker(Context context, TrackerSettings settings) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.settings = settings;
    }

    public boolean isListening() {
        return listening;
    }

    /** Needs ACCESS_FINE_LOCATION; does nothing if already listening. */
    @SuppressLint("MissingPermission")
    public void startListening() {
        if (listening) {
            return;
        }
        if (settings.useGPS) {
            request(LocationManager.GPS_PROVIDER);
        }
        if (settings.useNetwork) {
            request(LocationManager.NETWORK_PROVIDER);
        }
        if (settings.usePassive) {
            request(LocationManager.PASSIVE_PROVIDER);
        }
        listening = true;
        handler.postDelayed(timeout, TrackerSettings.TIMEOUT);
    }

    @SuppressLint("MissingPermission")
    private void request(String provider) {
        if (locationManager.getAllProviders().contains(provider)) {
            locationManager.requestLocationUpdates(provider, TrackerSettings.TIME_BETWEEN_UPDATES,
                    TrackerSettings.METERS_BETWEEN_UPDATES, listener, Looper.getMainLooper());
        }
    }

    public void stopListening() {
        handler.removeCallbacks(timeout);
        if (listening) {
            locationManager.removeUpdates(listener);
            listening = false;
        }
    }

    public abstract void onLocationFound(Location location);

    public abstract void onTimeout();
}
