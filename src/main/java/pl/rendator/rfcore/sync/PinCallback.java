package pl.rendator.rfcore.sync;

import b.l;
import b.n;

import pl.rendator.rfcore.model.PropertyHolder;
import pl.rendator.rfcore.model.StateHolder;

/**
 * After the session task, pins the object when shouldPin is true. The task outcome and the pin
 * result are both ignored.
 */
final class PinCallback implements l {
    final PropertyHolder parseObject;

    PinCallback(PropertyHolder parseObject) {
        this.parseObject = parseObject;
    }

    @Override
    public Object a(n task) {
        return pinIfNeeded(task);
    }

    public n pinIfNeeded(n task) {
        if (parseObject.shouldPin()) {
            ParseHelper.pinObject((StateHolder) parseObject);
        }
        return n.a((Object) null);
    }
}
