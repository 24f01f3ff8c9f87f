/*
 * Names mobile network type codes by their position.
 */
package pl.rendator.rfcore.report.metric;

/**
 * The mobile network type (TelephonyManager.NETWORK_TYPE_*).
 */
public class NetworkTypeMetric extends CodeMetric {

    public NetworkTypeMetric(String name) {
        // UNKNOWN is 0 and NR is 20; codes above 20 show as the plain number.
        super(name, "UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT",
                "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP", "GSM", "TD_SCDMA",
                "IWLAN", "LTE_CA", "NR");
    }
}
