/*
 * Converts a fix from the location package into display metrics for fix time, coordinates,
 * accuracy, provider and mock flags, with empty() giving an instance whose metrics are all unset.
 */
package pl.rendator.rfcore.cell;

import pl.rendator.rfcore.report.metric.DateMetric;
import pl.rendator.rfcore.report.metric.Metric;

public class LocationFix {

    public static final String TAG = "l";

    private DateMetric fixTime = new DateMetric("Fix date");

    private Metric latitude = new Metric("Latitude", "deg");
    private Metric longitude = new Metric("Longitude", "deg");
    private Metric accuracy = new Metric("Accuracy", "m");
    private Metric provider = new Metric("Provider", null);
    private Metric mockLocation = new Metric("Location from mock", null);
    private Metric mockEnabled = new Metric("Location mock enabled", null);

    private LocationFix() {
    }

    /**
     * The parameter is the location package's class with the same simple name, hence the qualified
     * name; null gives an empty fix.
     */
    public static LocationFix from(pl.rendator.rfcore.location.LocationFix l) {
        LocationFix locFix = new LocationFix();
        if (l == null) {
            return locFix;
        }
        Long date = l.getTime();
        locFix.fixTime.setValue(date);
        locFix.latitude.setValue(Double.valueOf(l.getLatitude()), 999.0);
        locFix.longitude.setValue(Double.valueOf(l.getLongitude()), 999.0);
        if (l.hasAccuracy()) {
            // The int cast truncates accuracy to whole metres, e.g. 12.9 becomes 12.
            locFix.accuracy.setValue(Integer.valueOf((int) l.getAccuracy()), -1);
        } else {
            // Without an accuracy, -1 is stored raw only.
            locFix.accuracy.setRaw(-1);
        }
        locFix.provider.setValue(l.getProvider(), null);
        locFix.mockLocation.setValue(l.isMockLocation(), null);
        // Mock enabled is the negation of isMockDisabled.
        locFix.mockEnabled.setValue(Boolean.valueOf(!l.isMockDisabled()), null);
        return locFix;
    }

    public static LocationFix empty() {
        return new LocationFix();
    }

    public Metric getFixTime() {
        return this.fixTime;
    }

    public Metric getLatitude() {
        return this.latitude;
    }

    public Metric getLongitude() {
        return this.longitude;
    }

    public Metric getAccuracy() {
        return this.accuracy;
    }

    public Metric getMockLocation() {
        return this.mockLocation;
    }

    public Metric getMockEnabled() {
        return this.mockEnabled;
    }

    @Override
    public String toString() {
        return this.fixTime + "" + this.latitude + this.longitude + this.accuracy + this.provider +
                this.mockLocation + this.mockEnabled;
    }
}
