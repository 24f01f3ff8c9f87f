package pl.rendator.rfcore.model;

import android.util.Log;

import com.parse.ParseUser;

import org.json.JSONObject;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * Holds a ParseUser and extends FieldBase directly. Its checks log or clear a bad user but never
 * fail a stage.
 */
public class UserField extends FieldBase {

    private final static String TAG = "z";

    /**
     * Constructor.
     *
     * @param holder         Entity to which this property should add
     * @param key            the key
     */
    public UserField(Entity holder, String key) {
        super(new ValueHolder(), holder, key);
    }

    /**
     * Reads a user field.
     *
     * @param json JSON to read the field from
     * @param key  the name of the field
     * @return the value of the field
     */
    @Override
    protected Object readFromJson(JSONObject json, String key) {
        return readUserJson(json, key);
    }

    /**
     * Reads a user field.
     *
     * @param holder PropertyHolder to read the field from
     * @param key    the key
     * @return the value of the property
     */
    @Override
    protected Object readFromOwner(PropertyHolder holder, String key) {
        return readUserOwner(holder, key);
    }

    /**
     * Writes a user field to a JSON file.
     *
     * @param json  JSON to save the field to
     * @param key   the name of the field
     * @param value the user to write
     */
    @Override
    public void writeJsonField(JSONObject json, String key, Object value) {
        // Only a ParseUser or null is accepted. Any other value throws ClassCastException.
        writeUserJson(json, key, (ParseUser) value);
    }

    /**
     * Writes a user field to a JSON file.
     *
     * @param json  JSON to save the field to
     * @param key   the name of the field
     * @param value the user to write
     */
    public void writeUserJson(JSONObject json, String key, ParseUser value) {
        // Written as a reference (ids and class), so that it can be read back.
        ParseHelper.putObject(json, key, value);
    }

    /**
     * Writes a user field to a holder.
     *
     * @param holder PropertyHolder to write the field to
     * @param key    the name of the field
     * @param value  the value to write
     */
    @Override
    protected void writeOwnerField(PropertyHolder holder, String key,
                                   Object value) {
        writeUserOwner(holder, key, (ParseUser) value);
    }

    /**
     * Writes a user field to a holder.
     *
     * @param holder PropertyHolder to write the field to
     * @param key    the name of the field
     * @param value  the value to write
     */
    protected void writeUserOwner(PropertyHolder holder, String key,
                                  ParseUser value) {
        ParseHelper.setField(holder, key, value);
    }

    /**
     * Reads a user field from a json file.
     *
     * @param json JSON to read the field from
     * @param key  the name of the field
     * @return the read UserObject
     */
    protected ParseUser readUserJson(JSONObject json, String key) {
        // The cast applies to the helper's result, so a value of any other type throws
        // ClassCastException here.
        return (ParseUser) ParseHelper.getTypedObjectFromJson(json, key, ParseUser.class);
    }

    /**
     * Reads a user field from a holder.
     *
     * @param holder PropertyHolder to read the field from
     * @param key    the name of the field
     * @return the value read
     */
    protected ParseUser readUserOwner(PropertyHolder holder, String key) {
        return ParseHelper.getUserField(holder, key);
    }

    /**
     * A non-null user that hasObjectId rejects is cleared in the owner only. pushToOwner leaves the
     * local holder untouched, so getValue still returns the rejected user afterwards. Always
     * returns true, so the save goes ahead.
     */
    @Override
    public boolean validateBeforeSave() {
        ParseUser value = (ParseUser) getValue();
        if (value != null && ! ParseHelper.hasObjectId(value)) {
            pushToOwner(null);
            Log.w(TAG, "Corrupted user found in " + getOwnerName());
        }
        return true;
    }

    /**
     * After load, a rejected user is only logged, never cleared, and the stage always passes.
     */
    @Override
    public boolean validateAfterLoad() {
        ParseUser value = (ParseUser) getValue();
        if (value != null && ! ParseHelper.hasObjectId(value)) {
            Log.w(TAG, "Corrupted user found in " + getOwnerName());
        }
        return true;
    }

    @Override
    public boolean validateOnFetch() {
        return true;
    }

}
