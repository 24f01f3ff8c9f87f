package pl.rendator.rfcore.location;

class StopAction implements com.a.a.a.b.a_2 {
    final LocationController controller;

    StopAction(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public void a() {
        // Removes whichever listener the active backend registered.
        controller.stopUpdates();
    }
}
