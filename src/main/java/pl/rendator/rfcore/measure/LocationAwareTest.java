/*
 * Decides, for each target-aware test, whether to reuse currentTarget or to run a BestTargetTest
 * first. When the current fix is within 50e3 distance units of the last one and the last selection
 * is under 30 minutes old, the test goes straight on with currentTarget; otherwise a
 * BestTargetTest runs, measuring targetList when near or fetching with location and cell data when
 * not. A ResultCallback then starts the original test on the chosen target. Other tests pass
 * straight through, and nothing starts while the forwarder is busy.
 */
package pl.rendator.rfcore.measure;

import android.util.Log;

import java.util.List;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.cell.CellInfo;
import pl.rendator.rfcore.cell.NetworkState;
import pl.rendator.rfcore.location.LocationFix;
import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.runner.TestExecutor;
import pl.rendator.rfcore.sync.ParseHelper;
import pl.rendator.rfcore.task.TaskListener;

/**
 * Forwards tests to the executor. Target aware tests get the current target,
 * or one chosen by a best target test when the location or the time since
 * the last selection requires it.
 */
public class LocationAwareTest extends ResultForwarder {
    public static final String TAG = "s";

    /**
     * Current target selected.
     */
    Target currentTarget = Target.defaultTarget;

    /**
     * Time of last target selection.
     */
    long lastTime = 0;

    // When disabled, the current target is always reused.
    boolean enabled = true;

    /**
     * Targets handed to the best target test when no new fetch is needed.
     */
    List<List<Target>> targetList = Target.targetGroups;

    /**
     * Until hasLocation is true, isNearLastLocation reports "not near", which forces a target
     * fetch.
     */
    boolean hasLocation = false;
    LocationFix lastLocation = null;

    public LocationAwareTest(TestExecutor executor) {
        super(executor);
    }

    private boolean isNearLastLocation(LocationFix cur){
            // When disabled, both this check and isRecent pass, so the current target is always
            // reused.
            if(!enabled){
                return true;
            }

            if(!hasLocation){ // No location already provided
                return false;
            }

            // The order matters: once a location has been provided, a missing current fix counts
            // as near and keeps the old targets.
            if(cur == null){ // No new location
                return true;
            }

            if(lastLocation == null){ // No known location yet
                return false;
            }

            final float distance = cur.distanceTo(lastLocation); // Old location
            Log.d(TAG, "Distance to last location: " + distance);
            // Example: a distance of 12000 counts as near, 60000 does not.
            return distance < 50e3;
    }

    final boolean startTargeted(TargetAware target, Target data, TestResult nextTest, TaskListener listener) {
        // The target is set before starting so the test runs against it; ResultCallback also comes
        // through here with the chosen target.
        target.setTarget(data);
        return startPlain(nextTest, listener);
    }

    private boolean startWithLocation(boolean near, LocationFix curLoc, TaskListener nextListener){
        CoreController controller = CoreController.getInstance();
        AppState state = controller.getAppState();
        BestTargetTest test = ParseHelper.createBestTargetTest(state);

        // Near but stale: measure the known targetList again without a fetch; far: fetch targets
        // for the new location.
        test.setSkipFetch(near);

        if(near){
            test.setSelectedTargets(targetList);
        }

        else {
            test.setLocation(curLoc);

            // Set cell information
            CellInfo cellInfo = state.getSignalSnapshot().getCell();
            if (cellInfo != null) {
                // A missing cid or lac leaves the test's -1 default, so that value is not sent to
                // the server.
                Integer cid = (Integer) cellInfo.getCid().getValue();
                if (cid != null)
                    test.setCid(cid);
                Integer lac = (Integer) cellInfo.getLac().getValue();
                if (lac != null)
                    test.setLac(lac);
            }

            NetworkState networkState = state.getSignalSnapshot().getNetwork();
            if (networkState != null) {
                test.setOperator((String) networkState.getNetworkOperator().getValue());
            }
        }


        // The best-target test goes through the base start, with the caller's listener wrapped in
        // a BestTargetListener that also gets this forwarder and the current location.
        return super.start(test, new BestTargetListener(this, curLoc, nextListener));
    }

    private boolean startPlain(TestResult nextTest, TaskListener nextListener) {
        return super.start(nextTest, nextListener);
    }

    private boolean isRecent(){
        if(!enabled){
            return true;
        }

        // 1800000 ms is 30 minutes; lastTime starts at 0, so the first target-aware test is never
        // recent unless disabled.
        return System.currentTimeMillis() - lastTime < 1800000L;
    }

    @Override
    public void execute(TestResult request) {
        ((TestExecutor) getDelegate()).execute(request);
    }

    @Override
    public boolean start(Object test, TaskListener listener) {
        return start((TestResult) test, listener);
    }

    public boolean start(TestResult nextTest, TaskListener nextListener) {
        // Returns false while busy; the test is neither started nor queued.
        if(!isIdle()){
            return false;
        }

        if(!(nextTest instanceof TargetAware)){
            return startPlain(nextTest, nextListener);
        }

        final TargetAware nextAware = (TargetAware)nextTest;

        CoreController controller = CoreController.getInstance();
        LocationFix curLoc = controller.getAppState().getLastLocation(); // Current location

        boolean near = isNearLastLocation(curLoc);
        boolean recent = isRecent();

        if(near && recent){
            return startTargeted(nextAware, currentTarget, nextTest, nextListener);
        }

        // near can still be true here when only the time check failed, which selects the no-fetch
        // path.
        return startWithLocation(near, curLoc, new ResultCallback(this, nextAware, nextTest, nextListener));
    }
}
