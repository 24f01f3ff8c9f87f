package pl.rendator.rfcore.model;

import pl.rendator.rfcore.database.AbstractMeasurer;

/**
 * The session's module for problem reports: the pinned Report objects.
 */
public class ReportDescriptor extends AbstractMeasurer {

    @Override
    protected String getName() {
        return "Report";
    }

    @Override
    protected Class getType() {
        return Report.class;
    }
}
