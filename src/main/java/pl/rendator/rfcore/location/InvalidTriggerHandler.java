/*
 * Handles unhandled triggers by logging a warning instead of changing state; for example, STOP
 * fired while in STOPPED only logs.
 */
package pl.rendator.rfcore.location;

import com.github.oxo42.stateless4j.delegates.Action2;

import android.util.Log;

class InvalidTriggerHandler implements Action2<LocationState, StateTrigger> {
    final LocationController controller;

    InvalidTriggerHandler(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void doIt(LocationState currentState, StateTrigger illegalTrigger) {
        Log.w(LocationController.TAG, "State " + currentState + " does not support trigger " + illegalTrigger);
    }
}
