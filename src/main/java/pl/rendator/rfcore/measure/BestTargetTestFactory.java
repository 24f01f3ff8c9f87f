package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.database.AbstractMeasurer;

public class BestTargetTestFactory extends AbstractMeasurer {
    @Override
    protected String getName() {
        return "BestTarget";
    }

    @Override
    protected Class getType() {
        return BestTargetTest.class;
    }
}
