package pl.rendator.rfcore.model;

import org.json.JSONObject;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * Holds a Target. Because ObjectFieldBase casts the value to PropertyHolder, Target values go
 * through the same save, pin and fetch handling.
 */
public class AclField<T> extends ObjectFieldBase<T> {

    /**
     * Constructor.
     *
     * @param holder         Entity to which this property should add
     * @param key            the key
     */
    public AclField(Entity holder, String key) {
        // Starts with Target.defaultTarget rather than being empty, so a field that was never set
        // still writes and validates a target.
        super(new ValueHolder(Target.defaultTarget), holder, key);
    }

    /**
     * Reads an ACL field.
     *
     * @param json JSON to read the field from
     * @param key  the name of the field
     * @return the value of the field
     */
    @Override
    protected Object readFromJson(JSONObject json, String key) {
        return readAclJson(json, key);
    }

    /**
     * Reads an ACL field.
     *
     * @param holder PropertyHolder to read the field from
     * @param key    the key
     * @return the value of the property
     */
    @Override
    protected Object readFromOwner(PropertyHolder holder, String key) {
        return readAclOwner(holder, key);
    }

    /**
     * Writes an ACL field to a JSON file.
     *
     * @param json  JSON to save the field to
     * @param key   the name of the field
     * @param value the ACL to write
     */
    @Override
    public void writeJsonField(JSONObject json, String key, Object value) {
        // Only a Target or null is accepted. Any other value throws ClassCastException.
        writeAclJson(json, key, (Target) value);
    }

    /**
     * Writes an ACL field to a JSON file.
     *
     * @param json  JSON to save the field to
     * @param key   the name of the field
     * @param value the ACL to write
     */
    public void writeAclJson(JSONObject json, String key, Target value) {
        // Written as a reference (ids and class), so that it can be read back.
        ParseHelper.putObject(json, key, value);
    }

    /**
     * Writes an ACL field to a holder.
     *
     * @param holder PropertyHolder to write the field to
     * @param key    the name of the field
     * @param value  the value to write
     */
    @Override
    protected void writeOwnerField(PropertyHolder holder, String key,
                                   Object value) {
        // Every setValue reaches this through pushToOwner after the holder is updated, so a value
        // that is not a Target is already held when the cast throws.
        writeAclOwner(holder, key, (Target) value);
    }

    /**
     * Writes an ACL field to a holder.
     *
     * @param holder PropertyHolder to write the field to
     * @param key    the name of the field
     * @param value  the value to write
     */
    protected void writeAclOwner(PropertyHolder holder, String key, Target value) {
        ParseHelper.setField(holder, key, value);
    }

    /**
     * Reads an ACL field from a json file.
     *
     * @param json JSON to read the field from
     * @param key  the name of the field
     * @return the read ACL
     */
    protected Target readAclJson(JSONObject json, String key) {
        // The value is rebuilt as a Target by passing the class to the typed JSON reader.
        return ParseHelper.getTypedObjectFromJson(json, key, Target.class);
    }

    /**
     * Reads an ACL field from a holder.
     *
     * @param holder PropertyHolder to read the field from
     * @param key    the name of the field
     * @return the value read
     */
    protected Target readAclOwner(PropertyHolder holder, String key) {
        return ParseHelper.getObjectField(holder, key, Target.class);
    }

}
