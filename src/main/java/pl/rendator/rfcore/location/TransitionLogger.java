/*
 * Trace hook for the state machine that logs every fired trigger and every completed transition at
 * debug level under the controller's tag.
 */
package pl.rendator.rfcore.location;

import com.github.oxo42.stateless4j.delegates.Trace;

import android.util.Log;

class TransitionLogger implements Trace<LocationState, StateTrigger> {
    final LocationController controller;

    TransitionLogger(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void trigger(StateTrigger trigger) {
        log("trigger", "Firing " + trigger);
    }

    @Override
    public void transition(StateTrigger trigger, LocationState source, LocationState destination) {
        log("transition", source + " -> " + destination + " on " + trigger);
    }

    public void log(String message, String arg) {
        // Logs arg, e.g. "STOPPED -> WORKING on START" for a transition.
        Log.d(LocationController.TAG, arg);
    }
}
