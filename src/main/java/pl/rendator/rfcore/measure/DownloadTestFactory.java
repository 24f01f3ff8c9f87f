package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.database.AbstractMeasurer;

public class DownloadTestFactory extends AbstractMeasurer {
    @Override
    protected String getName() {
        return "Download";
    }

    @Override
    protected Class getType() {
        return DownloadTest.class;
    }
}
