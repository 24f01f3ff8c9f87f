package pl.rendator.rfcore.location;

import android.util.Log;

class InvalidTriggerHandler implements com.a.a.a.b.c_2<LocationState, StateTrigger> {
    final LocationController controller;

    InvalidTriggerHandler(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void a(LocationState currentState, StateTrigger illegalTrigger) {
        // Unsupported triggers are only logged as warnings, and no exception reaches the caller.
        Log.w(LocationController.TAG, "State " + currentState + " does not support trigger " + illegalTrigger);
    }
}
