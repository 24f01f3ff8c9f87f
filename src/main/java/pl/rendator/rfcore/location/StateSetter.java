package pl.rendator.rfcore.location;

class StateSetter implements com.a.a.a.b.b_2<LocationState> {
    final LocationController controller;

    StateSetter(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void a(LocationState state) {
        // The field is updated before notifying, so a listener calling back into the controller
        // sees the new state.
        controller.state = state;
        if (controller.stateListener != null) {
            controller.stateListener.onStateChanged(state);
        }
    }
}
