/*
 * Starts export tasks for ExportResult objects with an ExportTaskListener wrapped around the
 * caller's handler; start casts the task, and run calls super.start so the override is not entered
 * again.
 */
package pl.rendator.rfcore.service;

import pl.rendator.rfcore.ExportResult;
import pl.rendator.rfcore.ExportTask;
import pl.rendator.rfcore.task.TaskListener;

class ExportTaskBridge extends ExportTask {
	final GsmService service;

	ExportTaskBridge(GsmService service) {
		this.service = service;
	}

	@Override
	public boolean start(Object task, TaskListener handler) {
		return run((ExportResult) task, handler);
	}

	public boolean run(ExportResult task, TaskListener handler) {
		return super.start(task, new ExportTaskListener(this, handler));
	}

}
