/*
 * Continuation run after a successful background save started by ParseHelper.pinObjectTask. It
 * pins the saved object locally when the object asks for it, then finishes with a null result.
 */
package pl.rendator.rfcore.sync;

import bolts.Continuation;
import bolts.Task;

import pl.rendator.rfcore.model.PropertyHolder;
import pl.rendator.rfcore.model.StateHolder;

final class PinCallback implements Continuation {
    final PropertyHolder parseObject;

    PinCallback(PropertyHolder parseObject) {
        this.parseObject = parseObject;
    }

    @Override
    public Object then(Task task) {
        return pinIfNeeded(task);
    }

    public Task pinIfNeeded(Task task) {
        if (parseObject.shouldPin()) {
            ParseHelper.pinObject((StateHolder) parseObject);
        }
        return Task.forResult(null);
    }
}
