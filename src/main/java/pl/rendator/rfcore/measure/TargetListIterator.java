/*
 * Hands out one PingMeasurement per target, walking the groups in order, and records each with its
 * target in the TargetList's pairs. The pairs are cleared at every group change, so they describe
 * only the current group. Once a measurement in the current group has succeeded, hasNext stops at
 * that group's end, so later groups serve only as fallbacks.
 */
package pl.rendator.rfcore.measure;

import android.support.v4.util.Pair;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.runner.PingMeasurement;

class TargetListIterator implements Iterator<PingMeasurement> {
    final TargetList list;
    Iterator<List<Target>> listIterator;
    Iterator<Target> targetIterator;

    TargetListIterator(TargetList list) {
        this.list = list;
        this.listIterator = this.list.targets.iterator();
        // Null until the first group is entered.
        this.targetIterator = null;
    }

    // Whether a target of the current group has already been measured
    private boolean hasMeasuredPair() {
        for(Pair<Target, PingMeasurement> pair : list.pairs){
            PingMeasurement test = pair.second;
            // Only measurements the caller has already run can report success, so each one must
            // finish before hasNext is asked again.
            if (test.isSuccess())
                return true;
        }

        return false;
    }

    private boolean advanceList() { // move to the next non-empty group of targets, dropping the pairs of the previous one
        while(listIterator.hasNext()){
            // Pairs are cleared for every group passed over, empty ones included.
            list.pairs.clear();
            List<Target> targets = listIterator.next();
            targetIterator = targets.iterator();
            if(targetIterator.hasNext()){
                return true;
            }
        }

        return false;
    }

    public PingMeasurement nextPair() {
        // next() can be called without hasNext(); it enters the next non-empty group itself and
        // throws when none is left.
        if(targetIterator == null || !targetIterator.hasNext()) {
            if(!advanceList()) {
                throw new NoSuchElementException();
            }
        }

        final Target target = targetIterator.next();
        PingMeasurement test = target.createPingMeasurement();

        list.pairs.add(new Pair<Target, PingMeasurement>(target, test));

        return test;
    }

    @Override
    public boolean hasNext() {
        if(targetIterator != null && targetIterator.hasNext()){
            return true;
        }

        // Example: groups [[A, B], [C]]: after A and B, if either succeeded hasNext is false and C
        // is never measured; if both failed, the pairs are cleared and C comes next.
        if(hasMeasuredPair()){
            return false;
        }

        return advanceList();
    }

    @Override
    public PingMeasurement next() {
        return nextPair();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
