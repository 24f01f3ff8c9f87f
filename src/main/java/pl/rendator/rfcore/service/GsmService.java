/*
 * Runs as a sticky Android service that records cell, network and device state into CoreController
 * and drives measurement tests. A stateless4j state machine, built in createStateMachine and
 * advanced by onStartCommand, onDestroy, setUiVisible, updatePowerMode and permission failures,
 * moves between start-up, high, low and dormant power modes. Its entry and exit actions are held
 * in fields built by the constructor. A separate countdown (startCountdown, runExtraction,
 * cancelCountdown) repeats test suites on extractionHandler every interval until remainingCount
 * reaches zero, gated by distance and the pendingUpdate flag. Test events and progress go out as
 * local broadcasts.
 */
package pl.rendator.rfcore.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.StateMachineConfig;
import com.github.oxo42.stateless4j.delegates.Action;
import com.github.oxo42.stateless4j.delegates.Func;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Date;

import pl.rendator.AppResourceIds;
import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.cell.CellInfo;
import pl.rendator.rfcore.cell.DeviceState;
import pl.rendator.rfcore.cell.NetworkState;
import pl.rendator.rfcore.collector.ResultSink;
import pl.rendator.rfcore.database.ExportJob;
import pl.rendator.rfcore.location.LocationController;
import pl.rendator.rfcore.location.LocationFix;
import pl.rendator.rfcore.model.MeasurementRecord;
import pl.rendator.rfcore.measure.LocationAwareTest;
import pl.rendator.rfcore.measure.TestResult;
import pl.rendator.rfcore.measure.WarmUpTest;
import pl.rendator.rfcore.runner.TestExecutor;
import pl.rendator.rfcore.tests.templates.TemplateBuilder;
import pl.rendator.rfcore.sync.Bootstrap;
import pl.rendator.rfcore.sync.ParseHelper;
import pl.rendator.rfcore.sync.TrackerType;
import pl.rendator.rfcore.task.Task;
import pl.rendator.rfcore.task.TaskListener;

/**
 * Main service in charge of running in the background and collecting signal data.
 */
public class GsmService extends Service {
	public static final String TAG = GsmService.class.getSimpleName();

	private static final boolean DEBUG = true;
	/**
	 * Milliseconds after lastSignalTime at which isDataFresh treats signal strength as stale; a
	 * reading exactly 15,000 ms old already fails.
	 */
	private static final long SIGNAL_STALE_TIMEOUT = 15000;
	/**
	 * Shared by every notify call, so each new notification replaces the previous one instead of
	 * stacking.
	 */
	static final int NOTIFICATION_ID = AppResourceIds.gsmServiceStartedRes;

	AppState session;
	LocationFix lastLocation;

	boolean muted;
	boolean powerOn;
	boolean uiVisible;
	boolean paused;
	boolean started;
	/**
	 * Set by startCountdown and cleared by runExtraction; updateIfNeeded extracts only while it is
	 * true.
	 */
	boolean pendingUpdate;
	/**
	 * Guards scheduleUpdate so repeated calls post no further updateRunnable while it stays true.
	 */
	boolean updateScheduled;
	NetworkInfo networkInfo;
	ServiceState serviceState;
	String apn;
	boolean wifiEnabled;
	StartupTask startupTask;
	NotificationManager notificationManager;
	boolean notificationShown = false;
	PowerManager.WakeLock wakeLock;

	ConnectivityManager connectivityManager;
	Task measureTask;
	Task autosaveTask;
	StateMachine<RunState, StateEvent> stateMachine;
	/**
	 * Time of the last signal reading in milliseconds, compared against SIGNAL_STALE_TIMEOUT by
	 * isDataFresh.
	 */
	long lastSignalTime;
	long scheduledAt;
	/**
	 * Time of the last PROGRESS broadcast, used to throttle broadcastProgress to one per second.
	 */
	private long lastProgressTime;
	TelephonyManager telephonyManager;
	LocationController positionTracker;
	private WifiManager wifiManager;

	/* ------------ Autoexport ------------ */

	// These provide access to parameters of the foreground collection.
	private boolean active;
	/**
	 * Milliseconds between extractions; onCreate sets 60,000 and setInterval never lets it below
	 * 15,000.
	 */
	private long interval;
	private boolean checkDistance;
	private boolean useBestEstimate;
	private long minDistance;
	private boolean countOnSuccess;
	private long defaultCount;
	/**
	 * Extractions left in the current countdown; startCountdown resets it from defaultCount.
	 */
	private long remainingCount;

	Handler collectHandler;
	Runnable collectRunnable;
	/**
	 * Chooses the destination state for the permitDynamic transitions out of STARTING,
	 * HIGH_FORCED, HIGH_UI and WAITING_FOR_PERMISSION.
	 */
	Func<RunState> doneAction;
	Action startingAction;
	Action exitingAction;

	Action highAction;
	Action lowAction;
	Action dormantAction;
	Action waitingAction;
	Action lowRecoveryAction;
	Action modeEntryAction;
	Action modeExitAction;

	private final IBinder binder;
	final PhoneStateListener phoneStateListener;

	BroadcastReceiver gpsReceiver;
	BroadcastReceiver wifiReceiver;
	BroadcastReceiver powerReceiver;
	BroadcastReceiver screenReceiver;

	Handler timerHandler;
	Runnable idleTimeoutRunnable;

	private Handler updateHandler;
	private Runnable updateRunnable;
	private Handler extractionHandler;
	private Runnable extractionRunnable;

	/**
	 * Builds every state-machine action, receiver and runnable up front, each holding this
	 * service, so createStateMachine in onCreate can use them. The no-argument Handler instances
	 * bind to the looper of the thread constructing the service.
	 */
	public GsmService() {
		doneAction = new PriorityProvider(this);
		startingAction = new MeasureStarter(this);
		exitingAction = new ServiceShutdown(this);

		highAction = new HighAccuracyEnabler(this);
		lowAction = new LowAccuracyEnabler(this);
		dormantAction = new VeryLowAccuracyEnabler(this);
		waitingAction = new StatusNotifier(this);
		lowRecoveryAction = new IdleTimeoutCanceller(this);
		modeEntryAction = new AccuracyChangeScheduler(this);
		modeExitAction = new AccuracyChangeCanceller(this);

		binder = new LocalBinder(this);
		phoneStateListener = new PhoneStateHandler(this);

		gpsReceiver = new LocationReceiver(this);
		wifiReceiver = new NetworkReceiver(this);
		powerReceiver = new PowerReceiver(this);
		screenReceiver = new ScreenReceiver(this);

		collectHandler = new Handler();
		collectRunnable = new ModeTimerRunnable(this);

		timerHandler = new Handler();
		idleTimeoutRunnable = new DormantRunnable(this);

		updateHandler = new Handler();
		updateRunnable = new MeasureRunnable(this);

		extractionHandler = new Handler();
		extractionRunnable = new ExtractionRunnable(this);
	}

	/**
	 * Asks CoreController to update the last-seen record with a ParseCallback and returns true;
	 * returns false without doing so while a session is active or the autosave task is busy.
	 */
	private boolean scheduleAutosave() {
		if (session.isSessionActive()) {
			return false;
		}

		if (!autosaveTask.isIdle()) {
			return false;
		}

		Log.i(TAG, "Autosave scheduled.");

		CoreController.getInstance().updateLastSeen(session, new ParseCallback(this));
		return true;
	}

	/**
	 * Wraps the request handler first in LocationAwareTest and then in WarmUpTest, so calls on the
	 * returned executor reach WarmUpTest first.
	 */
	final TestExecutor createTestExecutor() {
		GsmRequestHandler h = new GsmRequestHandler(this, new ResultSink());
		return new WarmUpTest(new LocationAwareTest(h));
	}

	final Task createMeasureTask() {
		return new DataTaskBridge(this);
	}

	/**
	 * Does nothing unless notificationShown is true; otherwise posts or replaces the notification
	 * under NOTIFICATION_ID.
	 */
	void showNotification(int string_id) {
		if (!notificationShown) {
			return;
		}

		Notification notification = buildNotification(string_id);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Tags the intent with the test's type and sends it through LocalBroadcastManager, so only
	 * receivers in this process get it.
	 */
	private void sendTestBroadcast(Intent intent, TestResult test) {
		intent.putExtra("testType", test.getTestType());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	void logMessage(String info) {
		Log.d(TAG, info);
	}

	void broadcastTestStart(TestResult ts) {
		broadcastTestEvent(ts, "pl.rendator.sdk.test.START");
	}

	/**
	 * Drops calls less than 1000 ms after the last sent one; with the last broadcast at 10,000 ms,
	 * a call at 10,600 is dropped and one at 11,000 is sent.
	 */
	void broadcastProgress(TestResult ts, int i) {
		long date = new Date().getTime();

		if (date - lastProgressTime < 1000) {
			return;
		}

		lastProgressTime = date;
		Intent ev = new Intent("pl.rendator.sdk.test.PROGRESS");
		ev.putExtra("progress", i);
		sendTestBroadcast(ev, ts);
	}

	private void broadcastTestEvent(TestResult ts, String action) {
		sendTestBroadcast(new Intent(action), ts);
	}

	/**
	 * Returns silently if measureTask is busy; otherwise builds a measurement record from the
	 * session and an export job given the app's files directory, and starts the task with the
	 * listener.
	 */
	private void startMeasurement(TaskListener l) {
		if (!measureTask.isIdle()) {
			return;
		}

		MeasurementRecord msmt = ParseHelper.createMeasurementRecord(session);
		ExportJob job = new ExportJob(msmt, session, getFilesDir());
		measureTask.start(job, l);
	}

	/**
	 * Records the given cell location, or the telephony manager's current one when null, and
	 * returns true. On a SecurityException it records an empty CellInfo, fires PERMISSION_ERROR
	 * and returns false; outside RUNNING substates that trigger is only logged as unhandled.
	 */
	boolean recordCellLocation(CellLocation ci) {
		try {
			if (ci == null) {
				ci = telephonyManager.getCellLocation();
			}
			CoreController.getInstance().recordCellInfo(CellInfo.fromCellLocation(ci));
			return true;
		} catch (SecurityException e) {
			logMessage("Security exception");
			CoreController.getInstance().recordCellInfo(CellInfo.create());
			stateMachine.fire(StateEvent.PERMISSION_ERROR);
		}

		return false;
	}

	/**
	 * Builds an ongoing notification using the string as both title and text; when the app
	 * supplies an activity class, tapping it launches that activity as a launcher entry.
	 */
	Notification buildNotification(int string_id) {
		AppResourceIds ids = CoreController.getInstance().getAppResourceIds();
		CharSequence text = getText(string_id);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setContentTitle(text)
				.setContentText(text)
				.setSmallIcon(ids.getNotificationIcon())
				.setOngoing(true);

		if (ids.getNotificationActivity() != null) {
			// Creates an Intent for the Activity
			Intent notifyIntent =
					new Intent(this, ids.getNotificationActivity());
			// Sets the Activity to start in a new, empty task
			notifyIntent.setAction(Intent.ACTION_MAIN);
			notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			// Creates the PendingIntent
			PendingIntent notifyPendingIntent =
					PendingIntent.getActivity(
							this,
							0,
							notifyIntent,
							2
					);

			builder.setContentIntent(notifyPendingIntent);
		}

		return builder.build();
	}

	void broadcastTestEnd(TestResult ts) {
		broadcastTestEvent(ts, "pl.rendator.sdk.test.END");
	}

	void broadcastTestDone(TestResult ts) {
		broadcastTestEvent(ts, "pl.rendator.sdk.tests.DONE");
	}

	void broadcastNewGsmData(long date) {
		Intent ev = new Intent("newGsmData");
		ev.putExtra("date", date);
		LocalBroadcastManager.getInstance(this).sendBroadcast(ev);
	}

	final void broadcastNewGsmSignal(long date) {
		Intent ev = new Intent("newGsmSignal");
		ev.putExtra("date", date);
		LocalBroadcastManager.getInstance(this).sendBroadcast(ev);
	}

	/**
	 * Posts the dormant runnable to run after 300,000 ms (five minutes).
	 */
	private void scheduleIdleTimeout() {
		timerHandler.postDelayed(idleTimeoutRunnable, 300000);
	}

	final void cancelIdleTimeout() {
		timerHandler.removeCallbacks(idleTimeoutRunnable);
	}

	/**
	 * In LOW, restarts the five-minute idle timer; removing it first keeps a single pending timer.
	 * In DORMANT, fires DORMANT_OFF to return to LOW. Other states are left alone.
	 */
	final void updatePowerMode() {
		switch (stateMachine.getState()) {
			case LOW:
				cancelIdleTimeout();
				scheduleIdleTimeout();
				break;
			case DORMANT:
				stateMachine.fire(StateEvent.DORMANT_OFF);
				break;
			default:
		}
	}

	/**
	 * Records a NetworkState built from telephony, current connectivity and Wi-Fi info, service
	 * state and APN; on a SecurityException it records an empty state, fires PERMISSION_ERROR and
	 * returns false.
	 */
	final boolean recordWifiInfo() {
		try {
			CoreController.getInstance().recordNetworkInfo(
					NetworkState.from(telephonyManager, networkInfo, wifiManager.getConnectionInfo(), serviceState, apn)
			);
			return true;
		} catch (SecurityException e) {
			logMessage("Security exception");
			CoreController.getInstance().recordNetworkInfo(NetworkState.empty());
			stateMachine.fire(StateEvent.PERMISSION_ERROR);
		}

		return false;
	}

	final void recordDeviceState() {
		CoreController.getInstance().recordDeviceState(createDeviceState());
	}

	private DeviceState createDeviceState() {
		return DeviceState.of(powerOn, wifiEnabled);
	}

	/**
	 * Reads the sticky battery broadcast by registering a null receiver; EXTRA_PLUGGED above zero
	 * means a power source is attached, and a missing extra gives -1, read as unplugged.
	 */
	final boolean isPluggedIn() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = registerReceiver(null, ifilter);

		// Are we charging?
		int charging = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		return charging > 0;
	}

	/**
	 * Fresh means a signal younger than 15,000 ms and a last location whose created and fix times
	 * are both within 300,000 ms. For example, a 10 s old signal with a 6 minute old location
	 * returns false with the position message.
	 */
	final boolean isDataFresh() {
		String info;
		long date = new Date().getTime();

		if (date - lastSignalTime >= SIGNAL_STALE_TIMEOUT) {
			info = "Signal strength stale - extraction discarded";
		} else {
			LocationFix loc = session.getLastLocation();

			if ((loc != null)
					&& ((date - loc.getCreatedAt()) <= 300000)
					&& ((date - loc.getTime()) <= 300000)) {
				return true;
			}

			info = "Position stale - extraction discarded";
		}

		logMessage(info);
		return false;
	}

	/**
	 * Posts updateRunnable after 1000 ms and records when it was scheduled; nothing more is posted
	 * while updateScheduled stays true.
	 */
	final void scheduleUpdate() {
		if (updateScheduled) {
			return;
		}

		logMessage("Scheduling update...");
		updateScheduled = true;
		scheduledAt = System.currentTimeMillis();
		updateHandler.postDelayed(updateRunnable, 1000);
	}

	/**
	 * Extracts only while active and pendingUpdate are both set and the distance rule passes:
	 * checkDistance off, either location missing, or a move since lastLocation of at least
	 * minDistance. With minDistance 100, a move of 80 m waits.
	 */
	final void updateIfNeeded() {
		if (!active) {
			return;
		}

		LocationFix p = session.getLastLocation();
		boolean extract = !checkDistance || lastLocation == null || p == null
				|| (lastLocation.distanceTo(p) >= minDistance);

		if (extract && pendingUpdate) {
			runExtraction();
		}
	}

	/**
	 * Starts the test executor only if it is idle. remainingCount drops only when countOnSuccess is
	 * set and start() returned true; otherwise extractions go on until the countdown is cancelled.
	 */
	private void runExtraction() {
		if (session == null) {
			return;
		}

		TestExecutor m = session.getTestExecutor();
		if (m == null) {
			return;
		}

		// Clearing pendingUpdate stops updateIfNeeded from starting another extraction until the
		// flag is set again.
		active = true;
		pendingUpdate = false;

		if (m.isIdle()) {
			TemplateBuilder tsf = session.getTemplateBuilder();
			// Starts the latency config when useBestEstimate is set, else the full test suite; the
			// null listener means no task events come back here.
			if (m.start(useBestEstimate
					? tsf.createLatencyConfig(session)
					: tsf.buildTestSuite(session), null) && countOnSuccess) {
				remainingCount -= 1;
			}
		}

		// Example: defaultCount 3 with countOnSuccess on needs three accepted starts to reach
		// zero, then active turns false and nothing is reposted. A busy executor still reposts
		// without counting.
		if (remainingCount > 0) {
			extractionHandler.postDelayed(extractionRunnable, interval);
		} else {
			active = false;
		}
	}

	/**
	 * Skips when the writer status is at most 1000 and the last export is within four hours
	 * (14,400,000 ms). Otherwise calls startMeasurement and returns true, even when a busy
	 * measureTask makes that call do nothing.
	 */
	final boolean startMeasurementIfNeeded() {
		long date = new Date().getTime();

		if ((session.getMeasurementWriter().getStatus() <= 1000)
				&& (date - session.getExportDate()) <= 4 * 3600 * 1000) {
			return false;
		}

		startMeasurement(null);
		return true;
	}

	/**
	 * Autosaves only with no active session, an uploader status above zero and more than 15
	 * minutes (900,000 ms) since the last autosave; the result is then scheduleAutosave's.
	 */
	final boolean shouldAutosave() {
		if (session.isSessionActive()) {
			return false;
		}

		if (!hasSignals()) {
			return false;
		}

		long date = new Date().getTime();

		if (date - session.getAutoSaveDate() <= 15 * 60 * 1000) {
			return false;
		}

		return scheduleAutosave();
	}

	private boolean hasSignals() {
		return session.getMeasurementUploader().getStatus() > 0;
	}

	/**
	 * Events not allowed in the current state go to ServiceStateLogger instead of raising the
	 * library's default exception.
	 */
	public StateMachine<RunState, StateEvent> createStateMachine() {
		StateMachineConfig<RunState, StateEvent> b = new StateMachineConfig<RunState, StateEvent>();
		// The machine starts in NEW, and only START leaves it.
		b.configure(RunState.NEW).permit(StateEvent.START, RunState.STARTING);

		b.configure(RunState.STARTING)
				.onEntry(startingAction)
				.permitDynamic(StateEvent.DONE, doneAction)
				.permit(StateEvent.EXIT, RunState.STARTING_TO_EXIT);
		// EXIT during start-up moves here without rerunning startingAction, since this is a
		// substate of STARTING; its own DONE rule wins over the parent's, so finishing start-up
		// leads to EXITING.
		b.configure(RunState.STARTING_TO_EXIT)
				.substateOf(RunState.STARTING)
				.permit(StateEvent.DONE, RunState.EXITING);

		// RUNNING serves as a superstate; its EXIT, FORCE_HIGH_ON, UI_ON and PERMISSION_ERROR
		// rules apply in each substate unless that substate overrides them.
		b.configure(RunState.RUNNING)
				.permit(StateEvent.EXIT, RunState.EXITING)
				.permit(StateEvent.FORCE_HIGH_ON, RunState.HIGH_FORCED)
				.permit(StateEvent.UI_ON, RunState.HIGH_UI)
				.permit(StateEvent.PERMISSION_ERROR, RunState.WAITING_FOR_PERMISSION);

		b.configure(RunState.HIGH)
				.substateOf(RunState.RUNNING)
				.onEntry(highAction)
				.permit(StateEvent.POWER_OFF, RunState.HIGH_TO_LOW);

		// Pending switch to low power, whose entry and exit run modeEntryAction and
		// modeExitAction, the same pair LOW_TO_HIGH uses; POWER_ON before DONE_MODE_TIMER returns
		// to HIGH.
		b.configure(RunState.HIGH_TO_LOW)
				.substateOf(RunState.HIGH)
				.onEntry(modeEntryAction)
				.onExit(modeExitAction)
				.permit(StateEvent.POWER_ON, RunState.HIGH)
				.permit(StateEvent.DONE_MODE_TIMER, RunState.LOW);

		// Leaving LOW for a state outside it runs lowRecoveryAction; LOW_TO_HIGH is a substate, so
		// entering it does not.
		b.configure(RunState.LOW)
				.substateOf(RunState.RUNNING)
				.onEntry(lowAction)
				.onExit(lowRecoveryAction)
				.permit(StateEvent.POWER_ON, RunState.LOW_TO_HIGH)
				.permit(StateEvent.DORMANT_ON, RunState.DORMANT);
		// Ignoring DORMANT_ON, which LOW would accept, keeps it from interrupting the pending
		// switch to HIGH.
		b.configure(RunState.LOW_TO_HIGH)
				.substateOf(RunState.LOW)
				.onEntry(modeEntryAction)
				.onExit(modeExitAction)
				.permit(StateEvent.POWER_OFF, RunState.LOW)
				.permit(StateEvent.DONE_MODE_TIMER, RunState.HIGH)
				.ignore(StateEvent.DORMANT_ON);

		b.configure(RunState.DORMANT)
				.substateOf(RunState.RUNNING)
				.onEntry(dormantAction)
				.permit(StateEvent.DORMANT_OFF, RunState.LOW)
				.permit(StateEvent.POWER_ON, RunState.LOW_TO_HIGH);

		// Forced and UI-driven high modes ignore POWER_OFF, so that event does not start
		// HIGH_TO_LOW; leaving them lets doneAction pick the next state.
		b.configure(RunState.HIGH_FORCED)
				.substateOf(RunState.HIGH)
				.permitDynamic(StateEvent.FORCE_HIGH_OFF, doneAction)
				.ignore(StateEvent.POWER_OFF);
		b.configure(RunState.HIGH_UI)
				.substateOf(RunState.HIGH)
				.permitDynamic(StateEvent.UI_OFF, doneAction)
				.ignore(StateEvent.POWER_OFF)
				.ignore(StateEvent.FORCE_HIGH_ON);

		// Reached from any RUNNING substate on PERMISSION_ERROR; a later START, such as from the
		// next onStartCommand, lets doneAction choose where to resume.
		b.configure(RunState.WAITING_FOR_PERMISSION)
				.onEntry(waitingAction)
				.permitDynamic(StateEvent.START, doneAction)
				.permit(StateEvent.EXIT, RunState.EXITING);
		// EXITING has no outgoing rules, so any later event is logged as unhandled.
		b.configure(RunState.EXITING).onEntry(exitingAction);

		final StateMachine<RunState, StateEvent> m = new StateMachine<RunState, StateEvent>(RunState.NEW, b);

		// Set up logging.
		m.onUnhandledTrigger(new ServiceStateLogger(this));
		// DEBUG is a constant true, so every transition is traced.
		if (DEBUG) {
			m.setTrace(new DebugLogger(this));
		}

		return m;
	}

	/**
	 * Sets the time interval between automatic extractions.
	 *
	 * @param interval The time interval in milliseconds.
	 */
	public void setInterval(long interval) {
		// Ignored while a countdown is active; values below 15,000 ms are raised, so 5,000 becomes
		// 15,000.
		if (active) {
			return;
		}

		this.interval = Math.max(15000, interval);
	}

	/**
	 * UI_ON from a RUNNING substate enters HIGH_UI; UI_OFF is handled only in HIGH_UI and is
	 * logged as unhandled elsewhere.
	 */
	public void setUiVisible(boolean visible) {
		if (visible) {
			uiVisible = true;
			stateMachine.fire(StateEvent.UI_ON);
		} else {
			uiVisible = false;
			stateMachine.fire(StateEvent.UI_OFF);
		}
	}

	Task createAutosaveTask() {
		return new ExportTaskBridge(this);
	}

	/**
	 * Sets the number of extractions after which to stop automatically.
	 *
	 * @param count The maximum number of unsuccessful extractions.
	 */
	public void setDefaultCount(long count) {
		// Ignored while active; counts below one become one.
		if (active) {
			return;
		}

		this.defaultCount = Math.max(1, count);
	}

	/**
	 * Switches the extraction counter on or off. When off, extractions are not counted and run
	 * until the countdown is cancelled.
	 *
	 * @param countOnSuccess Whether to count successful extractions.
	 */
	public void setCountOnSuccess(boolean countOnSuccess) {
		if (active) {
			return;
		}

		this.countOnSuccess = countOnSuccess;
	}

	/**
	 * Starts the automated extractions.
	 */
	public void startCountdown() {
		// Copies defaultCount into remainingCount and may extract at once through updateIfNeeded
		// if the distance rule passes.
		if (active) {
			return;
		}

		remainingCount = defaultCount;
		active = true;
		pendingUpdate = true;
		updateIfNeeded();
	}

	/**
	 * Sets the minimum distance between two successive extractions.
	 *
	 * @param distance The minimum distance in meters.
	 */
	public void setMinDistance(long distance) {
		if (active) {
			return;
		}

		// Ignored while active; zero or negative distances become one meter.
		minDistance = Math.max(1, distance);
	}

	/**
	 * Disable distance check (automatic extraction at defined interval).
	 *
	 * @param value True to enable distance check.
	 */
	public void setCheckDistance(boolean value) {
		if (active) {
			return;
		}

		this.checkDistance = value;
	}

	/**
	 * If set, we will use best estimate algorithm for getting latency from multiple measurements.
	 *
	 * @param value True to enable estimator.
	 */
	public void setUseBestEstimate(boolean value) {
		// Unlike the other setters this one is not blocked while active, so it changes the next
		// extraction of a running countdown.
		this.useBestEstimate = value;
	}

	/**
	 * Returns true if the system is currently collecting data. The extraction stops when the
	 * counter reaches zero.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Cancels the countdown and stops extractions.
	 */
	public void cancelCountdown() {
		// Removes only the pending repeat; a test the executor has already started keeps running.
		extractionHandler.removeCallbacks(extractionRunnable);
		active = false;
	}

	/**
	 * Returns the time interval between successive extractions.
	 */
	public long getInterval() {
		return interval;
	}

	/**
	 * Whether the counter is decremented on each successful extraction; if not, nothing is counted.
	 */
	public boolean isCountOnSuccess() {
		return countOnSuccess;
	}

	/**
	 * Returns the number of extractions, after which to stop. It is decremented on each successful
	 * extraction while counting is on, and stays as it is while counting is off.
	 */
	public long getCount() {
		// Gives the countdown's remaining value while active and the configured default otherwise.
		if (active) {
			return remainingCount;
		}

		return defaultCount;
	}

	/**
	 * Returns if we check distance.
	 */
	public boolean isCheckDistance() {
		return checkDistance;
	}

	/**
	 * Returns if best estimate is used.
	 */
	public boolean isUseBestEstimate() {
		return useBestEstimate;
	}

	/**
	 * Returns the minimum distance between extractions.
	 */
	public long getMinDistance() {
		return minDistance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Creates the state machine and system managers, then sets the countdown defaults: 60,000 ms
	 * interval, distance check on at 100 m, count 100 and no decrement on success.
	 */
	@Override
	public void onCreate() {
		stateMachine = createStateMachine();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		started = true;
		updateScheduled = false;
		// Starting from now gives isDataFresh a 15 s window before the first signal arrives.
		lastSignalTime = new Date().getTime();
		positionTracker = new LocationController(this, new ServiceStateListener(this));
		startupTask = null;
		active = false;
		interval = 60 * 1000;
		checkDistance = true;
		useBestEstimate = false;
		minDistance = 100;
		countOnSuccess = false;
		defaultCount = 100;
		lastLocation = null;
		paused = false;
		wifiEnabled = false;
		muted = false;
		uiVisible = false;
		powerOn = true;

		// Reports a screen view named GsmService to the app analytics tracker.
		Tracker t = Bootstrap.getTracker(this, TrackerType.APP_TRACKER);

		// Set screen name.
		t.setScreenName("GsmService");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		showNotification(AppResourceIds.gsmServiceStartedRes);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "Received start id " + startId + ": " + intent);
		// Each start command fires START, which moves the machine only from NEW or
		// WAITING_FOR_PERMISSION and is logged as unhandled elsewhere.
		stateMachine.fire(StateEvent.START);
		return START_STICKY; // run until explicitly stopped.
	}

	@Override
	public void onDestroy() {
		// EXIT leads to EXITING from RUNNING or WAITING_FOR_PERMISSION, or to STARTING_TO_EXIT
		// during start-up; in NEW it is only logged.
		stateMachine.fire(StateEvent.EXIT);
	}
}
