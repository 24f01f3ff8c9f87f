package pl.rendator.rfcore.runner;

/**
 * Round trips to a server: a subclass sends maxTests requests and reports each round trip (in
 * nanoseconds); at the end the valid samples give the statistics, in milliseconds, and the counts
 * of samples under 30, 50, 150 and 200 ms.
 */
public abstract class PingMeasurement extends NetworkMeasurement {

    private static final long MS = 1000000L;

    protected int maxTests;
    protected int sentCount;
    protected int receivedCount;
    /**
     * How long one reply is awaited, in ms.
     */
    protected int timeoutMs = 3000;
    /**
     * Sum of the round trips reported so far, in ns.
     */
    protected double totalTime;
    private int stepTime;
    private int timeout;
    private long startNs;

    private Long rttMin;
    private Long rttMax;
    private Double rttAvg;
    private Double rttStdDev;
    private int th30ms;
    private int th50ms;
    private int th150ms;
    private int th200ms;

    public void setCount(int count) {
        maxTests = count;
    }

    /**
     * Pause between requests, in µs.
     */
    public void setStepTime(int stepTime) {
        this.stepTime = stepTime;
    }

    /**
     * How long one reply is awaited, in µs.
     */
    public void setStepTimeout(int stepTimeout) {
        timeoutMs = stepTimeout / 1000;
    }

    /**
     * Limit of the whole measurement, in µs.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public boolean isReady() {
        return super.isReady() && maxTests > 0;
    }

    protected void onStart() {
        startNs = System.nanoTime();
        sentCount = 0;
        receivedCount = 0;
        totalTime = 0;
        rttMin = null;
        rttMax = null;
        rttAvg = null;
        rttStdDev = null;
        th30ms = th50ms = th150ms = th200ms = 0;
    }

    /**
     * Counts a reply, then pauses for the step time before the next request.
     */
    protected void addSample(long roundTripNs) {
        totalTime += roundTripNs;
        onStep(sentCount);
        try {
            Thread.sleep(stepTime / 1000, stepTime % 1000 * 1000);
        } catch (InterruptedException e) {
            cancel();
        }
    }

    /**
     * Cancelled, or past the whole measurement's limit.
     */
    @Override
    protected boolean isStopped() {
        return super.isStopped() || timeout > 0 && (System.nanoTime() - startNs) / 1000 >= timeout;
    }

    protected void onStep(int step) {
    }

    protected void onFailed() {
        setSuccess(false);
    }

    /**
     * Moves the valid samples where getResult reads them, sorted; returns their number.
     */
    protected abstract int prepareResults();

    /**
     * Turns the valid samples into round trips where they need it.
     */
    protected void calculateResults(int numberOfExecutedReadings) {
    }

    /**
     * The i-th valid round trip, in ns.
     */
    protected abstract long getResult(int sample);

    protected void onCompleted() {
        int count = prepareResults();
        if (count > 0) {
            calculateResults(count);
        }
        double sum = 0;
        double squares = 0;
        for (int i = 0; i < count; i++) {
            long ns = getResult(i);
            double ms = (double) ns / MS;
            sum += ms;
            squares += ms * ms;
            rttMin = rttMin == null ? Math.round(ms) : Math.min(rttMin, Math.round(ms));
            rttMax = rttMax == null ? Math.round(ms) : Math.max(rttMax, Math.round(ms));
            th30ms += ns < 30 * MS ? 1 : 0;
            th50ms += ns < 50 * MS ? 1 : 0;
            th150ms += ns < 150 * MS ? 1 : 0;
            th200ms += ns < 200 * MS ? 1 : 0;
        }
        if (count > 0) {
            rttAvg = sum / count;
            rttStdDev = Math.sqrt(Math.max(0, squares / count - rttAvg * rttAvg));
        }
        setSuccess(count > 0);
        if (count == 0) {
            reportFailure("No reply from " + host + ":" + port);
        }
    }

    @Override
    public int getProgress() {
        return maxTests <= 0 ? 0 : Math.min(100, sentCount * 100 / maxTests);
    }

    public Integer getSent() {
        return sentCount;
    }

    public Integer getReceived() {
        return receivedCount;
    }

    public Long getRttMin() {
        return rttMin;
    }

    public Long getRttMax() {
        return rttMax;
    }

    public Double getRttAvg() {
        return rttAvg;
    }

    public Double getRttStdDev() {
        return rttStdDev;
    }

    public int getTh30ms() {
        return th30ms;
    }

    public int getTh50ms() {
        return th50ms;
    }

    public int getTh150ms() {
        return th150ms;
    }

    public int getTh200ms() {
        return th200ms;
    }
}
