/*
 * A state-machine action that switches the position tracker to HIGH priority, updates the
 * notification, and makes sure a partial wake lock is held.
 */
package pl.rendator.rfcore.service;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.github.oxo42.stateless4j.delegates.Action;

import pl.rendator.AppResourceIds;
import pl.rendator.rfcore.location.LocationPriority;

class HighAccuracyEnabler implements Action {
	final GsmService service;

	HighAccuracyEnabler(GsmService target) {
		this.service = target;
	}

	@Override
	public void doIt() {
		Log.i(GsmService.TAG, "Setting accuracy to high");
		this.service.positionTracker.setPriority(LocationPriority.HIGH);
		this.service.showNotification(AppResourceIds.gsmServiceHighAccuracyRes);
		// The wake lock is created lazily and then reused; LowAccuracyEnabler releases it and sets
		// the field back to null.
		if (this.service.wakeLock == null) {
			PowerManager powerManager = (PowerManager) this.service
					.getSystemService(Context.POWER_SERVICE);
			this.service.wakeLock = powerManager
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							"GsmServiceWakeLogTag");
		}
		// Wake locks are reference-counted by default, so this check keeps a repeated entry from
		// stacking acquisitions that one release would not undo.
		if (!this.service.wakeLock.isHeld()) {
			this.service.wakeLock.acquire();
		}
	}
}
