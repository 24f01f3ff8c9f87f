/*
 * Picks, from groups of targets, the one with the lowest average ping round-trip time and stores
 * it with that time as a Parse object of class "BestTarget". run() first asks the "targetsMulti"
 * cloud function for target groups, sending whatever location, lac, cid and operator were set,
 * unless setSkipFetch(true) was called; a failed call or an empty reply falls back to
 * Target.targetGroups. onResultCompleted wraps the groups in a TargetList whose iterator supplies
 * the ping measurements, and updateFromResult later scans that list's target/measurement pairs to
 * choose the winner. Once run has set started, setSelectedTargets is ignored.
 */
package pl.rendator.rfcore.measure;

import android.support.v4.util.Pair;
import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.location.LocationFix;
import pl.rendator.rfcore.model.AclField;
import pl.rendator.rfcore.model.DoubleField;
import pl.rendator.rfcore.model.IntegerField;
import pl.rendator.rfcore.model.StringProperty;
import pl.rendator.rfcore.model.ValueHolder;
import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.runner.BestTargetMeasurement;
import pl.rendator.rfcore.runner.PingMeasurement;
import pl.rendator.rfcore.runner.Measurement;
import pl.rendator.rfcore.state.Stateful;
import pl.rendator.rfcore.sync.Bootstrap;

@ParseClassName("BestTarget")
public class BestTargetTest extends TestResult {


    /**
     * Target with the lowest average latency
     */
    private AclField<Target> bestTarget = new AclField<>(this, "bestTarget");

    /**
     * Starts at -1.0, and applyResult writes -1.0 back when no ping succeeded with a positive
     * average, so a negative value means no target was chosen.
     */
    private DoubleField bestDistance = new DoubleField(new ValueHolder(-1.0), this, "bestDistance");
    /**
     * lac and cid use -1 as "not set"; fetchTargets leaves them out of the cloud request while
     * they still hold -1.
     */
    private IntegerField lac = new IntegerField(new ValueHolder(-1), this, "lac");
    private IntegerField cid = new IntegerField(new ValueHolder(-1), this, "cid");
    private StringProperty operator = new StringProperty(this, "operator");

    /**
     * Groups of targets to measure.
     */
    private List<List<Target>> targets = null;

    /**
     * When true, run() makes no cloud call and measures whatever targets are already held,
     * normally those given to setSelectedTargets.
     */
    private boolean skipFetch = false;

    /**
     * Optional; when null, fetchTargets sends no coordinates.
     */
    private LocationFix location = null;

    /**
     * hasTargets is true only when the groups came from the server; hasResult turns true once any
     * pair scanned by applyResult was a successful ping.
     */
    private boolean hasTargets = false;
    private boolean hasResult = false;

    /**
     * Written under the object's lock in run(), after any fetch, and read under the same lock by
     * setSelectedTargets.
     */
    private boolean started = false;

    public static BestTargetTestStore newStore() {
        return new BestTargetTestStore();
    }

    /**
     * Stores targets either as fetched or as default
     *
     * @param nestedTargets list of targets
     * @param fetched whether the targets were fetched from the server
     */
    private void setTargets(List<List<Target>> nestedTargets, boolean fetched) {
        targets = nestedTargets;
        // Records where the groups came from, not whether they are empty, so default groups always
        // leave hasTargets false.
        hasTargets = fetched;
    }

    /**
     * Turns nested targets list into linear targets list set on the result
     *
     * @param result target result to fill
     * @param nestedTargets nested targets list used as values to fill result
     */
    private void attachTargets(BestTargetMeasurement result, List<List<Target>> nestedTargets) {
        if (nestedTargets != null) {
            // Kept in a field so applyResult can read the pairs later; a null list leaves any
            // earlier TargetList in place and gives the measurement nothing to iterate.
            targetList = new TargetList(nestedTargets);
            result.setMeasurements(targetList);
        }
    }

    /**
     * Sets again the default targets
     */
    private void useDefaultTargets() {
        setTargets(Target.targetGroups, false);
    }

    /**
     * Connects to remote server and asks for targets to be used in this
     * test.
     */
    private void fetchTargets() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // Read once into a local so all three coordinates come from the same fix.
        final LocationFix loc = location;
        if (loc != null) {
            map.put("longitude", loc.getLongitude());
            map.put("latitude", loc.getLatitude());
            map.put("accuracy", loc.getAccuracy());
        }

        // Cell identifiers and operator are sent only when set, letting the server fall back to
        // whatever it does without them.
        if (lac.getValue() != -1){
            map.put("lac", lac.getValue());
        }

        if (cid.getValue() != -1){
            map.put("cid", cid.getValue());
        }

        if (operator.getValue() != null){
            map.put("operator", operator.getValue());
        }

        try {
            // ParseCloud.callFunction blocks until the reply arrives, so this runs on the thread
            // executing the test.
            List<List<Target>> fetchedTargets = (List<List<Target>>) ParseCloud.callFunction("targetsMulti", map);
            if (fetchedTargets != null && fetchedTargets.size() > 0) {
                Log.d(TAG, "Fetched targets: " + " " + fetchedTargets.size());
                // Each group is copied with null entries dropped and each kept target prepared;
                // example: a reply [[A, null], [null]] becomes [[A], []], empty groups included.
                List<List<Target>> trimmedTargets = new ArrayList<List<Target>>();
                for (List<Target> tuple : fetchedTargets) {
                    List<Target> trimmedTuple = new ArrayList<Target>();
                    trimmedTargets.add(trimmedTuple);
                    for (Target target : tuple) {
                        if (target == null) {
                            continue;
                        }

                        target.prepare();
                        trimmedTuple.add(target);
                    }
                }

                // trimmedTargets gets one entry per fetched group, so it is non-empty whenever the
                // reply was; the fallback after this block is reached only for a null or empty
                // reply.
                if (trimmedTargets.size() > 0) {
                    setTargets(trimmedTargets, true);
                    return;
                }
            } else {
                Log.w(TAG, "Fetched zero targets!");
            }

            useDefaultTargets();

        } catch (ParseException e) {
            // Any ParseException also falls back to the default groups, so run() always has
            // targets to measure after a fetch.
            Log.e(TAG, "Fetching targets failed: " + Bootstrap.getErrorMessage(e));
            useDefaultTargets();
        }
    }


    public void setOperator(String operator){
        this.operator.setValue(operator);
    }
    /**
     * Returns the target with the lowest average latency
     *
     * @return target
     */
    public Target getBestTarget() {
        return bestTarget.getValue();
    }

    /**
     * Gives the groups of targets to measure.
     */
    public List<List<Target>> getTargets() {
        return targets;
    }

    public boolean hasTargets() {
        return hasTargets;
    }

    public boolean hasResults() {
        return hasResult;
    }

    public BestTargetMeasurement newBestTargetRequest() {
        return new BestTargetMeasurement();
    }

    @Override
    public InternalTestType getTestType() {
        return InternalTestType.BEST_TARGET;
    }

    @Override
    public Measurement createMeasurement() {
        return newBestTargetRequest();
    }

    public void setCid(int cid){
        this.cid.setValue(cid);
    }

    public synchronized void setSelectedTargets(List<List<Target>> targets) {
        // After run() has set started, a new selection is dropped without notice, so the groups
        // measured cannot change once the test is under way.
        if (started) {
            return;
        }

        // Leaves hasTargets untouched, so selected groups count as not fetched.
        this.targets = targets;
    }

    @Override
    public void updateFromResult(Measurement result) {
        applyResult((BestTargetMeasurement) result);
    }

    public void attachResult(BestTargetMeasurement result) {
        // Base handling runs first, then the TargetList is attached from whatever groups are held
        // at this moment.
        super.onResultCompleted(result);
        attachTargets(result, targets);
    }

    public void setLocation(LocationFix location) {
        this.location = location;
    }

    public void setLac(int lac){
        this.lac.setValue(lac);
    }

    @Override
    public void onResultCompleted(Measurement result) {
        attachResult((BestTargetMeasurement) result);
    }

    private TargetList targetList;

    public void applyResult(BestTargetMeasurement result) {
        super.updateFromResult(result);
        // Without a TargetList no measurements were attached, so bestTarget and bestDistance keep
        // their current values.
        if(targetList == null){
            return;
        }

        double minDistance = -1.0;
        Target minTarget = null;

        // The pairs cover only the last group the iterator visited, because TargetListIterator
        // clears them each time it moves to a new group.
        for(Pair<Target, PingMeasurement> pair : targetList.getPairs()){
            if(pair == null){
                continue;
            }

            if(pair.second.isSuccess()){
                hasResult = true;
                final double second = pair.second.getRttAvg();
                // Example: successful averages 40, 0 and 25 give minDistance 25 and that pair's
                // target; a success with an average of 0 or less sets hasResult but can never win.
                if(second > 0.0d && (minDistance<0.0d || minDistance > second)) { // Network latency is average rtt time
                    minDistance = second;
                    minTarget = pair.first;
                }
            }
        }
        // With no usable success this stores a null target and -1.0.
        bestTarget.setValue(minTarget);
        bestDistance.setValue(minDistance);
    }

    public void setSkipFetch(boolean skipFetch){
        this.skipFetch = skipFetch;
    }

    @Override
    public boolean isReady() {
        // Always ready so the executor calls run(); the base readiness check happens inside run(),
        // after the targets are settled.
        return true;
    }

    @Override
    public Stateful getRepository(AppState state) {
        return state.getBestTargetTests();
    }

    @Override
    public void run() {
        if(!skipFetch) {
            fetchTargets();
        }

        synchronized (this) {
            started = true;
        }
        // The base run only proceeds if the base class reports ready; otherwise the test is just
        // logged and not run.
        if(super.isReady()) {
            super.run();
        }
        else{
            Log.e(TAG, "Multitest not ready");
        }
    }
}
