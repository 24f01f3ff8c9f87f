/*
 * Handles location broadcasts by comparing the tracker's newest fix with the session's last one
 * and dropping it if latitude, longitude and accuracy all match. Otherwise the fix is recorded
 * with CoreController, an update is scheduled and updateIfNeeded runs.
 */
package pl.rendator.rfcore.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.location.LocationFix;

class LocationReceiver extends BroadcastReceiver {
	final GsmService service;

	LocationReceiver(GsmService target) {
		this.service = target;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.service.logMessage("Location obtained");
		LocationFix locationOld = this.service.session
				.getLastLocation();
		LocationFix locationNew = this.service.positionTracker.getLastLocation();
		// A null old fix always counts as changed, so the first fix of a session is recorded.
		// Values are compared with exact equality, so any difference counts as a move.
		if ((locationOld != null)
				&& (locationOld.getLatitude() == locationNew.getLatitude())
				&& (locationOld.getLongitude() == locationNew.getLongitude())
				&& (locationOld.getAccuracy() == locationNew.getAccuracy())) {
			this.service.logMessage("Position not changed - update discarded");
		} else {
			CoreController.getInstance().recordLocation(locationNew);
			// While paused, scheduleUpdate runs under a screen-dim wake lock with
			// ACQUIRE_CAUSES_WAKEUP, which turns the screen on; the lock is released right after
			// the call.
			if (this.service.paused) {
				PowerManager powerManager = ((PowerManager) this.service
						.getSystemService(Context.POWER_SERVICE));
				PowerManager.WakeLock wakeLock = powerManager
						.newWakeLock(
								PowerManager.ACQUIRE_CAUSES_WAKEUP
										| PowerManager.SCREEN_DIM_WAKE_LOCK,
								"MyWakeLock");
				wakeLock.acquire();
				this.service.scheduleUpdate();
				wakeLock.release();
			} else {
				this.service.scheduleUpdate();
			}
			this.service.updateIfNeeded();
		}
	}
}
