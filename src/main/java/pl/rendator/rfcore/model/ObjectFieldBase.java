package pl.rendator.rfcore.model;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * An object field.
 */
public abstract class ObjectFieldBase<T> extends FieldBase<T> {

    /**
     * Constructor.
     *
     * @param valueHolder holder of the value
     * @param owner       PropertyHolder to which this property should add
     * @param key         the key
     */
    public ObjectFieldBase(IValueHolder valueHolder, PropertyHolder owner, String key) {
        super(valueHolder, owner, key);
    }

    /**
     * Saves a changed referenced object before its owner, so that the owner can point at it.
     * Returns false only if that save fails; a null or unchanged value passes.
     */
    @Override
    public boolean validateBeforeSave() {
        PropertyHolder obj = (PropertyHolder) getValue();
        if (obj != null && obj.isDirty()) {
            if (ParseHelper.saveObject(obj)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean validateAfterLoad() {
        PropertyHolder obj = (PropertyHolder) getValue();
        // After load, an object that has no id is pinned locally. Returns false if pinning fails.
        if (obj != null && ! obj.hasId()) {
            if (ParseHelper.pinObject(obj)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean validateOnFetch() {
        PropertyHolder obj = (PropertyHolder) getValue();
        if (obj != null && obj.hasId()) {
            // replace the value with its pinned copy
            Object value = ParseHelper.getPinnedObject(obj.getId());
            // Anything that is not a PropertyHolder, including a missing pin, becomes null. The
            // owner is written only if it already has this key.
            setValueAndNotify((value instanceof PropertyHolder) ? (PropertyHolder) value : null, isPresentInOwner());
        }
        return true;
    }

}
