package pl.rendator.rfcore.model;

import org.json.JSONObject;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * A number field.
 */
public class DoubleField extends BaseProperty {

    /**
     * Constructor.
     *
     * @param holder PropertyHolder to which this property should add
     * @param key    the key
     */
    public DoubleField(PropertyHolder holder, String key) {
        // Delegates to the holder-taking constructor, using a holder that starts at 0.0 rather
        // than being empty.
        this(new ValueHolder(Double.valueOf(0)), holder, key);
    }

    /**
     * Lets a caller supply its own IValueHolder. The field's starting value is then whatever that
     * holder already has.
     */
    public DoubleField(IValueHolder valueHolder, PropertyHolder holder, String key) {
        super(valueHolder, holder, key);
    }

    /**
     * Reads a number.
     *
     * @param json JSON to read the field from
     * @param key  the name of the field
     * @return the value of the field
     */
    @Override
    protected Object readFromJson(JSONObject json, String key) {
        return readDoubleJson(json, key);
    }

    /**
     * Reads a number.
     *
     * @param holder PropertyHolder to read the field from
     * @param key    the key
     * @return the value of the property
     */
    @Override
    protected Object readFromOwner(PropertyHolder holder, String key) {
        return readDoubleOwner(holder, key);
    }

    /**
     * Writes a number value to a JSON file.
     *
     * @param json  JSON to save the field to
     * @param key   the name of the field
     * @param value the number to write
     */
    public void writeDoubleJson(JSONObject json, String key, Double value) {
        // Doubles use putDouble rather than the plain putValue used by the integer and long
        // fields.
        ParseHelper.putDouble(json, key, value);
    }

    /**
     * Writes a number value to a JSON file.
     *
     * @param json  JSON to save the field to
     * @param key   the name of the field
     * @param value the number to write
     */
    @Override
    public void writeJsonField(JSONObject json, String key, Object value) {
        // Only a Double is accepted. An Integer or Long value throws ClassCastException even
        // though it is numeric, and null passes through.
        writeDoubleJson(json, key, (Double) value);
    }

    /**
     * Writes an number to a holder.
     *
     * @param holder PropertyHolder to write the field to
     * @param key    the name of the field
     * @param value  the value to write
     */
    protected void writeDoubleOwner(PropertyHolder holder, String key, Double value) {
        ParseHelper.setField(holder, key, value);
    }

    /**
     * Writes a number value to a holder.
     *
     * @param holder PropertyHolder to write the field to
     * @param key    the name of the field
     * @param value  the value to write
     */
    @Override
    protected void writeOwnerField(PropertyHolder holder, String key, Object value) {
        // Every setValue reaches this through pushToOwner after the holder is updated, so a
        // wrongly typed value is already held when this throws.
        writeDoubleOwner(holder, key, (Double) value);
    }

    /**
     * Reads a number from a json file.
     *
     * @param json JSON to read the field from
     * @param key  the name of the field
     * @return the value read
     */
    protected Double readDoubleJson(JSONObject json, String key) {
        return ParseHelper.getDoubleFromJson(json, key);
    }

    /**
     * Reads a number from a holder.
     *
     * @param holder PropertyHolder to read the field from
     * @param key    the name of the field
     * @return the value read
     */
    protected Double readDoubleOwner(PropertyHolder holder, String key) {
        // Reads through getDoubleField, the owner-side counterpart of setField.
        return ParseHelper.getDoubleField(holder, key);
    }

}
