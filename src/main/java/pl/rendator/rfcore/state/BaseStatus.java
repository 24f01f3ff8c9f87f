package pl.rendator.rfcore.state;

/**
 *  implements Stateful and some basic functionalities
 */

public abstract class BaseStatus implements Stateful {

    /**
     * -1 uninitalized, 0..inf -> count of items waiting
     */
    protected int status = -1;
    /**
     * Null until setValue or a subclass assigns it.
     */
    protected Object value = null;

    public BaseStatus() {
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
