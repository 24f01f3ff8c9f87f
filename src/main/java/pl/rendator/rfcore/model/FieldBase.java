package pl.rendator.rfcore.model;

import java.util.List;

import org.json.JSONObject;

/**
 * Base class of a typed field bound to one key on a PropertyHolder. The value lives in a
 * IValueHolder, and writes can be mirrored to the owner. Subclasses define how values convert to
 * and from JSON and the owner.
 */
public abstract class FieldBase<T> {

    /**
     * Holds the value.
     */
    private IValueHolder holder = null;

    /**
     * The object which contains this property.
     */
    private PropertyHolder owner;

    /**
     * The key.
     */
    private final String key;

    /**
     * Constructor. Intended to be used only by subclasses. properties add
     * themselves to an object when constructed.
     *
     * @param holder the holder instance
     * @param owner  PropertyHolder which contains this property
     * @param key    the name of the field
     */
    protected FieldBase(IValueHolder holder, PropertyHolder owner, String key) {
        this.holder = holder;
        this.owner = owner;
        this.key = key;
        // Fields are created as instance initialisers of their owner, so they register with an
        // owner that is still under construction. The owner must be non-null here, or this call
        // throws.
        this.owner.addProperty(this);
    }

    /**
     * Returns the value of the property.
     *
     * @return the value of the property
     */
    public T getValue() {
        return (T) this.holder.getValue();
    }

    /**
     * Reads a value from a JSON file and returns it.
     *
     * @param json JSON to read the field from
     * @param key  name of the property to read
     * @return value of the property
     */
    protected abstract Object readFromJson(JSONObject json, String key);

    /**
     * Reads a value from another object and returns it.
     *
     * @param holder  PropertyHolder to read the field from
     * @param key  name of the property to read
     * @return value of the property
     */
    protected abstract Object readFromOwner(PropertyHolder holder, String key);

    /**
     * Sets a value and pushes it to the holding object.
     *
     * @param value the new value
     */
    public void setValue(Object value) {
        setValueAndNotify(value, true);
    }

    /**
     * Sets the value.
     * <p/>
     * If push is set, the value is also written to the holding object.
     *
     * @param value the new value
     * @param push  whether to write the value to the holding object
     */
    public void setValueAndNotify(Object value, boolean push) {
        // The local value is always replaced. The owner is written only when push is true.
        holder.setValue(value);
        if (push)
            pushToOwner(value);
    }

    /**
     * Writes the field to a JSON file.
     *
     * @param json JSON to save the field to
     */
    public void writeToJson(JSONObject json) {
        writeJsonField(json, this.key, this.holder.getValue());
    }

    /**
     * Writes the field to a JSON file.
     *
     * @param json JSON to save the field to
     * @param key  the name of the field
     * @param value the value to write
     */
    public abstract void writeJsonField(JSONObject json, String key,
                                        Object value);

    /**
     * Reads the field from a JSON file; the value is pushed to the holding
     * object only if the key is listed on the key list.
     *
     * @param json       JSON to read the field from
     * @param changeKeys list of updated fields
     */
    public void writeJsonIfListed(JSONObject json, List changeKeys) {
        // This reads the key from the JSON into the field. The value always replaces the local
        // one, but it reaches the owner only when changeKeys contains this key. A null list pushes
        // nothing.
        Object value = readFromJson(json, this.key);
        boolean changed = changeKeys != null && changeKeys.contains(this.key);
        setValueAndNotify(value, changed);
    }

    /**
     * Writes the field to a holder.
     *
     * @param holder PropertyHolder to write the field to
     * @param key    the name of the field
     * @param value  the value to write
     */
    protected abstract void writeOwnerField(PropertyHolder holder, String key, Object value);

    /**
     * Returns the key.
     *
     * @return the key
     */
    public String getKey() {
        return this.key;
    }

    /**
     * Pushes the value back to the holding object.
     */
    protected void pushToOwner(Object value) {
        writeOwnerField(this.owner, this.key, value);
    }

    /**
     * Returns true if the field is present in the object.
     *
     * @return true if the field is present in the object
     */
    public boolean isPresentInOwner() {
        if (owner == null) {
            return false;
        } else {
            return this.owner.has(this.key);
        }
    }

    /**
     * Loads the field value from the holding object.
     */
    public void loadFromOwner() {
        // The local value is set without a push, so loading never writes back to the owner. A null
        // read result clears the local value.
        this.holder.setValue(readFromOwner(owner, key));
    }

    protected String getOwnerName() {
        return this.owner.getClassName();
    }

    /**
     * Compares the value holder of the field to another object.
     *
     * @param obj the other object
     * @return true if equal, false otherwise
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this.holder == null) {
            return (obj == null);
        }
        return this.holder.equals(obj);
    }

    /**
     * These hooks return false to signal failure at that stage. Each subclass decides what it
     * checks or repairs.
     */
    public abstract boolean validateBeforeSave();

    public abstract boolean validateAfterLoad();

    public abstract boolean validateOnFetch();

    /**
     * Returns a hash code value for the property.
     * <p>
     * Hash code is equal to the hash code of the value holder.
     *
     * @return hash code
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        return (this.holder == null) ? 0 : this.holder.hashCode();
    }


}
