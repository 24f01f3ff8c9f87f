/*
 * Receives fixes from the platform LocationManager providers and keeps one only when
 * isBetterLocation prefers it over the stored fix, then broadcasts its time. Provider and status
 * callbacks do nothing.
 */
package pl.rendator.rfcore.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class PlatformLocationListener implements LocationListener {
    final LocationController controller;

    PlatformLocationListener(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Several providers report at once. For example, a fix 30 s newer but 300 m less accurate
        // is rejected, because it is neither significantly newer nor within 200 m accuracy.
        if (controller.isBetterLocation(location, controller.lastLocation)) {
            controller.updateLastLocation(location);
            if (location != null) {
                //Save time of location fetch
                controller.broadcastLocationTime(location.getTime());
            }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }
}
