/*
 * Holds two boolean metrics about the device, whether it is plugged in and whether it is
 * interactive, either filled by of() or left unset by empty().
 */
package pl.rendator.rfcore.cell;

import pl.rendator.rfcore.report.metric.Metric;

public class DeviceState {

    public static final String TAG = "o";

    private Metric power = new Metric("Power", null);
    private Metric interactive = new Metric("Interactive", null);

    private DeviceState() {
    }

    /**
     * The argument order, interactive first, differs from the field order; isPlugged goes to
     * power.
     */
    public static DeviceState of(boolean isInteractive, boolean isPlugged) {
        DeviceState s = new DeviceState();
        s.power.setValue(Boolean.valueOf(isPlugged));
        s.interactive.setValue(Boolean.valueOf(isInteractive));
        return s;
    }

    public static DeviceState empty() {
        return new DeviceState();
    }

    public Metric getPower() {
        return this.power;
    }

    public Metric getInteractive() {
        return this.interactive;
    }

    @Override
    public String toString() {
        return this.power + "" + this.interactive;
    }
}
