/*
 * Dynamic target for the INIT trigger fired from NEW; the context is ignored, and the machine
 * always lands in INIT_STOPPED, whose INIT parent starts initialization.
 */
package pl.rendator.rfcore.location;

import com.github.oxo42.stateless4j.delegates.Func2;

import android.content.Context;

class InitialStateFunction implements Func2<Context, LocationState> {
    final LocationController controller;

    InitialStateFunction(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public LocationState call(Context context) {
        return LocationState.INIT_STOPPED;
    }
}
