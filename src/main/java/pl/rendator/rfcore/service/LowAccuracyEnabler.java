/*
 * A state-machine action that drops the tracker to LOW priority, updates the notification,
 * releases and forgets the wake lock taken by HighAccuracyEnabler, and starts the idle timeout.
 */
package pl.rendator.rfcore.service;

import android.util.Log;

import com.github.oxo42.stateless4j.delegates.Action;

import pl.rendator.AppResourceIds;
import pl.rendator.rfcore.location.LocationPriority;

class LowAccuracyEnabler implements Action {
	final GsmService service;

	LowAccuracyEnabler(GsmService target) {
		this.service = target;
	}

	@Override
	public void doIt() {
		Log.i(GsmService.TAG, "Setting accuracy to low");
		this.service.positionTracker
				.setPriority(LocationPriority.LOW);
		this.service.showNotification(AppResourceIds.gsmServiceLowPowerRes);
		// Setting the field to null makes HighAccuracyEnabler create a new lock on its next run.
		if (this.service.wakeLock != null) {
			if (this.service.wakeLock.isHeld()) {
				this.service.wakeLock.release();
			}
			this.service.wakeLock = null;
		}
		// go dormant after five minutes in low accuracy mode
		this.service.timerHandler.postDelayed(
				this.service.idleTimeoutRunnable, 300000L);
	}
}
