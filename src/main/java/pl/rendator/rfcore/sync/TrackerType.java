package pl.rendator.rfcore.sync;

/**
 * Enum used to identify the tracker that needs to be used for tracking.
 */
public enum TrackerType {
    /**
     * getTracker keeps one Tracker per constant, so each new constant gets its own tracker.
     */
    APP_TRACKER,
};
