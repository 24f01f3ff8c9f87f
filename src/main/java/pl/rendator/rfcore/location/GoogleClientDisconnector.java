package pl.rendator.rfcore.location;

class GoogleClientDisconnector implements com.a.a.a.b.a_2 {
    final LocationController controller;

    GoogleClientDisconnector(LocationController controller) {
        this.controller = controller;
    }
    
    @Override
    public void a() {
        // A client that is null after a failed connection, or not connected, is left alone.
        if (controller.hasGoogleApi() && (controller.googleApiClient.isConnected())) {
            controller.googleApiClient.disconnect();
        }
    }
}
