package pl.rendator.rfcore.task;

/**
 * Forwards every Task call to the wrapped task. Subclasses override the calls whose behavior they
 * change. T is the type of the objects that the task runs.
 */
public abstract class TaskWrapper<T> implements Task {
	private Task inner;

	public TaskWrapper(Task task) {
		inner = task;
	}

	@Override
	public boolean isIdle() {
		return inner.isIdle();
	}

	@Override
	public boolean start(Object l, pl.rendator.rfcore.task.TaskListener tl) {
		return inner.start(l, tl);
	}

	@Override
	public boolean isRunning() {
		return inner.isRunning();
	}

	@Override
	public void stop() {
		inner.stop();
	}

	/**
	 * Gives access to the wrapped task, for example to reach its concrete type.
	 */
	public Task getDelegate() {
		return inner;
	}
}
