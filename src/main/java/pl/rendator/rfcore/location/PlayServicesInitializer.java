/*
 * Entry action of INIT. It obtains the platform LocationManager, then either connects the Google
 * client, whose callbacks later fire INIT_DONE, or fires INIT_DONE at once.
 */
package pl.rendator.rfcore.location;

import com.github.oxo42.stateless4j.delegates.Action1;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

class PlayServicesInitializer implements Action1<Context> {
    final LocationController controller;

    PlayServicesInitializer(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void doIt(Context context) {
        // The manager is obtained first so that platform updates remain available if the Google
        // connection fails.
        controller.initLocationManager(context);
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            controller.connectGoogleApi(context);
        } else {
            controller.stateMachine.fire(StateTrigger.INIT_DONE);
        }
    }
}
