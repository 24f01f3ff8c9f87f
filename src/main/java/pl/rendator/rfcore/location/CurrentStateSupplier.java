/*
 * Supplies the state machine with its current state by reading the controller's state field, which
 * StateSetter writes.
 */
package pl.rendator.rfcore.location;

import com.github.oxo42.stateless4j.delegates.Func;

class CurrentStateSupplier implements Func<LocationState> {
    final LocationController controller;

    CurrentStateSupplier(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public LocationState call() {
        return controller.state;
    }
}
