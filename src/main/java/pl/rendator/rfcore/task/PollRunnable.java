/*
 * Loop-thread body for a TimedTask: drops to background priority, then runs its polling loop.
 */
package pl.rendator.rfcore.task;

import android.os.Process;

class PollRunnable implements Runnable {
	final TimedTask owner;

	PollRunnable(TimedTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		owner.runPollLoop();
	}
}
