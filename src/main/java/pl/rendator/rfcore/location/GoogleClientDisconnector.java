/*
 * Exit action of INIT; only the OFF transition leaves INIT, so only OFF disconnects the Google
 * client.
 */
package pl.rendator.rfcore.location;

import com.github.oxo42.stateless4j.delegates.Action;

class GoogleClientDisconnector implements Action {
    final LocationController controller;

    GoogleClientDisconnector(LocationController controller) {
        this.controller = controller;
    }
    
    @Override
    public void doIt() {
        // The client is null when Play Services were unavailable or failed to connect.
        if (controller.hasGoogleApi() && (controller.googleApiClient.isConnected())) {
            controller.googleApiClient.disconnect();
        }
    }
}
