package pl.rendator.rfcore.location;

import com.google.android.gms.location.LocationRequest;

/**
 * The enum is used to communicate state machine. User may define how often location will be crawled
 * and location accuracy threshold by a combination of this properties.
 */
public enum LocationPriority {
    /**
     * Used to map priority to google play location priority, interval and displacement used during
     * location collection. Each priority define also way of collection of a location
     */
    HIGH(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000, 10),
    LOW(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000 * 60, 50),
    VERY_LOW(LocationRequest.PRIORITY_LOW_POWER, 1000 * 60 * 10, 1000);

    /**
     * Intervals are in ms and displacements in metres: HIGH 1000/10, LOW 60000/50, VERY_LOW
     * 600000/1000.
     */
    private int priority;
    private int intervalMs;
    private int minDisplacement;

    private LocationPriority(int priority, int intervalMs, int minDisplacement) {
        this.priority = priority;
        this.intervalMs = intervalMs;
        this.minDisplacement = minDisplacement;
    }

    public int getPriority() {
        return priority;
    }

    public int getIntervalMs() {
        return intervalMs;
    }

    public int getMinDisplacement() {
        return minDisplacement;
    }
}
