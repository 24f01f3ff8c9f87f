package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.database.PinnedRecordStore;

public class BestTargetTestStore extends PinnedRecordStore {
    @Override
    protected String getName() {
        return "BestTarget";
    }

    @Override
    protected Class getType() {
        return BestTargetTest.class;
    }
}
