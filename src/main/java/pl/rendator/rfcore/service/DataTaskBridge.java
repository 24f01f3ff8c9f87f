/*
 * Starts export jobs through the measurement exporter with a DataTaskListener wrapped around the
 * caller's handler, so service-side hooks run before the handler sees an event.
 */
package pl.rendator.rfcore.service;

import pl.rendator.rfcore.database.ExportJob;
import pl.rendator.rfcore.database.MeasurementExporter;
import pl.rendator.rfcore.task.TaskListener;

class DataTaskBridge extends MeasurementExporter {
	final GsmService service;

	DataTaskBridge(GsmService service) {
		this.service = service;
	}

	@Override
	public boolean start(Object task, TaskListener handler) {
		return run((ExportJob) task, handler);
	}

	public boolean run(ExportJob task, TaskListener handler) {
		// Calls super.start rather than start, so the overriding start method is not entered
		// again.
		return super.start(task, new DataTaskListener(this, handler));
	}

}
