package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.database.PinnedRecordStore;

public class LatencyTestStore extends PinnedRecordStore {
    @Override
    protected String getName() {
        return "Latency";
    }

    @Override
    protected Class getType() {
        return LatencyTest.class;
    }
}
