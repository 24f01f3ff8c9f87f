/*
 * Names data-activity codes by their position.
 */
package pl.rendator.rfcore.report.metric;

/**
 * The data activity (TelephonyManager.DATA_ACTIVITY_*).
 */
public class DataActivityMetric extends CodeMetric {

    public DataActivityMetric(String name) {
        // NONE is 0 and DORMANT 4; higher codes show as numbers.
        super(name, "NONE", "IN", "OUT", "INOUT", "DORMANT");
    }
}
