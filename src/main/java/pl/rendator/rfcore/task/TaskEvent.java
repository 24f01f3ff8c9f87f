package pl.rendator.rfcore.task;

/**
 * TimedTask always sends FINISHED, then DONE, from finish(). It also sends DONE when stop() ends a
 * run.
 */
public enum TaskEvent {
	/// Task started running.
	STARTED,
	/// Task made some progress.
	PROGRESS,
	/// Task finished (with success).
	FINISHED,
	/// Task finished or failed. Detailed information should be provided somehow (for instance as
	/// method parameters or class fields named appropriately).
	DONE
}
