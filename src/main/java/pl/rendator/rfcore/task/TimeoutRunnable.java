/*
 * Poll-thread body: at background priority, runs the owner's current target under the timeout the
 * owner computes for it.
 */
package pl.rendator.rfcore.task;

import android.os.Process;

class TimeoutRunnable implements Runnable {
	final TimedTask owner;

	TimeoutRunnable(TimedTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		owner.runWithTimeout(owner.target, owner.computeTimeout(owner.target));
	}
}
