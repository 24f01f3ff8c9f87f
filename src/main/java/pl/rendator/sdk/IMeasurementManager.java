package pl.rendator.sdk;

/**
 * Drives the measurement service through a bound client. getLastMeasurement can return an object
 * whose fields are all null, so callers should check each getter.
 */
public interface IMeasurementManager {

    /**
     * The name of the notification that is sent when
     * the new GSM signal level has been received.
     */
    String NOTIFICATION_NEW_SIGNAL = "newGsmSignal";

    /**
     * The name of the notification that is sent when
     * any of the loops data has changed.
     */
    String NOTIFICATION_NEW_DATA = "newGsmData";

    /**
     * Start data collection
     */
    void start();

    /**
     * Shutdown measurement service
     */
    void stop();

    /**
     * Initialize service connection
     */
    void bindService();

    /**
     * Unbind service connection
     */
    void unbindService();

    /**
     * Get last measurement data
     * @return measurement
     */
    Measurement getLastMeasurement();
}
