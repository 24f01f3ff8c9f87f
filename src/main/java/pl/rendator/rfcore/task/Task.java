package pl.rendator.rfcore.task;

public interface Task {
	/// Returns true if the task has not been started.
	boolean isIdle();

	/// Starts the task (if not started already). The listener will be notified
	/// when the run finishes or fails.
	boolean start(Object l, TaskListener tl);

	/// Returns true if the task is running.
	boolean isRunning();

	/// Stops the task. This should also result in a notification if the task was
	/// already started.
	void stop();
}
