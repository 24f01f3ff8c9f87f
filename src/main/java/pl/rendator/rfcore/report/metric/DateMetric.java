package pl.rendator.rfcore.report.metric;

import pl.rendator.rfcore.cell.Formatters;

/**
 * A time in epoch milliseconds, shown as a date and time.
 */
public class DateMetric extends Metric {

    public DateMetric(String name) {
        super(name, null);
    }

    @Override
    public String getStringValue() {
        return isEmpty() ? "" : Formatters.DATE_TIME_FORMAT.formatLong((Long) getValue());
    }
}
