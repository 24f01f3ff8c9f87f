/*
 * Wraps one Location together with whether the system mock-location setting was off when it was
 * accepted; the controller builds one per accepted fix and returns the latest through
 * getLastLocation. Getters read straight through to the wrapped Location, so time, accuracy and
 * provider are those of the fix itself.
 */
package pl.rendator.rfcore.location;

import android.annotation.TargetApi;
import android.location.Location;
import android.os.Build;

import java.util.Date;

/**
 * Simple wrapper class providing lastly fetched location data
 */
public class LocationFix {

    private Location location;
    private boolean mockDisabled;
    private long createdAt;

    private LocationFix(Location location, boolean mockDisabled) {
        this.location = location;
        this.mockDisabled = mockDisabled;
        // Wall-clock time the wrapper was built, which can differ from getTime, the fix's own
        // timestamp.
        this.createdAt = new Date().getTime();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static Boolean fromMockProvider(Location location) {
        // isFromMockProvider exists only from API 18, so older platforms get null, meaning
        // unknown.
        if (location != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return location.isFromMockProvider();
        } else {
            // Unknown on older platforms
            return null;
        }
    }

    public static LocationFix of(Location location, boolean mockDisabled) {
        // A null location yields no wrapper at all, which keeps every getter from running against
        // a null Location.
        return location == null ? null : new LocationFix(location, mockDisabled);
    }

    public float distanceTo(LocationFix fix) {
        // Distance in meters as Location.distanceTo computes it; the argument must not be null.
        return location.distanceTo(fix.location);
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getTime() {
        return location.getTime();
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public boolean hasAccuracy() {
        return location.hasAccuracy();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public String getProvider() {
        return location.getProvider();
    }

    /**
     * Boxed so that null can mean the platform cannot tell.
     */
    public Boolean isMockLocation() {
        return fromMockProvider(location);
    }

    public boolean isMockDisabled() {
        return mockDisabled;
    }
}
