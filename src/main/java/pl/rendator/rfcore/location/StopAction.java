/*
 * Exit action of WORKING that removes location updates from whichever source, fused or platform,
 * is active.
 */
package pl.rendator.rfcore.location;

import com.github.oxo42.stateless4j.delegates.Action;

class StopAction implements Action {
    final LocationController controller;

    StopAction(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void doIt() {
        controller.stopUpdates();
    }
}
