package pl.rendator.rfcore.report.metric;

/**
 * A reading whose source marks "no reading" with a sentinel value.
 */
public class Metric extends ScaledMetric {

    public Metric(String name, String unit) {
        super(name, unit);
    }

    /**
     * Keeps the value unless it is null or equals the sentinel invalid, which is kept as raw only.
     */
    public void setValue(Object value, Object invalid) {
        if (value == null || value.equals(invalid)) {
            setRaw(value);
        } else {
            setValue(value);
        }
    }
}
