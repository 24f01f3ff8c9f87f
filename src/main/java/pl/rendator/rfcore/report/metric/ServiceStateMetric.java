/*
 * Names voice service codes by their position.
 */
package pl.rendator.rfcore.report.metric;

/**
 * The voice service state (ServiceState.STATE_*).
 */
public class ServiceStateMetric extends CodeMetric {

    public ServiceStateMetric(String name) {
        // IN_SERVICE is 0 and POWER_OFF 3; other codes show as numbers.
        super(name, "IN_SERVICE", "OUT_OF_SERVICE", "EMERGENCY_ONLY", "POWER_OFF");
    }
}
