/*
 * Receives task events for database export jobs, does the service-side work for start and finish,
 * then passes every event on to an optional delegate. On start it hands the session to the
 * controller and sends a local START broadcast. On finish it saves the export date, sends an END
 * broadcast and logs a warning if the job did not succeed.
 */
package pl.rendator.rfcore.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.database.ExportJob;
import pl.rendator.rfcore.task.TaskEvent;
import pl.rendator.rfcore.task.TaskListener;
import pl.rendator.rfcore.task.TimedTask;

class DataTaskListener implements TaskListener {
	DataTaskListener(DataTaskBridge dataTaskBridge, TaskListener handler) {
		this.parent = dataTaskBridge;
		this.delegate = handler;
	}

	final DataTaskBridge parent;
	final TaskListener delegate;

	public void onStarted(ExportJob job) {
		CoreController.getInstance().onSessionUpdated(parent.service.session);
		Intent autosaveBroadcast = new Intent("pl.rendator.sdk.databaseExport.START");
		LocalBroadcastManager.getInstance(parent.service).sendBroadcast(autosaveBroadcast);
	}

	public void onProgressTick(ExportJob task, int progress) {
	}

	@Override
	public void onEvent(TaskEvent event, Object task) {
		// A task that is not an ExportJob makes this cast throw ClassCastException.
		dispatch(event, (ExportJob) task);
	}

	public void dispatch(TaskEvent event, ExportJob task) {
		switch (event) {
			case STARTED:
				onStarted(task);
				break;
			case PROGRESS:
				onProgressTick(task, parent.getProgress(task));
				break;
			case FINISHED:
				onFinished(task);
				break;
		}
		// The delegate may be null. When set, it gets every event after the local handling,
		// including events the switch does not handle.
		if (delegate != null)
			delegate.onEvent(event, task);
	}

	public void onFinished(ExportJob job) {
		CoreController.getInstance().saveExportDate(parent.service.session);
		Intent autosaveBroadcast = new Intent("pl.rendator.sdk.databaseExport.END");
		LocalBroadcastManager.getInstance(parent.service).sendBroadcast(autosaveBroadcast);

		if (!job.isSuccess())
			Log.w(TimedTask.TAG, "Export from database failed");
	}

}
