package pl.rendator.rfcore.report.metric;

/**
 * An operator: its MCC+MNC code is the value, and its display name is its name.
 */
public class OperatorMetric extends Metric {

    private String operatorName;

    public OperatorMetric(String name) {
        super(name, null);
    }

    public void setValue(String code, String operatorName) {
        super.setValue(code == null || code.isEmpty() ? null : code, null);
        this.operatorName = operatorName;
    }

    /**
     * The operator's display name.
     */
    @Override
    public String getName() {
        return operatorName;
    }

    @Override
    public String getStringValue() {
        return operatorName == null || operatorName.isEmpty()
                ? super.getStringValue() : operatorName + " (" + super.getStringValue() + ")";
    }
}
