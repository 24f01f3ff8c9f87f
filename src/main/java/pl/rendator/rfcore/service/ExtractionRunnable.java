/*
 * When run, marks an update as pending on the service first, then calls updateIfNeeded so it can
 * act on that flag.
 */
package pl.rendator.rfcore.service;

class ExtractionRunnable implements Runnable {
	final GsmService service;

	ExtractionRunnable(GsmService target) {
		this.service = target;
	}

	@Override
	public void run() {
		this.service.pendingUpdate = true;
		this.service.updateIfNeeded();
	}
}
