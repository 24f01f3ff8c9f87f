/*
 * Singleton coordinator of the measurement core: it owns one AppState, loads preferences, keeps
 * the Parse config fresh, builds and syncs the device record, and fans lifecycle calls out to the
 * module stores. start is the main path: it runs initialize, opens the DataStore and hands it to
 * the writer and uploader, evaluates the config filters, reads telephony into the snapshot and
 * device, syncs the installation, then updates and refreshes every active module before marking
 * the state running. The record* methods keep AppState's signal snapshot current and stamp each
 * change. Regular expressions from the remote config decide both the enabled flag and whether a
 * subscriber id is accepted.
 */
package pl.rendator.rfcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.parse.ParseConfig;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.RefreshCallback;
import com.parse.SaveCallback;

import java.util.Date;
import java.util.Locale;

import pl.rendator.AppResourceIds;
import pl.rendator.rfcore.cell.CellInfo;
import pl.rendator.rfcore.cell.CellSignal;
import pl.rendator.rfcore.cell.DeviceState;
import pl.rendator.rfcore.cell.NetworkState;
import pl.rendator.rfcore.runner.TestExecutor;
import pl.rendator.rfcore.database.DataStore;
import pl.rendator.rfcore.database.ExportListener;
import pl.rendator.rfcore.location.LocationFix;
import pl.rendator.rfcore.model.AppSettings;
import pl.rendator.rfcore.model.Device;
import pl.rendator.rfcore.state.Stateful;
import pl.rendator.rfcore.sync.ParseHelper;

public class CoreController {
    private static CoreController instance;
    private AppState appState = new AppState();
    private AppResourceIds appResourceIds = new AppResourceIds();
    /**
     * Package-private because ConfigFetchCallback resets it after a failed fetch.
     */
    long lastConfigFetchTime = 0; // 0 = need to fetch
    public static final String logTag = "a";

    private CoreController() {

    }

    private static int readEulaVersion(SharedPreferences prefs) {
        if (prefs == null)
            return 0;
        return prefs.getInt("eula", 0);
    }

    /**
     * Synchronized, so two threads making the first call at once cannot each create an instance.
     */
    public static synchronized CoreController getInstance() {
        if (instance == null)
            instance = new CoreController();
        return instance;
    }

    /**
     * Include is tested first, so a subject matching both patterns returns true; a null or empty
     * subject, no match or a malformed pattern falls through to defaultValue. Example: subject
     * "Europe/Warsaw", include "Europe/.*", exclude ".*Warsaw" gives true.
     */
    private boolean matchesFilter(String subject, String include, String exclude, boolean defaultValue) {
        if (subject != null && !subject.isEmpty()) {
            if (include != null) {
                try {
                    // String.matches must match the whole subject, not a substring; a malformed
                    // pattern throws, which the empty catch turns into no match.
                    if (subject.matches(include))
                        return true;
                } catch (Exception e) {
                }
            }
            if (exclude != null) {
                try {
                    if (subject.matches(exclude))
                        return false;
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;
    }

    /**
     * @return Whether the settings' time zone passes the advInclude/advExclude filters of the config
     */
    private boolean matchesAdvFilters(AppSettings writable, ParseConfig config) {
        String include = config == null ? null : config.getString("advInclude");
        String exclude = config == null ? null : config.getString("advExclude");

        String timezone = writable == null
                ? null
                : writable.getTimeZone();

        // The default of true keeps the state enabled when the time zone is missing, no patterns
        // are configured or neither pattern matches.
        return matchesFilter(timezone, include, exclude, true);
    }

    /**
     * Only the stored value 1 counts as accepted; any other value, including 0 for a missing key,
     * does not.
     */
    private static boolean isEulaAccepted(SharedPreferences prefs) {
        if (prefs == null)
            return false;
        return prefs.getInt("eula", 0) == 1;
    }

    /**
     * commit writes synchronously; loadPreferences sets the flag back to true the next time it
     * runs.
     */
    public static void clearStartOnBoot(Context context) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("startOnBoot", false);
        editor.commit();
    }

    /**
     * @param context
     * @return Stored startOnBoot preference; false unless the EULA was accepted.
     * If not present, returns false.
     */
    public static boolean isStartOnBoot(Context context) {
        SharedPreferences prefs = getPreferences(context);
        if (CoreController.isEulaAccepted(prefs))
            return prefs.getBoolean("startOnBoot", false);
        return false;
    }

    /**
     * Without the telephony permission, from throws SecurityException and an empty state is used
     * instead. Either way the state is also recorded into the signal snapshot before it is
     * returned.
     */
    private NetworkState readTelephonyInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        NetworkState state;
        try {
            state = NetworkState.from(telephonyManager, null, null, null, null);
        } catch (SecurityException ex) {
            state = NetworkState.empty();
        }
        recordNetworkInfo(state);
        return state;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                "ServicePreferences", Context.MODE_PRIVATE);
    }

    /**
     * Calls refresh on each non-null module, in the order getActiveModules lists them.
     */
    private void refreshActiveModules(AppState appState) {
        Stateful[] handlers = getActiveModules();
        for (Stateful handler : handlers) {
            if (handler != null)
                handler.refresh();
        }
    }

    /**
     * Re-evaluates the enabled flag against the current config.
     */
    final void refreshConfig() {
        // The current installation must be an AppSettings subclass, or this cast throws
        // ClassCastException.
        AppSettings appStg = (AppSettings) ParseInstallation.getCurrentInstallation();
        ParseConfig config = ParseConfig.getCurrentConfig();
        appState.enabled = matchesAdvFilters(appStg, config);
    }

    /**
     * Calls updateStatus on every active module. start runs it just before refreshing them.
     */
    private void updateActiveModules(AppState appState) {
        Stateful[] handlers = getActiveModules();
        for (Stateful handler : handlers) {
            if (handler != null)
                handler.updateStatus();
        }
    }

    /**
     * Ends the whole process with status 0 unless either flag is set.
     */
    private void exitIfIdle() {
        if (appState.keepRunning || appState.keepAlive)
            return;
        System.runFinalizersOnExit(true);
        System.exit(0);
    }

    /**
     * Calls updateStatus on the secondary modules only. The measurement writer and the warm-ups
     * are left out.
     */
    private void updateSecondaryModules(AppState appState) {
        Stateful[] handlers = getSecondaryModules();
        for (Stateful handler : handlers) {
            if (handler != null)
                handler.updateStatus();
        }
    }

    /**
     * A new array on each call; its order, writer first and warm-ups last, is the order in which
     * modules are updated and refreshed.
     */
    private Stateful[] getActiveModules() {
        return new Stateful[] {
                appState.measurementWriter,
                appState.measurementUploader,
                appState.downloadTests,
                appState.uploadTests,
                appState.latencyTests,
                appState.reports,
                appState.compositeTests,
                appState.bestTargetTests,
                appState.warmUps };
    }

    /**
     * The measurement writer and uploader must be ExportListeners, because start hands them the data
     * store.
     */
    private ExportListener[] getRunnerModules() {
        return new ExportListener[] {
                appState.measurementWriter,
                appState.measurementUploader };
    }

    private Stateful[] getSecondaryModules() {
        return new Stateful[] {
                appState.measurementUploader,
                appState.downloadTests,
                appState.uploadTests,
                appState.latencyTests,
                appState.reports,
                appState.compositeTests,
                appState.bestTargetTests };
    }

    /**
     * Fetches the config if stale, loads preferences and hands the listener
     * to the current session object, if any.
     */
    public AppState initialize(Context context, RefreshCallback sessionListener) {
        // Runs asynchronously and is not awaited, so start's later refreshConfig reads whatever
        // config is cached at that moment.
        fetchConfigIfStale();
        // Must run before syncDeviceConfig, which copies the eulaVersion loaded here.
        loadPreferences(context);
        ParseUser user = ParseUser.getCurrentUser();
        // The listener, which start passes as null, is handed over only when getCurrentUser() returns an
        // instance.
        if (user != null) {
            user.refreshInBackground(sessionListener);
        }
        return appState;
    }

    public AppState start(Context context, TestExecutor executor) {
        initialize(context, null);
        appState.testExecutor = executor;
        // Must come before the loop, because onEvent receives appState.dataStore, which is null
        // until initStorage runs.
        initStorage(context);
        for (ExportListener module : getRunnerModules()) {
            module.onEvent(appState.dataStore);
        }
        AppSettings writable = (AppSettings) ParseInstallation.getCurrentInstallation();
        refreshConfig();
        // Also records the network state into the signal snapshot.
        NetworkState cell = readTelephonyInfo(context);
        appState.device = ParseHelper.createDeviceInfo(context, writable, cell,
                isSubscriberAllowed((String)cell.getSubscriberId().getValue()));
        // Needs appState.device set on the line above, since it compares and pins that object.
        syncDeviceConfig(appState);
        // Modules get updateStatus before refresh, so each refresh runs on updated status.
        updateActiveModules(appState);
        refreshActiveModules(appState);
        // Set last, so isRunning stays false if any earlier step throws.
        appState.running = true;
        return appState;
    }

    /**
     * Opens the store only once; repeated calls keep the existing instance.
     */
    public void initStorage(Context context) {
        if (appState.dataStore == null) {
            appState.dataStore = new DataStore(context);
            appState.dataStore.open();
        }
    }

    /**
     * Updates the {@link pl.rendator.rfcore.model.AppSettings AppSettings} instance
     * based on current data.
     */
    public void syncDeviceConfig(AppState appState) {
        AppSettings writable = (AppSettings) ParseInstallation.getCurrentInstallation();
        writable.setUser(appState.getCurrentUser());
        Device cachedInfo = (Device) ParseHelper.getPinnedObjectByTag(
                "Device", Device.class);
        // A matching pinned device replaces the new one, so the stored object is reused; otherwise
        // the new device goes onto the settings and is pinned.
        if (Device.isSameDevice(appState.device, cachedInfo)) {
            appState.device = cachedInfo;
        }
        else {
            writable.setDevice(appState.device);
            ParseHelper.pinObject(appState.device);
        }
        Boolean isSame = ParseHelper.areObjectsEqual(
                writable.getDevice(), appState.device);
        // A null result from areObjectsEqual counts as different, and the device is set again.
        if (isSame == null || isSame == false) {
            writable.setDevice(appState.device);
        }
        // Each field is compared before it is set, so settings that already match are left
        // untouched and stay clean for the isDirty check below.
        if (appState.device != null) {
            String listedDevId = appState.device.getDeviceId();
            if (listedDevId != null && !listedDevId.equals(writable.getDeviceId()))
                writable.setDeviceId(listedDevId);
        }
        if (writable.getEulaVersion() != this.appState.eulaVersion) {
            writable.setEulaVersion(this.appState.eulaVersion);
        }
        String lang = Locale.getDefault().getLanguage();
        if (lang != null && !lang.equals(writable.getLanguage())) {
            writable.setLanguage(lang);
        }
        // Pinning happens only when writable.isDirty() is true. The Device is pinned afterwards by
        // DeviceSaveCallback.
        if (writable.isDirty()) {
            ParseHelper.pinObjectTask(writable).continueWith(new DeviceSaveCallback(this, writable));
        }
    }

    /**
     * Sets busy and stamps the auto-save time with now before the background save; busy is cleared
     * only later, by saveAutoSaveDate.
     */
    public void updateLastSeen(AppState state, SaveCallback eventListener) {
        state.busy = true;
        AppSettings writable = (AppSettings) ParseInstallation.getCurrentInstallation();
        writable.setAutoSave(new Date());
        writable.saveInBackground(eventListener);
    }

    /**
     * Keeps the fix in lastLocation as well as in the snapshot.
     */
    public void recordLocation(LocationFix update) {
        appState.lastLocation = update;
        appState.signalSnapshot.setLocation(update);
        appState.signalSnapshot.setTimestamp(System.currentTimeMillis());
    }

    /**
     * Like the other record* methods, this replaces one part of the snapshot and restamps it, so
     * the timestamp shows the latest change to any part, not the age of every part.
     */
    public void recordCellInfo(CellInfo msg) {
        appState.signalSnapshot.setCell(msg);
        appState.signalSnapshot.setTimestamp(System.currentTimeMillis());
    }

    public void recordSignal(CellSignal signal) {
        appState.signalSnapshot.setSignal(signal);
        appState.signalSnapshot.setTimestamp(System.currentTimeMillis());
    }

    public void recordNetworkInfo(NetworkState info) {
        appState.signalSnapshot.setNetwork(info);
        appState.signalSnapshot.setTimestamp(System.currentTimeMillis());
    }

    public void recordDeviceState(DeviceState info) {
        appState.signalSnapshot.setSystem(info);
        appState.signalSnapshot.setTimestamp(System.currentTimeMillis());
    }

    /**
     * Example: a subscriber id matching both include and exclude is still allowed, because include
     * is tested first.
     */
    public boolean isSubscriberAllowed(String subscriberId) {
        ParseConfig config = ParseConfig.getCurrentConfig();
        String include = config == null ? null : config.getString("subscriberInclude");
        String exclude = config == null ? null : config.getString("subscriberExclude");
        // With no include pattern in the config, a fixed built-in prefix pattern is used. Exclude
        // stays null when absent. Unmatched or empty subscriber ids are rejected (default false).
        if (include == null)
            include = "^2570.*";
        return matchesFilter(subscriberId, include, exclude, false);
    }

    public AppResourceIds getAppResourceIds() {
        return appResourceIds;
    }

    /**
     * Reads each value with a default, so a fresh install gets autoSaveEnabled true, autoSaveDate
     * 0 and mapSignalLayer true.
     */
    public void loadPreferences(Context context) {
        SharedPreferences preferences = getPreferences(context);
        appState.preferences = preferences;
        appState.autoSaveEnabled = preferences.getBoolean("autoSaveEnabled", true);
        appState.autoSaveDate = preferences.getLong("autoSaveDate", 0l);
        // defaults to four hours ago, plus one minute
        appState.exportDate = preferences.getLong("exportDate", new Date().getTime() - 14400000L + 60000L);
        appState.eulaVersion = CoreController.readEulaVersion(preferences);
        appState.mapSignalLayer = preferences.getBoolean("mapSignalLayer", true);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        // Writes startOnBoot true on every load, which reverses any earlier clearStartOnBoot.
        prefsEditor.putBoolean("startOnBoot", true);
        prefsEditor.commit();
    }

    public void onSessionUpdated(AppState state) {
        // does nothing
    }

    /**
     * Fetches the remote config unless it was requested within the last hour.
     */
    public void fetchConfigIfStale() {
        long now = System.currentTimeMillis();
        // The limit is 3,600,000 ms. Example: a fetch at time T blocks calls until T plus one
        // hour. Because the field starts at 0, the first call always fetches.
        if (now - lastConfigFetchTime < 1 * 60 * 60 * 1000)
            return;
        // Stamped before the asynchronous result arrives, so calls made while a fetch is in flight
        // do not start another one.
        lastConfigFetchTime = now;
        ParseConfig.getInBackground(new ConfigFetchCallback(this));
    }

    /**
     * Needs state.preferences from loadPreferences; afterwards the measurement writer is told to
     * update its status.
     */
    public void saveExportDate(AppState state) {
        SharedPreferences prefs = state.preferences;
        state.exportDate = new Date().getTime();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("exportDate", state.exportDate);
        editor.commit();
        state.getMeasurementWriter().updateStatus();
    }

    /**
     * The process exits unless keepRunning is still set.
     */
    public void clearKeepAliveAndExit() {
        appState.keepAlive = false;
        exitIfIdle();
    }

    public void markBusy(AppState state) {
        state.busy = true;
    }

    public void setKeepAlive() {
        appState.keepAlive = true;
    }

    /**
     * Needs state.preferences from loadPreferences; the stamp is stored before the secondary
     * modules are updated.
     */
    public void saveAutoSaveDate(AppState state) {
        SharedPreferences prefs = state.preferences;
        state.autoSaveDate = new Date().getTime();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("autoSaveDate", state.autoSaveDate);
        editor.commit();
        updateSecondaryModules(state);
        // Cleared only after the secondary modules are updated, so isSessionActive stays true while they
        // execute.
        state.busy = false;
    }

    public AppState getAppState() {
        return appState;
    }

}
