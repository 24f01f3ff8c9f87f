package pl.rendator.rfcore;

/**
 * One upload (autosave) run: the session it uploads from, how far it got and how it ended.
 */
public class ExportResult {

    private final AppState appState;
    private volatile int progress;
    private volatile boolean success;

    public ExportResult(AppState appState) {
        this.appState = appState;
    }

    public AppState getAppState() {
        return appState;
    }

    public int getProgress() {
        return progress;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSuccess() {
        return success;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }
}
