package pl.rendator.rfcore.task;

import android.util.Log;

import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import pl.rendator.rfcore.sync.Bootstrap;

/**
 * Executes a function until it completes within the given time limit.
 * 
 * This is intended to control progress of tests. Since it is hard to measure a particular thing
 * (like throughput or latency) we might start the measurement and check in set intervals if it
 * meets the goal. Once meeting it or reaching a timeout we can stop it and produce a test result.
 */
public abstract class TimedTask implements Task {
	public static final String TAG = "a";

	/**
	 * Set by start() and cleared by finish(); the worker threads read it without taking the lock.
	 */
	Object target;

	/**
	 * Guards only the idle check and the setting of running in start(); nothing else takes it.
	 */
	private Lock lock = new ReentrantLock();
	private TaskListener listener;

	// Worker thread periodically checks the progress and runs handlers.
	private Thread loopThread;
	// Runs the function and returns when it is complete.
	private Thread workThread;
	// Runs the test and returns when it completes or the timeout passes.
	private Thread pollThread;
	/**
	 * Volatile because it is written by the loop thread in finish() and read by callers on other
	 * threads.
	 */
	private volatile boolean running = false;
	/**
	 * Default 5 equals Thread.NORM_PRIORITY. It is applied to each new work thread and to the
	 * current one through setPriority().
	 */
	private int priority = 5;
	/**
	 * Reset to 0 at the start of each poll loop, so a progress value of 0 never produces a
	 * PROGRESS event.
	 */
	private int lastStatus;

	protected abstract void execute(Object l);

	protected abstract int computeTimeout(Object l);

	protected abstract int computeProgress(Object l);

	/**
	 * Runs on the poll thread. Waits up to timeout ms, measured from start, for execute() to
	 * return. On timeout it interrupts the work thread and drops the reference. A timeout of 0
	 * makes the first join wait with no limit. A negative one throws, and the outer catch logs it.
	 */
	void runWithTimeout(Object l, long timeout) {
		try {
			final long start = new Date().getTime();
			workThread = new Thread(new ExecuteRunnable(this, l));
			// Raises the group cap first, because setPriority clamps to the group maximum.
			workThread.getThreadGroup().setMaxPriority(Thread.MAX_PRIORITY);
			workThread.setPriority(priority);
			workThread.start();
			workThread.join(timeout);

			// Retried after an interrupt, so an interrupt cannot end the wait early.
			while (true) {
				try {
					while (workThread.isAlive()
							&& new Date().getTime() - start <= timeout) {
						// Waits in 5 s slices so the elapsed-time check is rechecked. Example:
						// with timeout 20000, it leaves once 20 s have passed since start even if
						// the thread is alive.
						workThread.join(5000);
					}
					break;
				} catch (InterruptedException i) {
					Log.e(TAG, "Ignore InterruptedException while waiting for the start thread to complete");
				}
			}

			// workThread is set to null only here, on timeout; stop() uses that null to stop
			// waiting.
			if (workThread.isAlive()) {
				Log.e(TAG, "Task is still running after " + timeout / 1000 + " seconds.");
				workThread.interrupt();
				workThread = null;
			}
		} catch (Throwable t) {
			Log.e(TAG, "error in executing the task. ", t);
		}
	}

	private void startLoopThread() {
		loopThread = new Thread(new PollRunnable(this));
		loopThread.getThreadGroup().setMaxPriority(Thread.MAX_PRIORITY);
		loopThread.setPriority(Thread.MIN_PRIORITY);
		loopThread.start();
	}

	/**
	 * Runs on the loop thread. Once a second it compares computeProgress() with the last value and
	 * fires PROGRESS only on a change. When the poll thread ends, it calls finish().
	 */
	final void runPollLoop() {
		// This run's target, read once: stop() may finish the run and clear the field meanwhile.
		final Object l = target;
		pollThread = new Thread(new TimeoutRunnable(this));
		pollThread.getThreadGroup().setMaxPriority(Thread.MAX_PRIORITY);
		pollThread.setPriority(Thread.MIN_PRIORITY);
		lastStatus = 0;
		pollThread.start();

		// Wait for it to complete.
		for (;;) {
			try {
				pollThread.join(1000);

				if (!pollThread.isAlive()) {
					break;
				}
			} catch (InterruptedException i) {
				Log.e(TAG, Bootstrap.getErrorMessage(i));
			}

			// Progress is still sampled after an interrupted join.
			int status = computeProgress(l);
			if (lastStatus != status) {
				lastStatus = status;
				onProgress(l);
			}
		}

		finish(l);
	}

	private void onStarted(Object l) {
		notifyStarted(l);
	}

	private void onProgress(Object l) {
		notifyProgress(l);
	}

	/**
	 * Stored for work threads created later and applied at once to a live one.
	 */
	protected void setPriority(int p) {
		priority = p;
		Thread t = workThread;
		if (t != null) {
			t.setPriority(p);
		}
	}

	@Override
	public final boolean isIdle() {
		return !running;
	}

	@Override
	public boolean start(Object l, TaskListener tl) {
		// A concurrent start() fails at once instead of blocking.
		if (!lock.tryLock()) {
			return false;
		}

		try {
			if (!isIdle() || !canStart(l)) {
				return false;
			} else {
				running = true;
			}
		} finally {
			lock.unlock();
		}

		// Assigned before startLoopThread(). Thread.start() makes these writes visible to the new
		// threads.
		this.target = l;
		this.listener = tl;

		// STARTED is delivered on the caller's thread, before any worker thread exists.
		onStarted(l);
		startLoopThread();
		return true;
	}

	@Override
	public final boolean isRunning() {
		return running;
	}

	@Override
	public void stop() {
		if (!running) {
			return;
		}

		for (;;) {
			Thread t = workThread;
			if (t == null) {
				break;
			}
			try {
				if (t.isAlive()) {
					t.join(100);
				} else {
					break;
				}
			} catch (InterruptedException i) {
				Log.e(TAG, "Ignore InterruptedException while waiting for the start thread to finish");
			}
		}

		finish(target);
	}

	protected boolean canStart(Object o) {
		return true;
	}

	protected void notifyStarted(Object o) {
		TaskListener tl = listener;
		if (tl != null) {
			tl.onEvent(TaskEvent.STARTED, o);
		}
	}

	protected void notifyProgress(Object o) {
		TaskListener tl = listener;
		if (tl != null) {
			tl.onEvent(TaskEvent.PROGRESS, o);
		}
	}

	protected void notifyFinished(Object o) {
		TaskListener tl = listener;
		if (tl != null) {
			tl.onEvent(TaskEvent.FINISHED, o);
		}
	}

	/**
	 * Returns early once running is false or another run has started, so of a finish from stop()
	 * and one from the loop thread only the first notifies. FINISHED is always sent before DONE.
	 */
	protected synchronized void finish(Object o) {
		if (!running || o != target) {
			return;
		}

		notifyFinished(o);
		// Listener and target are cleared and running is set false before DONE, so a DONE handler
		// can start the task again.
		TaskListener tl = listener;
		listener = null;
		target = null;
		running = false;

		if (tl != null) {
			tl.onEvent(TaskEvent.DONE, o);
		}
	}
}
