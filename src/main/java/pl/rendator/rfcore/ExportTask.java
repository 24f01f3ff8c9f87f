package pl.rendator.rfcore;

import pl.rendator.rfcore.state.Stateful;
import pl.rendator.rfcore.task.TimedTask;

/**
 * Uploads what the session keeps locally: the exported measurement files, then the pinned test
 * results and reports. It succeeds when every module could reach its store.
 */
public class ExportTask extends TimedTask {

    @Override
    protected void execute(Object result) {
        upload((ExportResult) result);
    }

    private void upload(ExportResult result) {
        AppState state = result.getAppState();
        Stateful[] modules = {
                state.getMeasurementUploader(),
                state.getDownloadTests(),
                state.getUploadTests(),
                state.getLatencyTests(),
                state.getReports(),
                state.getCompositeTests(),
                state.getBestTargetTests()};
        boolean success = true;
        for (int i = 0; i < modules.length; i++) {
            if (modules[i].measure() < 0) {
                success = false;
            }
            result.setProgress((i + 1) * 100 / modules.length);
        }
        result.setSuccess(success);
    }

    @Override
    protected int computeTimeout(Object result) {
        return 30 * 60 * 1000;
    }

    @Override
    protected int computeProgress(Object result) {
        return getProgress((ExportResult) result);
    }

    public int getProgress(ExportResult result) {
        return result.getProgress();
    }
}
