package pl.rendator.rfcore.model;

/**
 * A field holding a plain value: nothing to save, pin or fetch besides its owner.
 */
public abstract class BaseProperty<T> extends FieldBase<T> {

    protected BaseProperty(IValueHolder holder, PropertyHolder owner, String key) {
        super(holder, owner, key);
    }

    @Override
    public boolean validateBeforeSave() {
        return true;
    }

    @Override
    public boolean validateAfterLoad() {
        return true;
    }

    @Override
    public boolean validateOnFetch() {
        return true;
    }
}
