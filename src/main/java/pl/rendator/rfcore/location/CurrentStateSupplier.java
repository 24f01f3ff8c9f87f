package pl.rendator.rfcore.location;

class CurrentStateSupplier implements com.a.a.a.b.d<LocationState> {
    final LocationController controller;

    CurrentStateSupplier(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public LocationState a() {
        // Reads the field that StateSetter writes.
        return controller.state;
    }
}
