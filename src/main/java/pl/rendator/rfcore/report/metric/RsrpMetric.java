package pl.rendator.rfcore.report.metric;

/**
 * LTE reference signal received power: -140 to -44 dBm.
 */
public class RsrpMetric extends RangeMetric {

    public RsrpMetric(String name) {
        super(name, "dBm", -140, -44);
    }
}
