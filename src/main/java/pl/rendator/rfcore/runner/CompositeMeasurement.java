package pl.rendator.rfcore.runner;

/**
 * A measurement made of other tests, run one after another.
 */
public abstract class CompositeMeasurement extends Measurement {

    public abstract boolean canRun();

    public abstract void runTests();

    /**
     * True when every part has succeeded.
     */
    public abstract boolean isAllDone();

    protected void markStarted() {
        setSuccess(false);
    }

    protected void markFinished() {
        setSuccess(isAllDone());
    }

    @Override
    public boolean isReady() {
        return canRun();
    }

    @Override
    public void run() {
        runTests();
    }
}
