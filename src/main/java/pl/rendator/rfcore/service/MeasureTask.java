package pl.rendator.rfcore.service;

/**
 * A test as the service runs it: it is checked, run to its end, then its result is read into it.
 */
public interface MeasureTask {

    boolean isReady();

    void run();

    boolean start();

    void cancel();

    int getProgress();

    void readResult();
}
