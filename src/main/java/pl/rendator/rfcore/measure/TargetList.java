package pl.rendator.rfcore.measure;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.runner.PingMeasurement;

/**
 * Hands out one PingMeasurement per target, group by group. pairs links each handed-out test to
 * its target for the current group only.
 */
class TargetList implements Iterable<PingMeasurement> {
    final List<List<Target>> targets;
    /**
     * Filled and cleared by TargetListIterator, and read by BestTargetTest.applyResult.
     */
    List<Pair<Target, PingMeasurement>> pairs;

    public TargetList(List<List<Target>> targets){
        this.targets = targets;
        this.pairs = new ArrayList<Pair<Target, PingMeasurement>>();
    }

    public List<Pair<Target, PingMeasurement>> getPairs() {
        return pairs;
    }

    @Override
    public Iterator<PingMeasurement> iterator() {
        return new TargetListIterator(this);
    }
}
