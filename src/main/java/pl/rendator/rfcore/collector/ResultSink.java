package pl.rendator.rfcore.collector;

import pl.rendator.rfcore.measure.TestResult;
import pl.rendator.rfcore.runner.TestExecutor;
import pl.rendator.rfcore.task.TimedTask;

/**
 * The end of the test chain: runs a test on a worker thread, then reads its result into the
 * record. The parts of a composite test run through execute(), each announced to the same
 * listener as the composite.
 */
public class ResultSink extends TimedTask implements TestExecutor {

    /**
     * The tests end by their own limits; this only bounds a test that hangs.
     */
    private static final int TIMEOUT_MS = 10 * 60 * 1000;

    private volatile TestResult running;

    @Override
    protected void execute(Object test) {
        running = (TestResult) test;
        runTest(running);
        running = null;
    }

    @Override
    public void execute(TestResult test) {
        notifyStarted(test);
        runTest(test);
        notifyFinished(test);
    }

    private static void runTest(TestResult test) {
        if (test.isReady()) {
            test.run();
        }
        test.readResult();
    }

    @Override
    protected int computeTimeout(Object test) {
        return TIMEOUT_MS;
    }

    @Override
    protected int computeProgress(Object test) {
        return ((TestResult) test).getProgress();
    }

    /**
     * Cancels the running test, then waits for it to end.
     */
    @Override
    public void stop() {
        TestResult test = running;
        if (test != null) {
            test.cancel();
        }
        super.stop();
    }
}
