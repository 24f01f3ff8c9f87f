package pl.rendator.rfcore.model;

import pl.rendator.rfcore.database.PinnedRecordStore;

/**
 * The session's module for problem reports: the pinned Report objects.
 */
public class ReportStore extends PinnedRecordStore {

    @Override
    protected String getName() {
        return "Report";
    }

    @Override
    protected Class getType() {
        return Report.class;
    }
}
