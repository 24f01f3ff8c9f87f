/*
 * Runs GsmService under Robolectric, launched through AppHost, and drives it with shadow
 * telephony, location, power, Wi-Fi and connectivity events. Each test then reads the run state,
 * the signal snapshot, the database rows or the recorded broadcasts. setUp registers one receiver
 * that records the action names of four local broadcasts. Time moves only when idle advances the
 * main looper, which runs the service's delayed transitions. feed idles one second before each fix
 * because updates are requested once a second. Private fields such as currentPriority, keepRunning
 * and the manager's service are read or set through ReflectionHelpers.
 */
package pl.rendator.rfcore.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import by.selvono.mova.AppHost;
import pl.rendator.ParseRest;
import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.cell.Report;
import pl.rendator.rfcore.database.MeasurementTable;
import pl.rendator.rfcore.location.LocationPriority;
import pl.rendator.rfcore.model.Target;
import pl.rendator.sdk.Measurement;
import pl.rendator.sdk.SdkFactory;

/** The measurement service, started from GeneralActivity and fed by Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class GsmServiceTest {

    private AppHost host;
    private GsmService service;
    private AppState state;
    /**
     * Holds action names in arrival order; the tests only check whether a name is present.
     */
    private final List<String> broadcasts = new ArrayList<String>();

    @Before
    public void setUp() {
        host = AppHost.launch();
        service = host.service.get();
        state = CoreController.getInstance().getAppState();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter("newGsmData", "newGsmSignal", "newLocationData", "pl.rendator.sdk.test.START"));
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    private static void idle(long millis) {
        // idleFor advances the looper clock and runs every task due in that span, so delayed state
        // changes fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void power(boolean plugged) {
        // The broadcast is delivered through the looper, and idle(0) lets the receiver run before
        // the test reads the state.
        service.sendBroadcast(new Intent(plugged ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        idle(0);
    }

    private static SignalStrength gsmSignal(int rssi) {
        // The hidden constructor is reached by reflection; its three ints are rssi, bit error rate
        // and timing advance, with Integer.MAX_VALUE as the platform's unavailable value.
        CellSignalStrengthGsm gsm = ReflectionHelpers.callConstructor(CellSignalStrengthGsm.class,
                from(int.class, rssi), from(int.class, 2), from(int.class, Integer.MAX_VALUE));
        // Every technology other than GSM gets a default, empty signal part.
        return ReflectionHelpers.callConstructor(SignalStrength.class,
                from(CellSignalStrengthCdma.class, new CellSignalStrengthCdma()),
                from(CellSignalStrengthGsm.class, gsm),
                from(CellSignalStrengthWcdma.class, new CellSignalStrengthWcdma()),
                from(CellSignalStrengthTdscdma.class, new CellSignalStrengthTdscdma()),
                from(CellSignalStrengthLte.class, new CellSignalStrengthLte()),
                from(CellSignalStrengthNr.class, new CellSignalStrengthNr()));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** A fix a second after the last one: updates are asked for once a second. */
    private void feed(Location location) {
        idle(1000);
        // The time and elapsed realtime are set after the one-second idle, so the fix carries the
        // clock as it stands at delivery.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        idle(0);
    }

    @Test
    public void startBindsTheUiAndRunsTheCore() {
        assertTrue(state.isRunning());
        // The manager's inner service field must be this GsmService, which shows the binding
        // reached the SDK manager.
        assertSame(service, ReflectionHelpers.getField(ReflectionHelpers.getField(
                SdkFactory.getInstance().getMeasurementManager(), "service"), "service"));
        // While the activity is alive the machine sits in HIGH_UI.
        assertEquals(RunState.HIGH_UI, service.stateMachine.getState());
        host.activity.destroy();
        assertEquals("on battery without a UI", RunState.LOW, service.stateMachine.getState());
    }

    @Test
    public void powerModesFollowThePlugAndTheSignal() {
        host.activity.destroy();
        power(true);
        // Plugging in first gives LOW_TO_HIGH; after 10 s of looper time it reaches HIGH, holds a
        // wake lock and asks for HIGH location priority.
        assertEquals(RunState.LOW_TO_HIGH, service.stateMachine.getState());
        idle(10000);
        assertEquals(RunState.HIGH, service.stateMachine.getState());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(LocationPriority.HIGH, ReflectionHelpers.getField(service.positionTracker, "currentPriority"));

        power(false);
        // Only idle(0) runs between the unplug and the replug, so no delayed drop to LOW fires.
        power(true);
        assertEquals("plugged back in time", RunState.HIGH, service.stateMachine.getState());
        power(false);
        // After an unplug, 10 s of looper time reach LOW and release the wake lock.
        idle(10000);
        assertEquals(RunState.LOW, service.stateMachine.getState());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Another 300 s in LOW reach DORMANT with VERY_LOW priority; a signal update then wakes
        // the machine back to LOW.
        idle(300000);
        assertEquals(RunState.DORMANT, service.stateMachine.getState());
        assertEquals(LocationPriority.VERY_LOW, ReflectionHelpers.getField(service.positionTracker, "currentPriority"));
        service.phoneStateListener.onSignalStrengthsChanged(gsmSignal(-75));
        assertEquals(RunState.LOW, service.stateMachine.getState());

        service.stateMachine.fire(StateEvent.FORCE_HIGH_OFF);
        assertEquals("unhandled triggers are only logged", RunState.LOW, service.stateMachine.getState());
        service.stateMachine.fire(StateEvent.PERMISSION_ERROR);
        assertEquals(RunState.WAITING_FOR_PERMISSION, service.stateMachine.getState());
        // A start command with a null intent takes the machine from WAITING_FOR_PERMISSION back to
        // LOW.
        service.onStartCommand(null, 0, 2);
        assertEquals(RunState.LOW, service.stateMachine.getState());
    }

    @Test
    public void fixesReachTheSnapshotThroughTheFusedStandIn() {
        feed(fix(53.9, 27.56));
        assertTrue(broadcasts.contains("newLocationData"));
        assertEquals(53.9, (Double) state.getSignalSnapshot().getLocation().getLatitude().getValue(), 1e-9);
        assertEquals(Integer.valueOf(8), state.getSignalSnapshot().getLocation().getAccuracy().getValue());
        LocationManager manager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is asked for an update every 1000 ms.
        assertEquals(1000, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
    }

    @Test
    public void cellNetworkAndSignalBecomeTheSnapshot() {
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        // For LAC 1234 and CID 0x1234567 the snapshot keeps 0x4567, the low 16 bits, as the value
        // and the full CID as the raw value.
        cell.setLacAndCid(1234, 0x1234567);
        shadowOf(telephony).setCellLocation(cell);
        shadowOf(telephony).setNetworkOperator("25701");
        shadowOf(telephony).setNetworkOperatorName("A1");
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        service.phoneStateListener.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED);
        service.phoneStateListener.onSignalStrengthsChanged(gsmSignal(-75));
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("movaNet");
        shadowOf((android.net.wifi.WifiManager) service.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((android.net.ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI,
                        0, true, android.net.NetworkInfo.State.CONNECTED));
        service.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Turning the screen off makes interactive false, and since nothing was plugged in, power
        // reads false too.
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        // With the screen off a reading is compared with the last one, whose LTE value is unset.
        service.phoneStateListener.onSignalStrengthsChanged(gsmSignal(-75));

        Report snapshot = state.getSignalSnapshot();
        assertEquals(Integer.valueOf(0x4567), snapshot.getCell().getCid().getValue());
        assertEquals(0x1234567, snapshot.getCell().getCid().getRawValue());
        assertEquals(Integer.valueOf(1234), snapshot.getCell().getLac().getValue());
        assertEquals("A1 (25701)", snapshot.getNetwork().getNetworkOperator().getStringValue());
        assertEquals("LTE", snapshot.getNetwork().getNetworkType().getStringValue());
        // An rssi of -75 dBm becomes GSM ASU (-75 + 113) / 2 = 19.
        assertEquals(Integer.valueOf(19), snapshot.getSignal().getGsmSignal().getValue());
        assertFalse((Boolean) snapshot.getSystem().getPower().getValue());
        assertFalse((Boolean) snapshot.getSystem().getInteractive().getValue());
        assertEquals("WIFI", snapshot.getNetwork().getConnectionType().getStringValue());
        assertEquals("CONNECTED", snapshot.getNetwork().getConnectionState().getStringValue());
        // The SSID is kept with its quotes.
        assertEquals("\"movaNet\"", snapshot.getNetwork().getSsid().getValue());
    }

    @Test
    public void freshDataWritesARowAndStaleDataOnlySignals() {
        // A signal that arrives before any fix yields newGsmSignal only and writes no row.
        service.phoneStateListener.onSignalStrengthsChanged(gsmSignal(-80));
        idle(1000);
        assertTrue("no position yet", broadcasts.contains("newGsmSignal"));
        assertFalse(broadcasts.contains("newGsmData"));

        feed(fix(53.9, 27.56));
        // Once a fix exists, the next signal yields newGsmData and writes exactly one row.
        service.phoneStateListener.onSignalStrengthsChanged(gsmSignal(-70));
        idle(1000);
        assertTrue(broadcasts.contains("newGsmData"));
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(
                state.getDataStore().getDatabase(), MeasurementTable.TABLE_NAME));
    }

    @Test
    public void lastMeasurementIsEmptyBeforeAFixAndFilledAfter() {
        pl.rendator.sdk.IMeasurementManager manager = SdkFactory.getInstance().getMeasurementManager();
        Measurement before = manager.getLastMeasurement();
        // Before any fix the position fields are null rather than zero.
        assertNull(before.getPosDate());
        assertNull(before.getPosLatitude());

        feed(fix(53.9, 27.56));
        Measurement after = manager.getLastMeasurement();
        assertEquals(53.9, after.getPosLatitude(), 1e-9);
        assertEquals(Integer.valueOf(8), after.getPosAccuracy());
        assertNotNull(after.getPosDate());
    }

    @Test
    public void theTestLoopWaitsUntilTheDeviceHasMovedFarEnough() throws Exception {
        // Port 0 fails at once, so the test that starts ends here rather than during a later test.
        System.setProperty(Target.SETTING, "127.0.0.1:0:0:0");
        Target.initTargets();
        ParseRest.clearTargets();
        // The first step of 0.0005° latitude is about 55 m, below the 100 m minimum; the second,
        // 0.002°, is about 222 m.
        service.setMinDistance(100);
        service.setCheckDistance(true);
        service.setUseBestEstimate(true);
        feed(fix(53.9, 27.56));
        // Distances are measured from the first fix, which is stored here as the service's last
        // location.
        service.lastLocation = state.getLastLocation();
        service.startCountdown();
        feed(fix(53.9005, 27.56));
        assertFalse("55 m is too close", broadcasts.contains("pl.rendator.sdk.test.START"));
        feed(fix(53.902, 27.56));
        // The started test is stopped and the looper idled, so it finishes inside this test.
        state.getTestExecutor().stop();
        idle(0);
        assertTrue("220 m away a test starts", broadcasts.contains("pl.rendator.sdk.test.START"));
        assertEquals("with counting off a start is not counted", 100, service.getCount());
        // The countdown and the target property are cleared, so later tests start without them.
        service.cancelCountdown();
        System.clearProperty(Target.SETTING);
    }

    @Test
    public void stopShutsEverythingDownButTheTestJvm() {
        // keepRunning is forced on, yet stop from the manager must still stop the service.
        ReflectionHelpers.setField(state, "keepRunning", true);
        SdkFactory.getInstance().getMeasurementManager().stop();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // Destroying the service must leave it EXITING, drop the wake lock, close the data store
        // and turn startOnBoot off.
        host.service.destroy();

        assertEquals(RunState.EXITING, service.stateMachine.getState());
        assertNull(service.wakeLock);
        assertFalse(state.getDataStore().isOpen());
        // The default passed to getBoolean is true, so false here means the preference was
        // actually written as false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ServicePreferences",
                Context.MODE_PRIVATE).getBoolean("startOnBoot", true));
    }
}
