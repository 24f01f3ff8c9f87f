/*
 * A state-machine action that tears the service down: it cancels the notification, stops tests,
 * stops telephony and location updates, unregisters the receivers registered by StartupTask,
 * releases the wake lock, closes the data store, shows a toast and asks CoreController to exit.
 */
package pl.rendator.rfcore.service;

import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.widget.Toast;

import com.github.oxo42.stateless4j.delegates.Action;

import pl.rendator.AppResourceIds;
import pl.rendator.rfcore.CoreController;

class ServiceShutdown implements Action {
	final GsmService service;

	ServiceShutdown(GsmService target) {
		this.service = target;
	}

	@Override
	public void doIt() {
		if (this.service.notificationManager != null) {
			this.service.notificationManager.cancel(GsmService.NOTIFICATION_ID);
		}
		if (this.service.session.getTestExecutor() != null) {
			this.service.session.getTestExecutor().stop();
		}

		// LISTEN_NONE stops all callbacks to phoneStateListener.
		this.service.telephonyManager.listen(this.service.phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		if (this.service.positionTracker != null) {
			this.service.positionTracker.stop();
		}

		// The GPS receiver was registered with LocalBroadcastManager, so it has to be unregistered
		// there and not through the service context.
		if (this.service.gpsReceiver != null) {
			LocalBroadcastManager.getInstance(this.service).unregisterReceiver(
					this.service.gpsReceiver);
		}

		if (this.service.wifiReceiver != null) {
			this.service.unregisterReceiver(this.service.wifiReceiver);
		}

		if (this.service.powerReceiver != null) {
			this.service.unregisterReceiver(this.service.powerReceiver);
		}

		if (this.service.screenReceiver != null) {
			this.service.unregisterReceiver(this.service.screenReceiver);
		}

		if (this.service.wakeLock != null) {
			this.service.wakeLock.release();
			this.service.wakeLock = null;
		}

		if (this.service.session.getDataStore() != null) {
			this.service.session.getDataStore().close();
		}

		Toast.makeText(this.service, AppResourceIds.gsmServiceStoppedRes, Toast.LENGTH_SHORT)
				.show();
		// Exit is requested last, after every resource above has been released.
		CoreController.getInstance().clearKeepAliveAndExit();
	}
}
