package pl.rendator.rfcore.report.metric;

/**
 * GSM bit error rate class: 0 to 7 (99 is unknown).
 */
public class BitErrorMetric extends RangeMetric {

    public BitErrorMetric(String name) {
        super(name, null, 0, 7);
    }
}
