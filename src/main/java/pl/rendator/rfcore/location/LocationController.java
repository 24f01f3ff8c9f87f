package pl.rendator.rfcore.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.util.Log;

import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.StateMachineConfig;
import com.github.oxo42.stateless4j.delegates.Action;
import com.github.oxo42.stateless4j.delegates.Action1;
import com.github.oxo42.stateless4j.delegates.Func;
import com.github.oxo42.stateless4j.triggers.TriggerWithParameters1;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Tracks location through the fused provider when the Play services client connects, and through
 * the platform LocationManager otherwise. The lifecycle is driven by LocationState and
 * StateTrigger.
 */
public class LocationController
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = "b";

    /**
     * Lifetime of a mock-setting cache entry: 1000 * 60 * 5 = 300000 ms.
     */
    private static long providerMaxAgeMs = 1000 * 60 * 5;

    private Context context;
    private LocalBroadcastManager broadcastManager;
    GoogleApiClient googleApiClient;
    private LocationManager locationManager;
    //use ConcurrentMap to cache mock settings in fast and synchronized way
    private ConcurrentMap<String, Pair<Long, Boolean>> mockCache;
    //Trigger passing the context to the state machine. It does not provide any data.
    private TriggerWithParameters1<Context, StateTrigger> contextKey;
    //Default transition action performing initialization
    Action1<Context> initAction;
    //Default transition action performing cleanup action
    Action disconnectAction;
    //Default transition action applying the requested priority
    Action priorityAction;
    //Default transition action stopping data collection
    Action stopAction;

    /**
     * Null until a non-null fix arrives. The platform listener compares every new fix against it.
     */
    LocationFix lastLocation;
    //state machine with set of actions processed during specific state transitions
    StateMachine<LocationState, StateTrigger> stateMachine;
    //state used by state machine to manage application behaviour
    LocationState state;
    LocationPriority currentPriority;
    LocationPriority requestedPriority;
    StateListener stateListener;


    /**
     * The actions must exist before createStateMachine captures them. stateListener is assigned
     * before the context is handed to the state machine, so it is in place for any state change
     * that call causes.
     */
    public LocationController(Context context, StateListener stateListener) {
        this.context = context;
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        this.mockCache = new ConcurrentHashMap<>();
        this.contextKey = new TriggerWithParameters1<Context, StateTrigger>(StateTrigger.INIT, Context.class);
        this.lastLocation = null;
        this.initAction = new PlayServicesInitializer(this);
        this.disconnectAction = new GoogleClientDisconnector(this);
        this.priorityAction = new PriorityUpdater(this);
        this.stopAction = new StopAction(this);
        this.stateMachine = createStateMachine();
        //setup default state
        this.stateListener = stateListener;
        // requestedPriority stays null until setPriority. A first request for VERY_LOW therefore
        // compares equal here in PriorityChangedCondition.
        currentPriority = LocationPriority.VERY_LOW;
        stateMachine.fire(contextKey, context);
    }

    /**
     * Sent locally with action "newLocationData". The long extra "date" is the fix's own time in
     * ms, not the time it was received.
     */
    void broadcastLocationTime(long date) {
        Intent intent = new Intent("newLocationData");
        intent.putExtra("date", date);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The result arrives asynchronously in onConnected or onConnectionFailed, and both of them
     * send INIT_DONE.
     */
    void connectGoogleApi(Context context) {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiClient.connect();
    }

    /**
     * A null location clears lastLocation, because LocationFix.of returns null for it.
     */
    void updateLastLocation(Location location) {
        lastLocation = LocationFix.of(location, isMockDisabled(context, location));
    }

    /**
     * Checks whether mock locations are disabled in the system settings.
     * The result is cached per provider for five minutes.
     *
     * @param context  application context
     * @param location location app is processing.
     * @return true if the mock location setting is off, false otherwise or when it cannot be checked
     */
    private boolean isMockDisabled(Context context, Location location) {
        if (location == null) {
            return false;
        }
        String provider = location.getProvider();
        // Every fix with a null provider shares a single cache entry.
        if (provider == null) {
            provider = "";
        }
        Pair<Long, Boolean> data = mockCache.get(provider);
        long now = System.currentTimeMillis();
        // An entry stored at 0 ms is reused up to 299999 ms and re-read from 300000 ms on.
        if (data != null && now - data.first < providerMaxAgeMs) {
            return data.second;
        } else if (context != null) {
            boolean mockOff = isMockSettingOff(context);
            mockCache.put(provider, new Pair<>(now, mockOff));
            return mockOff;
        } else {
            // Nothing is cached without a context, so the next call that has one reads the
            // setting.
            return false;
        }
    }

    /**
     * This method is used to compare newly fetched location with previously fetched one.
     * Method uses location timestamp, accuracy and provider. A location more than two minutes newer
     * is better, one more than two minutes older is not. Otherwise the new location is better if it is
     * more accurate, if it is newer and not less accurate, or if it is newer, at most 200 meters
     * less accurate and comes from the same provider.
     *
     * @param location newly fetched location to check
     * @param fix      location used to check
     * @return true if new location should be used, false otherwise
     */
    boolean isBetterLocation(Location location, LocationFix fix) {
        final int TWO_MINUTES = 1000 * 60 * 2;
        final int ACC_DIFF_THRESHOLD = 200;

        boolean isSignificantlyNewer;
        boolean isSignificantlyBefore;
        boolean isNewer;
        boolean isLessAccurate;
        boolean isMoreAccurate;
        boolean is200MAccurate;
        boolean isSameProvider;

        // With no previous fix, any new fix wins.
        if (fix == null) {
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - fix.getTime();
        // Example: old fix at 0 ms, new fix at 120001 ms: the new one wins regardless of accuracy.
        // At exactly 120000 ms it falls through to the accuracy checks.
        isSignificantlyNewer = timeDelta > TWO_MINUTES;
        isSignificantlyBefore = timeDelta < -TWO_MINUTES;
        isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyBefore) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - fix.getAccuracy());
        // accuracyDelta is truncated to whole metres. New 15.9 m against old 15.2 m gives 0, which
        // counts as neither less nor more accurate.
        isLessAccurate = accuracyDelta > 0;
        isMoreAccurate = accuracyDelta < 0;
        // True when the new fix is more than 200 m worse. New 260 m against old 50 m gives 210,
        // which blocks the same-provider rule.
        is200MAccurate = accuracyDelta > ACC_DIFF_THRESHOLD;

        // Check if the old and new location are from the same provider
        isSameProvider = stringsEqual(location.getProvider(), fix.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            // A more accurate fix wins even when it is up to two minutes older.
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !is200MAccurate && isSameProvider) {
            return true;
        }

        return false;
    }


    /**
     * Catches every exception, SecurityException included, so one provider failing does not stop
     * the others from registering.
     */
    private boolean requestPlatformUpdates(String provider, long minTime, float minDistance) {
        try {
            locationManager.requestLocationUpdates(provider, minTime, minDistance, platformListener);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Null-safe equality: two nulls count as equal.
     */
    private boolean stringsEqual(String string1, String string2) {
        if (string1 == null) {
            return string2 == null;
        }

        return string1.equals(string2);
    }


    /**
     * One instance per listener is reused, so the remove calls in stopUpdates match the instance
     * that was registered.
     */
    final LocationListener fusedListener = new FusedLocationListener(this);

    final android.location.LocationListener platformListener = new PlatformLocationListener(this);

    final boolean hasGoogleApi() {
        return googleApiClient != null;
    }

    /**
     * With a client present, only the fused listener is removed, and only while connected. The
     * platform listener is removed only when no client exists.
     */
    final void stopUpdates() {
        if (hasGoogleApi()) {
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, fusedListener);
            }
        } else if (locationManager != null) {
            locationManager.removeUpdates(platformListener);
        }
    }

    void initLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The fused path is chosen whenever a client object exists, whether or not it is connected.
     */
    void applyPriority(LocationPriority priority) {
        try {
            if (hasGoogleApi()) {
                requestFusedUpdates(priority);
            } else {
                requestUpdatesForPriority(priority);
            }
        } catch (SecurityException e) {
            Log.e(TAG, e.getMessage());
            // WORKING maps PERMISSION_ERROR to WAITING_FOR_PERMISSION.
            stateMachine.fire(StateTrigger.PERMISSION_ERROR);
        }
    }

    private void requestUpdatesForPriority(LocationPriority priority) {
        switch (priority) {
            case HIGH:
                requestPlatformUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        LocationPriority.HIGH.getIntervalMs(),
                        LocationPriority.HIGH.getMinDisplacement()
                );
                requestPlatformUpdates(
                        LocationManager.GPS_PROVIDER,
                        LocationPriority.HIGH.getIntervalMs(),
                        LocationPriority.HIGH.getMinDisplacement()
                );
                break;
            // LOW registers the passive provider with HIGH's 1000 ms and 10 m, so it receives
            // fixes that other apps request. Network and GPS use LOW's 60000 ms and 50 m.
            case LOW:
                requestPlatformUpdates(
                        LocationManager.PASSIVE_PROVIDER,
                        LocationPriority.HIGH.getIntervalMs(),
                        LocationPriority.HIGH.getMinDisplacement()
                );
                requestPlatformUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        LocationPriority.LOW.getIntervalMs(),
                        LocationPriority.LOW.getMinDisplacement()
                );
                requestPlatformUpdates(
                        LocationManager.GPS_PROVIDER,
                        LocationPriority.LOW.getIntervalMs(),
                        LocationPriority.LOW.getMinDisplacement()
                );
                break;
            case VERY_LOW:
                requestPlatformUpdates(
                        LocationManager.PASSIVE_PROVIDER,
                        LocationPriority.VERY_LOW.getIntervalMs(),
                        LocationPriority.VERY_LOW.getMinDisplacement()
                );
                requestPlatformUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        LocationPriority.VERY_LOW.getIntervalMs(),
                        LocationPriority.VERY_LOW.getMinDisplacement()
                );
                requestPlatformUpdates(
                        LocationManager.GPS_PROVIDER,
                        LocationPriority.VERY_LOW.getIntervalMs(),
                        LocationPriority.VERY_LOW.getMinDisplacement()
                );
                break;
        }
    }

    /**
     * Only the exact setting value "0" counts as off. A missing setting reads as null and gives
     * false.
     */
    private static boolean isMockSettingOff(Context context) {
        if (context == null) {
            return false;
        }
        String mockLocationMode = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        return "0".equals(mockLocationMode);
    }

    /**
     * Method must be called when application is connected to google play location service.
     * The method requested location update using google play provider.
     *
     * @param priority - accuracy, interval and other data used by provider
     */
    private void requestFusedUpdates(LocationPriority priority) {
        final LocationRequest request = LocationRequest.create();
        request.setPriority(priority.getPriority());
        request.setInterval(priority.getIntervalMs());
        // Setting the fastest interval equal to the interval caps fused delivery, for example at
        // one fix per 60000 ms for LOW.
        request.setFastestInterval(priority.getIntervalMs());
        request.setSmallestDisplacement(priority.getMinDisplacement());
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, fusedListener);
    }

    /**
     * START and STOP during initialization are kept as INIT_WORKING or INIT_STOPPED, and INIT_DONE
     * lands in WORKING or STOPPED accordingly. SUSPEND sends WORKING back to INIT_WORKING.
     */
    public StateMachine<LocationState, StateTrigger> createStateMachine() {
        StateMachineConfig<LocationState, StateTrigger> stateTransitions = new StateMachineConfig<LocationState, StateTrigger>();
        stateTransitions.configure(LocationState.NEW)
                .permitDynamic(contextKey, new InitialStateFunction(this));

        stateTransitions.configure(LocationState.INIT)
                .onEntryFrom(contextKey, initAction, Context.class)
                .onExit(disconnectAction)
                .permit(StateTrigger.OFF, LocationState.OFF);

        stateTransitions.configure(LocationState.INIT_STOPPED)
                .substateOf(LocationState.INIT)
                .permit(StateTrigger.INIT_DONE, LocationState.STOPPED)
                .permit(StateTrigger.START, LocationState.INIT_WORKING);

        stateTransitions.configure(LocationState.INIT_WORKING)
                .substateOf(LocationState.INIT)
                .permit(StateTrigger.INIT_DONE, LocationState.WORKING)
                .permit(StateTrigger.STOP, LocationState.INIT_STOPPED);

        stateTransitions.configure(LocationState.WORKING)
                .substateOf(LocationState.INIT)
                .permitReentryIf(StateTrigger.START, new PriorityChangedCondition(this))
                .onEntry(priorityAction)
                .onExit(stopAction)
                .permit(StateTrigger.STOP, LocationState.STOPPED)
                .permit(StateTrigger.SUSPEND, LocationState.INIT_WORKING)
                .permit(StateTrigger.PERMISSION_ERROR, LocationState.WAITING_FOR_PERMISSION);

        stateTransitions.configure(LocationState.STOPPED)
                .substateOf(LocationState.INIT)
                .permit(StateTrigger.START, LocationState.WORKING);

        stateTransitions.configure(LocationState.WAITING_FOR_PERMISSION)
                .substateOf(LocationState.STOPPED);

        // OFF lists no triggers. Per StateTrigger.OFF, a controller that reaches it is replaced,
        // not restarted.
        stateTransitions.configure(LocationState.OFF);

        Func<LocationState> stateAccessor = new CurrentStateSupplier(this);
        Action1<LocationState> stateMutator = new StateSetter(this);
        StateMachine<LocationState, StateTrigger> sm = new StateMachine<LocationState, StateTrigger>(LocationState.NEW, stateAccessor, stateMutator, stateTransitions);
        sm.onUnhandledTrigger(new InvalidTriggerHandler(this));
        sm.setTrace(new TransitionLogger(this));
        return sm;
    }


    /**
     * public method used to set requested priority for location updates.
     *
     * @param priority - priority to request
     */
    public void setPriority(LocationPriority priority) {
        // Must be set before START, because PriorityChangedCondition and PriorityUpdater read it.
        requestedPriority = priority;
        stateMachine.fire(StateTrigger.START);
    }

    public void stop() {
        stateMachine.fire(StateTrigger.OFF);
    }

    public LocationFix getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Google play location connected");
        if (googleApiClient != null) {
            // This fix bypasses isBetterLocation, and a null result clears lastLocation.
            updateLastLocation(LocationServices.FusedLocationApi.getLastLocation(googleApiClient));
        }
        stateMachine.fire(StateTrigger.INIT_DONE);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Google play location init failed - using default");
        // With no client, hasGoogleApi is false and later requests go to the platform
        // LocationManager.
        googleApiClient = null;
        stateMachine.fire(StateTrigger.INIT_DONE);
    }

    @Override
    public void onConnectionSuspended(int i) {
        stateMachine.fire(StateTrigger.SUSPEND);
    }
}
