package pl.rendator.rfcore.report.metric;

/**
 * One named reading: the raw value as read, and the value kept for it, which stays empty when the
 * raw value is not a valid reading. Where the raw value is shown on another scale (tenths of a dB,
 * say), the scaled form is kept beside it for display.
 */
public class ScaledMetric {

    private final String name;
    private final String unit;
    private Object value;
    private Object rawValue;
    private Double scaled;

    public ScaledMetric(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        return (T) value;
    }

    public Object getRawValue() {
        return rawValue;
    }

    public boolean isEmpty() {
        return value == null;
    }

    /**
     * A valid reading: it is both the value and the raw value.
     */
    public void setValue(Object value) {
        this.value = value;
        this.rawValue = value;
        this.scaled = null;
    }

    /**
     * A reading that is not valid: only the raw value is kept.
     */
    public void setRaw(Object raw) {
        setRaw(raw, null);
    }

    /**
     * The raw value and, separately, the value kept for it (null when none is).
     */
    public void setRaw(Object raw, Object value) {
        this.rawValue = raw;
        this.value = value;
        this.scaled = null;
    }

    /**
     * A valid reading shown on another scale: the value stays the raw reading.
     */
    public void setRaw(Integer raw, double scaled) {
        setValue(raw);
        this.scaled = scaled;
    }

    /**
     * A valid reading of which only a part is kept, such as the 16-bit cell id of a 28-bit one.
     */
    public void setRawScaled(Integer raw, Integer value) {
        setRaw(raw, value);
    }

    /**
     * The value as a person reads it; empty when there is none.
     */
    public String getStringValue() {
        if (scaled != null) {
            return String.valueOf(scaled);
        }
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public String toString() {
        String shown = isEmpty() ? "N/A" : getStringValue() + (unit == null ? "" : " " + unit);
        return name + ": " + shown + "\n";
    }
}
