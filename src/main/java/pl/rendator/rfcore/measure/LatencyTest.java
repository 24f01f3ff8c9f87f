/*
 * Ping latency test stored as Parse class "Latency". saveResult copies the parameters into a
 * PingMeasurement created by the target, multiplying the three time values by 1000 into
 * milliseconds; loadResult copies round-trip statistics and threshold counts back.
 * onResultCompleted and saveTo both write parameters, while updateFromResult and loadFrom both
 * read results.
 */
package pl.rendator.rfcore.measure;

import com.parse.ParseClassName;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.model.DoubleField;
import pl.rendator.rfcore.model.IntegerField;
import pl.rendator.rfcore.model.LongField;
import pl.rendator.rfcore.runner.Measurement;
import pl.rendator.rfcore.runner.NetworkMeasurement;
import pl.rendator.rfcore.runner.PingMeasurement;
import pl.rendator.rfcore.state.Stateful;

@ParseClassName("Latency")
public class LatencyTest extends NetworkTestResult {

    // Parameters
    private IntegerField count = new IntegerField(this, "count");
    /**
     * The time parameters are stored unscaled and multiplied by 1000 only when written into the
     * measurement.
     */
    private IntegerField stepTime = new IntegerField(this, "stepTime");
    private IntegerField stepTimeout = new IntegerField(this, "stepTimeout");
    private IntegerField timeout = new IntegerField(this, "timeout");

    // Result
    private IntegerField sent = new IntegerField(this, "sent");
    /**
     * Result fields are filled only by loadResult and persisted with the object.
     */
    private IntegerField received = new IntegerField(this, "received");
    private DoubleField rttAvg = new DoubleField(this, "rttAvg");
    private LongField rttMin = new LongField(this, "rttMin");
    private LongField rttMax = new LongField(this, "rttMax");
    private DoubleField rttStdDev = new DoubleField(this, "rttStdDev");
    /**
     * Threshold counters are copied as-is from the PingMeasurement's matching getters.
     */
    private IntegerField th30ms = new IntegerField(this, "th30ms");
    private IntegerField th50ms = new IntegerField(this, "th50ms");
    private IntegerField th150ms = new IntegerField(this, "th150ms");
    private IntegerField th200ms = new IntegerField(this, "th200ms");

    public static LatencyTestStore newStore() {
        return new LatencyTestStore();
    }

    public void setCount(Integer value) {
        this.count.setValue(value);
    }

    public void setStepTime(Integer value) {
        this.stepTime.setValue(value);
    }

    public void setStepTimeout(Integer value) {
        this.stepTimeout.setValue(value);
    }

    public void setRttAvg(Double value) {
        this.rttAvg.setValue(value);
    }

    public void setTimeout(Integer value) {
        this.timeout.setValue(value);
    }

    private void setSent(Integer value) {
        this.sent.setValue(value);
    }

    private void setReceived(Integer value) {
        this.received.setValue(value);
    }

    private void setTh30ms(int i) {
        th30ms.setValue(i);
    }

    private void setTh50ms(int i) {
        th50ms.setValue(i);
    }

    private void setTh150ms(int i) {
        th150ms.setValue(i);
    }

    private void setRttMin(Long value) {
        rttMin.setValue(value);
    }

    private void setTh200ms(int i) {
        th200ms.setValue(i);
    }

    private void setRttMax(Long value) {
        rttMax.setValue(value);
    }

    private void setRttStdDev(Double value) {
        rttStdDev.setValue(value);
    }

    public void loadResult(PingMeasurement result) {
        // Calls the base loadFrom directly because this class's loadFrom override routes back into
        // loadResult and would recurse.
        super.loadFrom(result);
        setSent(result.getSent());
        setReceived(result.getReceived());
        setRttMin(result.getRttMin());
        setRttMax(result.getRttMax());
        setRttAvg(result.getRttAvg());
        setRttStdDev(result.getRttStdDev());
        setTh30ms(result.getTh30ms());
        setTh50ms(result.getTh50ms());
        setTh150ms(result.getTh150ms());
        setTh200ms(result.getTh200ms());
    }


    public int getCount(){
        return count.getValue();
    }

    public int getStepTime(){
        return stepTime.getValue();
    }

    public int getStepTimeout(){
        return stepTimeout.getValue();
    }

    public int getTimeout(){
        return timeout.getValue();
    }

    public PingMeasurement newPingRequest(){
        return getTarget().createPingMeasurement();
    }

    @Override
    public InternalTestType getTestType() {
        return InternalTestType.LATENCY;
    }

    @Override
    public Measurement createMeasurement() {
        return newPingRequest();
    }

    public void saveResult(PingMeasurement dest){
        // Calls the base saveTo directly for the same reason: this class's saveTo override routes
        // into saveResult.
        super.saveTo(dest);
        dest.setAddress(getTarget().getPingAddress());
        dest.setCount(getCount());
        // Example: a stored step time of 2 becomes 2000 ms in the measurement.
        dest.setStepTime(getStepTime()*1000);       // Step time in ms
        dest.setStepTimeout(getStepTimeout()*1000);
        dest.setTimeout(getTimeout()*1000); // Global timeout in ms
    }

    @Override
    public void loadFrom(NetworkMeasurement result) {
        // Both this and updateFromResult require a PingMeasurement, as created by newPingRequest.
        loadResult((PingMeasurement) result);
    }

    @Override
    public void updateFromResult(Measurement result) {
        loadResult((PingMeasurement) result);
    }

    @Override
    public void saveTo(NetworkMeasurement result) {
        saveResult((PingMeasurement) result);
    }

    @Override
    public void onResultCompleted(Measurement result) {
        // Writes the parameters into the measurement rather than reading results, matching saveTo.
        saveResult((PingMeasurement) result);
    }

    @Override
    public Stateful getRepository(AppState state) {
        return state.getLatencyTests();
    }
}
