/*
 * Continuation run after syncDeviceConfig pins the installation settings: if that pin task did not
 * fail, it also pins the Device the settings now reference, and it completes with null in every
 * case.
 */
package pl.rendator.rfcore;

import bolts.Continuation;
import bolts.Task;

import pl.rendator.rfcore.model.AppSettings;
import pl.rendator.rfcore.model.Device;
import pl.rendator.rfcore.sync.ParseHelper;

class DeviceSaveCallback implements Continuation {
    final CoreController owner;
    final AppSettings settings;

    DeviceSaveCallback(CoreController owner, AppSettings settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public Object then(Task task) {
        return finishDeviceSave(task);
    }

    public Void finishDeviceSave(Task task) {
        // When task.isFaulted() is true, nothing is pinned.
        if (task.isFaulted())
            return null;
        // The device is read from the settings when the continuation runs, and a null device is
        // skipped.
        Device dev = settings.getDevice();
        if (dev!= null) {
            ParseHelper.pinObject(dev);
        }
        return null;
    }
}
