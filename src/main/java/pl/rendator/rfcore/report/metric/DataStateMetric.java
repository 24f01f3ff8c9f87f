package pl.rendator.rfcore.report.metric;

/**
 * The mobile data connection state (TelephonyManager.DATA_*).
 */
public class DataStateMetric extends CodeMetric {

    public DataStateMetric(String name) {
        super(name, "DISCONNECTED", "CONNECTING", "CONNECTED", "SUSPENDED");
    }
}
