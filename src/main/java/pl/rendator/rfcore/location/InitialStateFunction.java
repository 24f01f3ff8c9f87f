package pl.rendator.rfcore.location;

import android.content.Context;

class InitialStateFunction implements com.a.a.a.b.e<Context, LocationState> {
    final LocationController controller;

    InitialStateFunction(LocationController controller) {
        this.controller = controller;
    }

    /**
     * The context is ignored. The first state after NEW is always INIT_STOPPED, so nothing is
     * collected before START.
     */
    @Override
    public LocationState a(Context context) {
        return LocationState.INIT_STOPPED;
    }
}
