/*
 * Captures telephony, connectivity and service state as metrics for one report. from() reads
 * identity, operator, network type, roaming, and call and data state from a TelephonyManager, then
 * adds connection state and type from NetworkInfo, the SSID from WifiInfo on Wi-Fi, the service
 * state from ServiceState and a given APN string. empty() gives an instance with every metric as
 * constructed, which Report uses when no network state is passed.
 */
package pl.rendator.rfcore.cell;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import pl.rendator.rfcore.report.metric.CallStateMetric;
import pl.rendator.rfcore.report.metric.ConnectionStateMetric;
import pl.rendator.rfcore.report.metric.ConnectionTypeMetric;
import pl.rendator.rfcore.report.metric.DataActivityMetric;
import pl.rendator.rfcore.report.metric.DataStateMetric;
import pl.rendator.rfcore.report.metric.Metric;
import pl.rendator.rfcore.report.metric.NetworkTypeMetric;
import pl.rendator.rfcore.report.metric.OperatorMetric;
import pl.rendator.rfcore.report.metric.ServiceStateMetric;

public class NetworkState {

    public static final String TAG = "n";

    private Metric subscriberId = new Metric("Subscriber Id", null);
    private Metric deviceId = new Metric("Device Id", null);
    private Metric softwareVersion = new Metric("Device Software Version", null);
    private Metric networkCountryIso = new Metric("Network Country Iso", null);
    private OperatorMetric networkOperator = new OperatorMetric("Network Operator");
    private NetworkTypeMetric networkType = new NetworkTypeMetric("Network Type");
    private Metric isRoaming = new Metric("Is Roaming", null);
    private Metric simCountryIso = new Metric("Sim Country Iso", null);
    private OperatorMetric simOperator = new OperatorMetric("Sim Operator");
    private Metric line1Number = new Metric("Line 1 Number", null);
    private CallStateMetric callState = new CallStateMetric("Call State");
    private DataActivityMetric dataActivity = new DataActivityMetric("Data Activity");
    private DataStateMetric dataState = new DataStateMetric("Data State");

    private ConnectionStateMetric connectionState = new ConnectionStateMetric("Connection State");
    private ConnectionTypeMetric connectionType = new ConnectionTypeMetric("Connection Type");
    private Metric ssid = new Metric("Ssid", null);

    private ServiceStateMetric serviceState = new ServiceStateMetric("Service State");

    private Metric apn = new Metric("Apn", null);

    private NetworkState() {
    }

    /**
     * The TelephonyManager is dereferenced at once, so it must be non-null; networkInfo, wifiInfo
     * and serviceState may be null, leaving their metrics as constructed.
     */
    public static NetworkState from(TelephonyManager t, NetworkInfo networkInfo, WifiInfo wifiInfo,
                                    ServiceState serviceState, String apn) {
        NetworkState ns = new NetworkState();
        ns.subscriberId.setValue(t.getSubscriberId(), null);
        ns.deviceId.setValue(t.getDeviceId(), null);
        ns.softwareVersion.setValue(t.getDeviceSoftwareVersion(), null);
        ns.networkCountryIso.setValue(t.getNetworkCountryIso(), null);
        // Operator metrics receive both the numeric operator code and its display name.
        ns.networkOperator.setValue(t.getNetworkOperator(), t.getNetworkOperatorName());
        // Network type, call state, data activity and data state are stored as the integer codes
        // TelephonyManager returns.
        ns.networkType.setValue(Integer.valueOf(t.getNetworkType()));
        ns.isRoaming.setValue(Boolean.valueOf(t.isNetworkRoaming()));
        ns.simCountryIso.setValue(t.getSimCountryIso(), null);
        ns.simOperator.setValue(t.getSimOperator(), t.getSimOperatorName());
        ns.line1Number.setRaw(t.getLine1Number(), null);
        ns.callState.setValue(Integer.valueOf(t.getCallState()));
        ns.dataActivity.setValue(Integer.valueOf(t.getDataActivity()));
        ns.dataState.setValue(Integer.valueOf(t.getDataState()));
        if (networkInfo != null) {
            ns.connectionState.setValue(networkInfo.getDetailedState());
            int connectionTypeCode = networkInfo.getType();
            // The connection type code is stored and also decides below whether the SSID is read.
            ns.connectionType.setValue(connectionTypeCode);
            // The SSID is read only when the active connection is TYPE_WIFI and a WifiInfo is
            // given; mobile connections leave it unset.
            if (wifiInfo != null && connectionTypeCode == ConnectivityManager.TYPE_WIFI) {
                ns.ssid.setValue(wifiInfo.getSSID(), "");
            }
        }
        if (serviceState != null) {
            ns.serviceState.setValue(serviceState.getState());
        }
        ns.apn.setValue(apn, null);
        return ns;
    }

    public static NetworkState empty() {
        return new NetworkState();
    }

    public Metric getSubscriberId() {
        return this.subscriberId;
    }

    public Metric getDeviceId() {
        return this.deviceId;
    }

    public Metric getNetworkCountryIso() {
        return this.networkCountryIso;
    }

    public Metric getNetworkOperator() {
        return this.networkOperator;
    }

    public NetworkTypeMetric getNetworkType() {
        return this.networkType;
    }

    public Metric getIsRoaming() {
        return this.isRoaming;
    }

    public Metric getSimOperator() {
        return this.simOperator;
    }

    public Metric getCallState() {
        return this.callState;
    }

    public Metric getDataActivity() {
        return this.dataActivity;
    }

    public Metric getDataState() {
        return this.dataState;
    }

    public ConnectionStateMetric getConnectionState() {
        return this.connectionState;
    }

    public ConnectionTypeMetric getConnectionType() {
        return this.connectionType;
    }

    public Metric getSsid() {
        return this.ssid;
    }

    public ServiceStateMetric getServiceState() {
        return this.serviceState;
    }

    public Metric getApn() {
        return this.apn;
    }

    @Override
    public String toString() {
        // Groups metrics onto lines: network, then identity, then SIM, then call and data, then
        // service, connection, SSID and APN.
        return this.networkCountryIso + "" + this.networkOperator + this.networkType +
                this.isRoaming + "\n" +
                this.subscriberId + this.deviceId + this.softwareVersion + "\n" +
                this.simCountryIso + this.simOperator + this.line1Number + "\n" +
                this.callState + this.dataActivity + this.dataState + "\n" +
                this.serviceState + this.connectionState + this.connectionType +
                this.ssid + this.apn;
    }
}
