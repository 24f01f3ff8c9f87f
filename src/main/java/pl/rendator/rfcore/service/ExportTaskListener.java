/*
 * Turns export task events into service-side effects, then forwards each event to an optional
 * delegate. Start marks the session busy in the controller and broadcasts START. Each progress
 * event broadcasts PROGRESS. Finish saves the autosave date and broadcasts END with a success
 * flag.
 */
package pl.rendator.rfcore.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.ExportResult;
import pl.rendator.rfcore.task.TaskEvent;
import pl.rendator.rfcore.task.TaskListener;

class ExportTaskListener implements TaskListener {
	ExportTaskListener(ExportTaskBridge exportTaskBridge, TaskListener handler) {
		this.parent = exportTaskBridge;
		this.delegate = handler;
	}

	final ExportTaskBridge parent;
	final TaskListener delegate;

	public void onStarted(ExportResult result) {
		CoreController.getInstance().markBusy(parent.service.session);
		Intent autosaveBroadcast = new Intent("pl.rendator.sdk.export.START");
		LocalBroadcastManager.getInstance(parent.service).sendBroadcast(autosaveBroadcast);
	}

	public void onProgressTick(ExportResult result, int progress) {
		Intent autosaveBroadcast = new Intent("pl.rendator.sdk.export.PROGRESS");
		LocalBroadcastManager.getInstance(parent.service).sendBroadcast(autosaveBroadcast);
	}

	@Override
	public void onEvent(TaskEvent event, Object task) {
		// A task that is not an ExportResult makes this cast throw ClassCastException.
		dispatch(event, (ExportResult) task);
	}

	public void dispatch(TaskEvent event, ExportResult task) {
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
		// The delegate runs after the local handling, so by the time it is called the matching
		// broadcast has already been sent.
		if (delegate != null)
			delegate.onEvent(event, task);
	}

	/**
	 * Receivers read the outcome from the boolean extra "success"; the START and PROGRESS
	 * broadcasts carry no extras.
	 */
	public void onFinished(ExportResult task) {
		CoreController.getInstance().saveAutoSaveDate(parent.service.session);
		Intent autosaveBroadcast = new Intent("pl.rendator.sdk.export.END");
		autosaveBroadcast.putExtra("success", task.isSuccess());
		LocalBroadcastManager.getInstance(parent.service).sendBroadcast(autosaveBroadcast);
	}

}
