package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.database.PinnedRecordStore;
import pl.rendator.rfcore.model.StateHolder;
import pl.rendator.rfcore.sync.ParseHelper;

public class CompositeTestStore extends PinnedRecordStore {

    /**
     * The container is recorded first, then each child is passed to ParseHelper.pinObject.
     * recordResult and setState both route here, and both require a CompositeTest.
     */
    public void recordComposite(CompositeTest data) {
        // Store results for each test and for container
        super.recordResult(data);

        for(TestResult test : data.getTests()){
            ParseHelper.pinObject(test);
        }
    }

    @Override
    public void recordResult(StateHolder data) {
        recordComposite((CompositeTest) data);
    }

    @Override
    public void setState(Object data) {
        recordComposite((CompositeTest) data);
    }

    @Override
    protected String getName() {
        return "Composite";
    }

    @Override
    protected Class getType() {
        return CompositeTest.class;
    }
}
