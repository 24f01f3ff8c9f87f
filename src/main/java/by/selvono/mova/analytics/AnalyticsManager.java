package by.selvono.mova.analytics;

import by.selvono.mova.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Enum singleton. getTracker() returns null until init() has run.
 */
public enum AnalyticsManager {

    INSTANCE;

    private Tracker tracker;

    public void init(GoogleAnalytics googleAnalytics) {
        // Every tracker created here has advertising-ID collection switched on.
        tracker = googleAnalytics.newTracker(R.xml.app_tracker);
        tracker.enableAdvertisingIdCollection(true);
    }

    public Tracker getTracker() {
        return tracker;
    }
}
