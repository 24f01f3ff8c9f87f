package pl.rendator.rfcore.model;

import org.json.JSONObject;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * A boolean field.
 */
public class BooleanField extends BaseProperty {

	/**
	 * Constructor.
	 * 
	 * @param holder
	 *            PropertyHolder to which this property should add
	 * @param key
	 *            the key
	 */
	public BooleanField(PropertyHolder holder, String key) {
		// The field starts holding false rather than being empty, so a field that was never set
		// still has a value to write.
		super(new ValueHolder(Boolean.valueOf(false)), holder, key);
	}

	/**
	 * Reads a boolean.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value of the field
	 */
	@Override
	protected Object readFromJson(JSONObject json, String key) {
		return readBooleanJson(json, key);
	}

	/**
	 * Reads a boolean.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the key
	 * @return the value of the property
	 */
	@Override
	protected Object readFromOwner(PropertyHolder holder, String key) {
		return readBooleanOwner(holder, key);
	}

	/**
	 * Writes a boolean value to a JSON file.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write
	 */
	public void writeBooleanJson(JSONObject json, String key, Boolean value) {
		ParseHelper.putValue(json, key, value);
	}

	/**
	 * Writes a boolean value to a JSON file.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write
	 */
	@Override
	public void writeJsonField(JSONObject json, String key, Object value) {
		// This cast is unchecked: a non-Boolean value throws ClassCastException, while null passes
		// on to the helper as it is.
		writeBooleanJson(json, key, (Boolean) value);
	}

	/**
	 * Writes a boolean value to a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to write the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write
	 */
	protected void writeBooleanOwner(PropertyHolder holder, String key,
			Boolean value) {
		ParseHelper.setField(holder, key, value);
	}

	/**
	 * Writes a boolean value to a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to write the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write
	 */
	@Override
	protected void writeOwnerField(PropertyHolder holder, String key,
			Object value) {
		// setValue reaches this through pushToOwner after the holder is updated. A wrongly typed
		// value therefore throws here while the holder already keeps it.
		writeBooleanOwner(holder, key, (Boolean) value);
	}

	/**
	 * Reads a boolean value from a json file.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the read BooleanObject
	 */
	protected Boolean readBooleanJson(JSONObject json, String key) {
		// The key lookup and conversion are left to ParseHelper. FieldBase decides whether the
		// result is stored and pushed.
		return ParseHelper.getBooleanFromJson(json, key);
	}

	/**
	 * Reads a boolean from a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value read
	 */
	protected Boolean readBooleanOwner(PropertyHolder holder, String key) {
		return ParseHelper.getBooleanField(holder, key);
	}

}
