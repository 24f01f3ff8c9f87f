package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.database.AbstractMeasurer;

public class LatencyTestFactory extends AbstractMeasurer {
    @Override
    protected String getName() {
        return "Latency";
    }

    @Override
    protected Class getType() {
        return LatencyTest.class;
    }
}
