/*
 * When run, starts a MeasurementTask from the session's signal snapshot if the data is fresh, or
 * otherwise only broadcasts a signal update; both use scheduledAt as the timestamp, and
 * updateScheduled is cleared in either case.
 */
package pl.rendator.rfcore.service;

import pl.rendator.rfcore.cell.Report;

class MeasureRunnable implements Runnable {
	final GsmService service;

	MeasureRunnable(GsmService target) {
		this.service = target;
	}

	@Override
	public void run() {
		if (this.service.isDataFresh()) {
			Report measurement = this.service.session
					.getSignalSnapshot();
			new MeasurementTask(this.service, this.service.scheduledAt,
					measurement.getLocation(), measurement.getCell(),
					measurement.getSignal(), measurement.getNetwork(),
					measurement.getSystem()).execute(new Void[0]);
		} else {
			this.service.broadcastNewGsmSignal(this.service.scheduledAt);
		}
		this.service.updateScheduled = false;
	}
}
