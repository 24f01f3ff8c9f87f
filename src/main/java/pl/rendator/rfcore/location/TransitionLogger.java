package pl.rendator.rfcore.location;

import android.util.Log;

class TransitionLogger implements com.a.a.a.c.a_2 {
    final LocationController controller;

    TransitionLogger(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void a(String message, String arg) {
        // Only arg is logged, and message is dropped.
        Log.d(LocationController.TAG, arg);
    }
}
