package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.database.PinnedRecordStore;

public class DownloadTestStore extends PinnedRecordStore {
    @Override
    protected String getName() {
        return "Download";
    }

    @Override
    protected Class getType() {
        return DownloadTest.class;
    }
}
