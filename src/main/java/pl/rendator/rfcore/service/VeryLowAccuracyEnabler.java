/*
 * A state-machine action that sets the tracker to VERY_LOW priority; unlike LowAccuracyEnabler it
 * leaves the notification, the wake lock and the idle timeout untouched.
 */
package pl.rendator.rfcore.service;

import android.util.Log;

import com.github.oxo42.stateless4j.delegates.Action;

import pl.rendator.rfcore.location.LocationPriority;

class VeryLowAccuracyEnabler implements Action {
	final GsmService service;

	VeryLowAccuracyEnabler(GsmService target) {
		this.service = target;
	}

	@Override
	public void doIt() {
		Log.i(GsmService.TAG, "Setting accuracy to very low");
		this.service.positionTracker
				.setPriority(LocationPriority.VERY_LOW);
	}
}
