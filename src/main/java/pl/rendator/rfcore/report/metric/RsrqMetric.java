package pl.rendator.rfcore.report.metric;

/**
 * LTE reference signal received quality: -20 to -3 dB.
 */
public class RsrqMetric extends RangeMetric {

    public RsrqMetric(String name) {
        super(name, "dB", -20, -3);
    }
}
