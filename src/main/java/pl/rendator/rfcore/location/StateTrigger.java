package pl.rendator.rfcore.location;

/**
 * Enumeration containing action-events leading to state transition in state-machine.
 */
enum StateTrigger {
    /**
     * INIT starts the initialization process
     */
    INIT,
    /**
     * INIT_DONE trigger must be provided by initialization logic to indicate that initialization is done
     */
    INIT_DONE,
    /**
     * START trigger should be used to slightly toggle state of state machine. For any state which is not
     * collecting data trigger starts data collection, otherwise the trigger can be used to for example
     * change priority. Note that from the user's point of view START after INIT_DONE leads to the same
     * results as START after STOP
     */
    START,
    /**
     * If location collection was stopped cause of connection-pause, it should be resumed when connection
     * returns otherwise it is not resumed automatically until user will provide specific event.
     */
    SUSPEND,
    /**
     * If permission error occurred, then on success state location tracking will be switched to STOPPED state
     */
    PERMISSION_ERROR,
    /**
     * STOP is used to stop collection of a location, however it does not destroy state machine, so state
     * machine keeps all details like currently used priority
     */
    STOP,
    /**
     * state machine should become invalid and let user recreate new state machine
     */
    OFF
}
