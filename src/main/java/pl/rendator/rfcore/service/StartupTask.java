/*
 * Starts the core in the background, then on the UI thread stores the returned AppState as the
 * session and wires up the data sources: telephony listening, local location broadcasts, and
 * connectivity, power and screen receivers. After optional foreground promotion and an initial
 * device-state record, it fires DONE on the state machine.
 */
package pl.rendator.rfcore.service;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;

import pl.rendator.AppResourceIds;
import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.CoreController;

class StartupTask extends AsyncTask<Void, Void, AppState> {
	final GsmService service;

	StartupTask(GsmService target) {
		this.service = target;
	}

	protected AppState doStartup(Void... parameters) {
		CoreController coreController = CoreController.getInstance();
		// CoreController.start runs off the UI thread and receives the service and the
		// TestExecutor it creates.
		return coreController.start(this.service,
				this.service.createTestExecutor());
	}

	protected void onStartupDone(AppState state) {
		// Several listeners registered below read service.session, so it is assigned before any of
		// them is registered.
		this.service.session = state;
		this.service.recordWifiInfo();
		this.service.recordCellLocation(null);

		// Subscribes phoneStateListener to service state, cell location, call state, data
		// connection and signal strength; ServiceShutdown cancels this with LISTEN_NONE.
		this.service.telephonyManager.listen(this.service.phoneStateListener,
				PhoneStateListener.LISTEN_SERVICE_STATE
						| PhoneStateListener.LISTEN_CELL_LOCATION
						| PhoneStateListener.LISTEN_CALL_STATE
						| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
						| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		CoreController.getInstance().recordLocation(
				this.service.positionTracker.getLastLocation());

		// Location updates arrive as the local broadcast newLocationData, not as a system
		// broadcast.
		LocalBroadcastManager.getInstance(this.service).registerReceiver(
				this.service.gpsReceiver, new IntentFilter("newLocationData"));

		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.service.registerReceiver(this.service.wifiReceiver,
				networkFilter);
		IntentFilter powerFilter = new IntentFilter();
		powerFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
		powerFilter
				.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
		this.service.registerReceiver(this.service.powerReceiver,
				powerFilter);
		IntentFilter interactivityFilter = new IntentFilter();
		interactivityFilter.addAction("android.intent.action.SCREEN_ON");
		interactivityFilter.addAction("android.intent.action.SCREEN_OFF");
		this.service.registerReceiver(this.service.screenReceiver,
				interactivityFilter);

		CoreController.getInstance().recordLocation(
				this.service.positionTracker.getLastLocation());
		// Foreground mode with the started notification is entered only if notificationShown is
		// set.
		if (this.service.notificationShown) {
			this.service.startForeground(
					GsmService.NOTIFICATION_ID,
					this.service
							.buildNotification(AppResourceIds.gsmServiceStartedRes));
		}
		// wifiEnabled starts from the current plug state, since PowerReceiver only changes it on
		// later connect or disconnect broadcasts.
		this.service.wifiEnabled = this.service.isPluggedIn();
		this.service.recordDeviceState();
		// DONE is fired last, after all listeners and receivers are in place.
		this.service.stateMachine.fire(StateEvent.DONE);

		super.onPostExecute(state);
	}

	@Override
	protected AppState doInBackground(Void[] parameters) {
		return doStartup(parameters);
	}

	@Override
	protected void onPostExecute(AppState state) {
		onStartupDone(state);
	}
}
