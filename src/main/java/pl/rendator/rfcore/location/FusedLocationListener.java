/*
 * Receives fused-provider fixes, stores each non-null one without comparing it to the previous fix
 * (unlike the platform listener), then broadcasts that fix's timestamp.
 */
package pl.rendator.rfcore.location;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

class FusedLocationListener implements LocationListener {
    final LocationController controller;

    FusedLocationListener(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is dropped before it reaches the controller.
        if (location == null) {
            return;
        }
        controller.updateLastLocation(location);
        //Save time of location fetch
        controller.broadcastLocationTime(location.getTime());
    }
}
