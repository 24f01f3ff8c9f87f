package pl.rendator.rfcore;

import b.l;
import b.n;

import pl.rendator.rfcore.model.AppSettings;
import pl.rendator.rfcore.model.Device;
import pl.rendator.rfcore.sync.ParseHelper;

/**
 * Runs after pinning the settings object and pins the Device it refers to.
 */
class DeviceSaveCallback implements l {
    final CoreController owner;
    final AppSettings device;

    DeviceSaveCallback(CoreController owner, AppSettings device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public Object a(n task) {
        return finishDeviceSave(task);
    }

    public Void finishDeviceSave(n task) {
        // When task.e() is true, nothing is pinned.
        if (task.e())
            return null;
        Device dev = device.getDevice();
        // The settings may have no device yet. In that case there is nothing to pin.
        if (dev!= null) {
            ParseHelper.pinObject(dev);
        }
        return null;
    }
}
