/*
 * Drives a LocationController through a failed Play services connection into its fallback on the
 * platform LocationManager, whose shadow then delivers one network fix. Setting a priority moves
 * the controller from STOPPED to WORKING once the main looper runs. The fix and the mock-location
 * setting must then reach getLastLocation and LocationFix, and stop must leave no update listener
 * registered.
 */
package pl.rendator.rfcore.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without Play services the controller asks the platform providers itself. */
@RunWith(RobolectricTestRunner.class)
public class LocationControllerTest {

    @Test
    public void aFailedClientFallsBackToThePlatformProviders() {
        Context context = RuntimeEnvironment.getApplication();
        // Mock locations are switched off in secure settings, so the fix's mock flag reads as
        // disabled below.
        android.provider.Settings.Secure.putString(context.getContentResolver(),
                android.provider.Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        LocationController controller = new LocationController(context, null);
        // Any result code other than SUCCESS counts as a failed connection.
        controller.onConnectionFailed(new ConnectionResult(ConnectionResult.SUCCESS + 1));
        assertEquals(LocationState.STOPPED, controller.state);
        controller.setPriority(LocationPriority.LOW);
        // The state changes only after the main looper runs the work that setPriority queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationState.WORKING, controller.state);

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The LOW priority asks the network provider for an update every 60000 ms.
        assertEquals(60000, shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.23);
        fix.setLongitude(21.01);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(52.23, controller.getLastLocation().getLatitude(), 1e-9);
        assertTrue("the mock-location setting is read", controller.getLastLocation().isMockDisabled());
        assertEquals(Boolean.FALSE, pl.rendator.rfcore.cell.LocationFix.from(controller.getLastLocation()).getMockEnabled().getValue());

        controller.stop();
        assertEquals(LocationState.OFF, controller.state);
        // stop must also unregister from LocationManager, not just change the state.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
