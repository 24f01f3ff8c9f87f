/*
 * Runs a warm-up task before passing the real task to the wrapped executor. start refuses unless
 * idle, then starts a warm-up built from the application state and returns whether that warm-up
 * started. Only the warm-up's DONE event starts the real task, with the original arguments.
 */
package pl.rendator.rfcore.measure;

import android.util.Log;

import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.sync.ParseHelper;
import pl.rendator.rfcore.runner.TestExecutor;
import pl.rendator.rfcore.task.TaskEvent;
import pl.rendator.rfcore.task.TaskListener;

public class WarmUpTest extends ResultForwarder {
	public static final String TAG = "aa";

	public WarmUpTest(TestExecutor listener) {
		super(listener);
	}

	private boolean isWarmUpSkipped() {
		return false;
	}

	private boolean startDefaultWarmUp(TaskListener taskListener) {
		return super.start(ParseHelper.createWarmUp(CoreController.getInstance().getAppState()), taskListener);
	}

	@Override
	public boolean start(Object result, TaskListener listener) {
		if (!isIdle()) {
			return false;
		}
		if (isWarmUpSkipped()) {
			return super.start(result, listener);
		}

		// właściwy test startuje dopiero po zakończeniu rozgrzewki
		return startDefaultWarmUp(new TaskListener<WarmUp>() {
			@Override
			public void onEvent(TaskEvent event, WarmUp warmUpTest) {
				switch (event) {
					// Other events only log, so a warm-up that never reports DONE leaves the real
					// task unstarted.
					case DONE:
						WarmUpTest.super.start(result, listener);
						break;
					case FINISHED:
						Log.d(TAG, "Warm up finished: " + warmUpTest.isSuccess());
						break;
					case STARTED:
						Log.d(TAG, "Warm up started");
						break;
				}
			}
		});
	}
}
