package pl.rendator.rfcore.location;

public enum LocationState {
    /**
     * State when no initialization was done
     */
    NEW,
    /**
     * State when location tracker became invalid
     */
    OFF,
    /**
     * Parent state of the initialized states. Entering it with the context starts initialization,
     * leaving it disconnects the Google Play client.
     */
    INIT,
    /**
     * State while initialization of location tracker is in progress and no data is collected
     */
    INIT_STOPPED,
    /**
     * Used if tracker was collecting data when system must have done initialization
     */
    INIT_WORKING,
    /**
     * Entered from WORKING when requesting updates throws SecurityException. It has STOPPED as its
     * parent and adds no triggers of its own.
     */
    WAITING_FOR_PERMISSION,
    /**
     * Tracker is collecting data at the moment
     */
    WORKING,
    /**
     * Tracker was initialized once, application works, however it is not collecting location
     */
    STOPPED,
}
