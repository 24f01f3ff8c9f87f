/*
 * Binder that carries the GsmService instance, which GsmServiceConnection casts to and reads to
 * reach the service directly.
 */
package pl.rendator.rfcore.service;

import android.os.Binder;

public class LocalBinder extends Binder {
	final GsmService service;

	public LocalBinder(GsmService target) {
		this.service = target;
	}

	public GsmService getService() {
		return this.service;
	}
}
