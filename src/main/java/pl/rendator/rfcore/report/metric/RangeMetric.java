package pl.rendator.rfcore.report.metric;

/**
 * An integer reading that is valid only within [min, max]; any other value is kept as raw only.
 */
public class RangeMetric extends Metric {

    private final int min;
    private final int max;

    public RangeMetric(String name, String unit, int min, int max) {
        super(name, unit);
        this.min = min;
        this.max = max;
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof Integer && (Integer) value >= min && (Integer) value <= max) {
            super.setValue(value);
        } else {
            setRaw(value);
        }
    }
}
