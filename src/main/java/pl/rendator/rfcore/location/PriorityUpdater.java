package pl.rendator.rfcore.location;

import android.util.Log;

class PriorityUpdater implements com.a.a.a.b.a_2 {
    final LocationController controller;

    PriorityUpdater(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void a(){
        // currentPriority is recorded before applying. A repeated START with the same priority is
        // then not reapplied, even if applying threw.
        controller.currentPriority = controller.requestedPriority;
        controller.applyPriority(controller.currentPriority);
        Log.d(LocationController.TAG, "Location accuracy - " + controller.currentPriority);
    }
}
