/*
 * Work-thread body for a TimedTask: sets default Android thread priority, then runs execute on the
 * target.
 */
package pl.rendator.rfcore.task;

import android.os.Process;

class ExecuteRunnable implements Runnable {
	final TimedTask owner;
	final Object target;

	ExecuteRunnable(TimedTask owner, Object target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		owner.execute(target);
	}
}
