/*
 * Names the call-state codes by their position.
 */
package pl.rendator.rfcore.report.metric;

/**
 * The call state (TelephonyManager.CALL_STATE_*).
 */
public class CallStateMetric extends CodeMetric {

    public CallStateMetric(String name) {
        // 0 shows as IDLE, 1 as RINGING, 2 as OFFHOOK.
        super(name, "IDLE", "RINGING", "OFFHOOK");
    }
}
