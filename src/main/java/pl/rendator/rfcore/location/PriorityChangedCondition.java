/*
 * Guard for START re-entering WORKING. Re-entry stops and re-requests updates, and it happens only
 * when the requested priority differs from the applied one.
 */
package pl.rendator.rfcore.location;

import com.github.oxo42.stateless4j.delegates.FuncBoolean;

class PriorityChangedCondition implements FuncBoolean {
    final LocationController controller;

    PriorityChangedCondition(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public boolean call() {
        return controller.requestedPriority != controller.currentPriority;
    }
}
