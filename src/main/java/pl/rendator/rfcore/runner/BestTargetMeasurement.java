package pl.rendator.rfcore.runner;

/**
 * Pings candidate targets one after another, each to its end before the next is asked for (the
 * list decides from the results whether to go on); it succeeds when one of them answered.
 */
public class BestTargetMeasurement extends Measurement {

    private Iterable<? extends PingMeasurement> measurements;
    private volatile boolean finished;

    public void setMeasurements(Iterable<? extends PingMeasurement> measurements) {
        this.measurements = measurements;
    }

    @Override
    public boolean isReady() {
        return measurements != null;
    }

    @Override
    public void run() {
        finished = false;
        boolean answered = false;
        for (PingMeasurement measurement : measurements) {
            if (isStopped()) {
                break;
            }
            answered |= measurement.start();
        }
        if (!answered) {
            reportFailure("No target answered");
        }
        setSuccess(answered);
        finished = true;
    }

    @Override
    public int getProgress() {
        return finished ? 100 : 0;
    }

    @Override
    public String getSummary() {
        return "Best target";
    }
}
