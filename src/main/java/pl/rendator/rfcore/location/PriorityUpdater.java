/*
 * Entry action of WORKING. It copies the requested priority to current, so
 * PriorityChangedCondition then sees them equal, and asks the controller to request updates for
 * it.
 */
package pl.rendator.rfcore.location;

import com.github.oxo42.stateless4j.delegates.Action;

import android.util.Log;

class PriorityUpdater implements Action {
    final LocationController controller;

    PriorityUpdater(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void doIt(){
        controller.currentPriority = controller.requestedPriority;
        controller.applyPriority(controller.currentPriority);
        Log.d(LocationController.TAG, "Location accuracy - " + controller.currentPriority);
    }
}
