package pl.rendator.rfcore.database;

import android.util.Log;

import pl.rendator.rfcore.model.StateHolder;
import pl.rendator.rfcore.state.BaseStatus;
import pl.rendator.rfcore.sync.ParseHelper;

/**
 * Base for the modules that keep one class of records pinned locally, count them and save them.
 */
public abstract class PinnedRecordStore extends BaseStatus {
    public final static String TAG = "a";

    /**
     * Stores and pins the value; counts it when the status is known.
     * @param value StateHolder
     */
    public void recordResult(StateHolder value) {
        this.value = value;
        // The value is kept even when pinning fails. Only pinned objects are counted, and never
        // while the status is still -1.
        if (!ParseHelper.pinObject(value)) return;
        if (status == -1) return;
        status++;
    }

    @Override
    public void setState(Object o) {
        // Anything that is not a StateHolder throws ClassCastException here.
        recordResult((StateHolder) o);
    }

    /**
     * Loads the pinned object of type getType() into the value.
     */
    @Override
    public void refresh() {
        this.value = ParseHelper.getPinnedObjectByTag(getName(), getType());
    }

    @Override
    public void updateStatus() {
        int count = ParseHelper.countPinned(this.getName());
        if (count == -1) status = -1;
        else status = count;
    }

    /**
     * Saves the pinned objects and updates the status.
     * @return count of saved objects, or -1 on error
     */
    @Override
    public int measure() {
        try {
            int count = ParseHelper.saveAllPinned(this.getName());
            // The status is refreshed after saving so it matches the pinned count left.
            this.updateStatus();
            return count;
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
        return -1;
    }

    protected abstract String getName();

    protected abstract Class getType();
}
