package pl.rendator.rfcore.runner;

import android.util.Log;

/**
 * The engine of a test: it runs the measurement itself, to its end, on the calling thread, and
 * holds the outcome that the test record reads afterwards.
 */
public abstract class Measurement {

    public static final String TAG = "Measurement";

    private volatile boolean cancelled;
    private volatile boolean success;
    private volatile String error;

    /**
     * Runs the measurement; false when it is not ready or did not succeed.
     */
    public boolean start() {
        if (!isReady()) {
            reportFailure("Not ready: " + getSummary());
            return false;
        }
        cancelled = false;
        success = false;
        error = null;
        run();
        return isSuccess();
    }

    public abstract void run();

    public boolean isReady() {
        return true;
    }

    public void cancel() {
        cancelled = true;
    }

    protected boolean isStopped() {
        return cancelled;
    }

    public boolean isSuccess() {
        return success;
    }

    protected void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public boolean isWarmUp() {
        return false;
    }

    protected void reportError(String message, Exception e) {
        error = message + ": " + e;
        Log.w(TAG, error);
    }

    protected void reportFailure(String message) {
        error = message;
        Log.w(TAG, message);
    }

    /**
     * Progress, 0 to 100.
     */
    public abstract int getProgress();

    public abstract String getSummary();
}
