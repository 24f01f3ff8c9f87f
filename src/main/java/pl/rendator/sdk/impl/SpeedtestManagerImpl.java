package pl.rendator.sdk.impl;

import android.content.Intent;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.measure.CompositeTest;
import pl.rendator.rfcore.measure.InternalTestType;
import pl.rendator.rfcore.service.GsmServiceClient;
import pl.rendator.sdk.ISpeedtestManager;
import pl.rendator.sdk.TestType;

/**
 * Adapter from the SDK interface onto the bound service and the core's test executor.
 */
public class SpeedtestManagerImpl implements ISpeedtestManager {

    private GsmServiceClient service;

    public SpeedtestManagerImpl(GsmServiceClient service) {
        this.service = service;
    }

    /**
     * Both conditions are needed: the client must be connected before getService is used, and the
     * core must be running before the test executor is used.
     */
    private boolean isReady() {
        return service.isConnected() && getCore().isRunning();
    }

    @Override
    public boolean run() {

        if (!isReady()) {
            return false;
        }

        AppState state = getCore(); //get core

        //IMPORTANT : check state
        if (!state.getTestExecutor().isIdle()) {
            return false;
        }

        CompositeTest composite = state.getTemplateBuilder().buildTestSuite(state); //compose new test
        // The result of the test executor's start is passed straight back as the success flag.
        return state.getTestExecutor().start(composite, null); //return result of run
    }

    @Override
    public TestType getTestType(Intent intent) {

        if (intent == null) {
            return TestType.UNKNOWN;
        }

        // The key must match the extra written into the test broadcasts. A serializable of another
        // type there throws ClassCastException.
        InternalTestType internalType = (InternalTestType)intent.getSerializableExtra("testType");

        if(internalType == null) {
            return TestType.UNKNOWN;
        }

        switch (internalType) {
            case WARM_UP:
            // Both preparation stages collapse to PREPARE. Any InternalTestType value not listed falls
            // through to UNKNOWN.
            case BEST_TARGET:
                return TestType.PREPARE;
            case LATENCY:
                return TestType.LATENCY;
            case DOWNLOAD:
                return TestType.DOWNLOAD;
            case UPLOAD:
                return TestType.UPLOAD;
            case COMPOSITE:
                return TestType.COMPOSITE;
            default:
                return TestType.UNKNOWN;
        }
    }

    @Override
    public boolean isTestLoopStarted() {

        if (!isReady()) {
            return false;
        }

        return service.getService().isActive();
    }

    @Override
    public boolean startTestLoop() {
        // Not ready, or a loop already active: nothing is forwarded, and it reports false.
        if (!isReady() || isTestLoopStarted()) {
            return false; //not ready or already in progress
        }
        service.getService().startCountdown(); //start loop
        return true; //test in progress
    }

    @Override
    public void stopTestLoop() {
        // Stopping an inactive loop, or calling this while not ready, does nothing.
        if (!isTestLoopStarted()) {
            return; //already stopped
        }
        service.getService().cancelCountdown(); //stop
    }

    @Override
    public long getTestLoopInterval() {
        //return 60 seconds as default
        if (!isReady()) {
            // 60 * 1000 = 60000 ms, i.e. 60 seconds. This value is reported only while not ready
            // and is never stored.
            return 60 * 1000;
        }

        return service.getService().getInterval();
    }

    @Override
    public void setTestLoopInterval(long interval) {
        if (!isReady()) {
            return; //ignore
        }

        service.getService().setInterval(interval);
    }

    @Override
    public void setTestLoopCount(long count) {

        if (!isReady()) {
            return; //ignore
        }

        service.getService().setDefaultCount(count);
    }

    @Override
    public long getTestLoopCount() {

        //return 100 iterations as default
        if (!isReady()) {
            // Fallback count while not ready. It does not reflect what the service has saved.
            return 100;
        }

        return service.getService().getCount();
    }

    @Override
    public void setTestLoopMinDistance(long distance) {

        if (!isReady()) {
            return; //ignore
        }

        service.getService().setMinDistance(distance);
    }

    @Override
    public long getTestLoopMinDistance() {

        //return 100 as default
        if (!isReady()) {
            // Fallback in meters while not ready.
            return 100;
        }

        return service.getService().getMinDistance();
    }

    @Override
    public void setTestLoopCountEnabled(boolean enable) {

        if (!isReady()) {
            return; //ignore
        }

        service.getService().setCountOnSuccess(enable);
    }

    @Override
    public boolean isTestLoopCountEnabled() {

        if (!isReady()) {
            return false; //not ready
        }

        return service.getService().isCountOnSuccess();
    }

    @Override
    public void setTestLoopMinDistanceEnabled(boolean enable) {

        if (!isReady()) {
            return; //ignore
        }

        service.getService().setCheckDistance(enable);
    }

    @Override
    public boolean isTestLoopMinDistanceEnabled() {

        if (!isReady()) {
            return false;
        }

        return service.getService().isCheckDistance();
    }

    @Override
    public boolean isRunning() {

        if (!isReady()) {
            return false;
        }

        return getCore().getTestExecutor().isRunning();
    }

    @Override
    public boolean isPingOnly() {

        if (!isReady()) {
            return false; //return default
        }

        return service.getService().isUseBestEstimate();
    }

    @Override
    public void setPingOnly(boolean pingOnly) {

        if (!isReady()) {
            return; //ignore
        }

        service.getService().setUseBestEstimate(pingOnly);
    }

    /**
     * Return core
     * @return core
     */
    public AppState getCore() {
        // Reads the core state anew on every call rather than caching it, so a restarted core is
        // picked up.
        return CoreController.getInstance().getAppState();
    }
}
