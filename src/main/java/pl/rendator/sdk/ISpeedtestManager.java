package pl.rendator.sdk;

import android.content.Intent;

/**
 * Each NOTIFICATION_ constant is the action of a broadcast Intent, and getTestType reads the stage
 * from such an intent. In SpeedtestManagerImpl every call first checks that the service client is
 * connected and the core is running. Until then, setters are silently dropped, so loop settings
 * must be applied after binding. Getters return fixed defaults instead: 60000 ms interval, 100
 * iterations, 100 meters, and false for every flag. run and startTestLoop return false rather than
 * throwing when a test cannot start.
 */
public interface ISpeedtestManager {

    /**
     * The name of the notification that is sent when
     * the new SpeedTest is about to start.
     */
    String NOTIFICATION_TEST_START = "pl.rendator.sdk.test.START";

    /**
     * The name of the notification that is sent when
     * the SpeedTest is in progress. The notification
     * also contains intermediate results.
     */
    String NOTIFICATION_TEST_PROGRESS = "pl.rendator.sdk.test.PROGRESS";

    /**
     * The name of the notification that is sent when
     * the SpeedTest has been finished. The notification
     * contains the final results of the test.
     */
    String NOTIFICATION_TEST_END = "pl.rendator.sdk.test.END";

    /**
     * The name of the notification that is sent when
     * all tests in the SpeedTest loop have been done
     * if the loop mode is enabled.
     */
    String NOTIFICATION_TESTS_DONE = "pl.rendator.sdk.tests.DONE";

    /**
     * Run a SpeedTest
     * @return true if started successfully, otherwise return false
     */
    boolean run();

    /**
     * Get type of current test.
     * @param intent broadcast intent
     * @return UNKNOWN if the intent carries no test type, otherwise test type
     */
    TestType getTestType(Intent intent);

    /**
     * Is loop enabled?
     * @return true if loop enabled, otherwise return false
     */
    boolean isTestLoopStarted();

    /**
     * Start loop
     * @return true if started successfully, otherwise return false
     */
    boolean startTestLoop();

    /**
     * Disable loop
     */
    void stopTestLoop();

    /**
     * Get loop interval (ms)
     * @return interval ( ms )
     */
    long getTestLoopInterval();

    /**
     * Set loop interval
     * @param interval ( ms )
     */
    void setTestLoopInterval(long interval);

    /**
     * Set loop count
     * @param count loop count
     */
    void setTestLoopCount(long count);

    /**
     * Get loop count
     * @return loop count
     */
    long getTestLoopCount();

    /**
     * Set loop min distance
     * @param distance ( meters )
     */
    void setTestLoopMinDistance(long distance);

    /**
     * Get loop min distance
     * @return distance ( meters )
     */
    long getTestLoopMinDistance();

    /**
     * Enable or disable loop count
     * @param enable true or false
     */
    void setTestLoopCountEnabled (boolean enable);

    /**
     * Is loop count enabled
     * @return true if enabled
     */
    boolean isTestLoopCountEnabled ();

    /**
     * Is loop min distance enabled
     * @return true if enabled
     */
    boolean isTestLoopMinDistanceEnabled ();

    /**
     * Enable or disable min distance
     * @param enable true or false
     */
    void setTestLoopMinDistanceEnabled (boolean enable);

    /**
     * Is SpeedTest in progress?
     * @return true if test in progress
     */
    boolean isRunning();

    /**
     * Return ping only flag
     * @return flag
     */
    boolean isPingOnly();

    /**
     * Set ping only flag
     * @param pingOnly flag value
     */
    void setPingOnly(boolean pingOnly);
}
