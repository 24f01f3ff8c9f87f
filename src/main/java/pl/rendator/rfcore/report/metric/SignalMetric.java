package pl.rendator.rfcore.report.metric;

/**
 * GSM/LTE signal strength in ASU: 0 to 31 (99 is unknown).
 */
public class SignalMetric extends RangeMetric {

    public SignalMetric(String name) {
        super(name, "ASU", 0, 31);
    }
}
