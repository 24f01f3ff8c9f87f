/*
 * State mutator for the machine. It stores the new state in the controller, where
 * CurrentStateSupplier reads it back, then notifies the listener.
 */
package pl.rendator.rfcore.location;

import com.github.oxo42.stateless4j.delegates.Action1;

class StateSetter implements Action1<LocationState> {
    final LocationController controller;

    StateSetter(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void doIt(LocationState state) {
        controller.state = state;
        // The listener passed to the controller may be null.
        if (controller.stateListener != null) {
            controller.stateListener.onStateChanged(state);
        }
    }
}
