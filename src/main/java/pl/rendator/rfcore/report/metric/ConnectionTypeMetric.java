/*
 * Names connectivity type codes by their array position.
 */
package pl.rendator.rfcore.report.metric;

/**
 * The active connection type (ConnectivityManager.TYPE_*).
 */
public class ConnectionTypeMetric extends CodeMetric {

    public ConnectionTypeMetric(String name) {
        // Position is the code, so MOBILE is 0, WIFI 1 and VPN 17; any other code shows as the
        // plain number.
        super(name, "MOBILE", "WIFI", "MOBILE_MMS", "MOBILE_SUPL", "MOBILE_DUN", "MOBILE_HIPRI",
                "WIMAX", "BLUETOOTH", "DUMMY", "ETHERNET", "MOBILE_FOTA", "MOBILE_IMS", "MOBILE_CBS",
                "WIFI_P2P", "MOBILE_IA", "MOBILE_EMERGENCY", "PROXY", "VPN");
    }
}
