/*
 * Callback receiving each task lifecycle event with the object the task runs.
 */
package pl.rendator.rfcore.task;

public interface TaskListener<T> {
	void onEvent(TaskEvent e, T o);
}
