package pl.rendator.rfcore.location;

class PriorityChangedCondition implements com.a.a.a.b.f {
    final LocationController controller;

    PriorityChangedCondition(LocationController controller) {
        this.controller = controller;
    }

    @Override
    public boolean a() {
        // Enum constants compare by identity. A null requested priority counts as a change.
        return controller.requestedPriority != controller.currentPriority;
    }
}
