package pl.rendator.rfcore.report.metric;

/**
 * An integer code read from the platform, shown by its name.
 */
public class CodeMetric extends Metric {

    private final String[] names;

    public CodeMetric(String name, String... names) {
        super(name, null);
        this.names = names;
    }

    @Override
    public String getStringValue() {
        Object code = getValue();
        if (code instanceof Integer && (Integer) code >= 0 && (Integer) code < names.length) {
            return names[(Integer) code];
        }
        return super.getStringValue();
    }
}
