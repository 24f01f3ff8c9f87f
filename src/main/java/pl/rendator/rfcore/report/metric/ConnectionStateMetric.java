/*
 * Shows a connection's DetailedState by name and stores the enum's ordinal as the integer code.
 */
package pl.rendator.rfcore.report.metric;

import android.net.NetworkInfo;

/**
 * The detailed state of the active connection, kept as the code of NetworkInfo.DetailedState.
 */
public class ConnectionStateMetric extends CodeMetric {

    /**
     * Each state's ordinal indexes this array, so the names line up with the codes that setValue
     * stores.
     */
    private static final NetworkInfo.DetailedState[] STATES = NetworkInfo.DetailedState.values();

    public ConnectionStateMetric(String name) {
        super(name, names());
    }

    private static String[] names() {
        String[] names = new String[STATES.length];
        for (int i = 0; i < STATES.length; i++) {
            names[i] = STATES[i].name();
        }
        return names;
    }

    public void setValue(NetworkInfo.DetailedState state) {
        // Null stays null, which leaves the metric empty.
        setValue(state == null ? null : state.ordinal());
    }
}
