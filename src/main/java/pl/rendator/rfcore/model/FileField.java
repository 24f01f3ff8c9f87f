package pl.rendator.rfcore.model;

import java.io.File;

import org.json.JSONObject;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * A file field.
 *
 */
public class FileField extends FieldBase  {

    /**
     * Constructor.
     *
     * @param owner PropertyHolder to which this property should add
     * @param key    the key
     */
    public FileField(PropertyHolder owner, String key) {
        // This extends FieldBase directly, not BaseProperty. The path is carried only locally and
        // in JSON, never in the owner's stored fields.
        super(new ValueHolder(), owner, key);
    }

    /**
     * Reads a file field.
     *
     * @param json JSON to read the field from
     * @param key  the name of the field
     * @return the value of the field
     */
    @Override
    protected Object readFromJson(JSONObject json, String key) {
        return readFileJson(json, key);
    }

    /**
     * Reads a file field.
     *
     * @param holder PropertyHolder to read the field from
     * @param key    the key
     * @return the value of the property
     */
    @Override
    protected Object readFromOwner(PropertyHolder holder, String key) {
        // Because readFileOwner always gives null, loadFromOwner wipes the locally held path. The
        // path survives only through JSON.
        return readFileOwner(holder, key);
    }

    /**
     * Writes a file field to a JSON file.
     *
     * @param json  JSON to save the field to
     * @param key   the name of the field
     * @param value the file to write
     */
    public void writeFileJson(JSONObject json, String key, File value) {
        // The path is stored as an absolute path string, or as null when no file is set.
        // readFileJson turns it back into a File.
        ParseHelper.putValue(json, key, (value == null) ? null
                : value.getAbsolutePath());
    }

    /**
     * Writes a file field to a JSON file.
     *
     * @param json  JSON to save the field to
     * @param key   the name of the field
     * @param value the file to write
     */
    @Override
    public void writeJsonField(JSONObject json, String key, Object value) {
        writeFileJson(json, key, (File) value);
    }

    /**
     * Does nothing; the file path is not stored in the holder.
     *
     * @param holder PropertyHolder to write the field to
     * @param key    the name of the field
     * @param value  the value to write
     */
    protected void writeFileOwner(PropertyHolder holder, String key, File value) {

    }

    /**
     * Writes a file field to a holder.
     *
     * @param holder PropertyHolder to write the field to
     * @param key    the name of the field
     * @param value  the value to write
     */
    @Override
    protected void writeOwnerField(PropertyHolder holder, String key,
                                   Object value) {
        // Every setValue still reaches this, and a non-File value throws ClassCastException here,
        // even though nothing is written.
        writeFileOwner(holder, key, (File) value);
    }

    /**
     * Reads a file field from a json file.
     *
     * @param json JSON to read the field from
     * @param key  the name of the field
     * @return the read FileObject
     */
    protected File readFileJson(JSONObject json, String key) {
        // The File is rebuilt from the stored path string through getFileFromJson.
        return ParseHelper.getFileFromJson(json, key);
    }

    /**
     * Always returns null; the file path is not stored in the holder.
     *
     * @param holder PropertyHolder to read the field from
     * @param key    the name of the field
     * @return null
     */
    protected File readFileOwner(PropertyHolder holder, String key) {
        return null;
    }

    /**
     * All three stages pass unconditionally, because a local path needs no checks before save,
     * after load or on fetch.
     */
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
