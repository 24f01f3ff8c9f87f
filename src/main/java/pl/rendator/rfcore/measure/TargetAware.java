/*
 * Implemented by tests that take a measurement target, which LocationAwareTest and CompositeTest
 * set before the test runs.
 */
package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.model.Target;

public interface TargetAware {
    void setTarget(Target target);
}
