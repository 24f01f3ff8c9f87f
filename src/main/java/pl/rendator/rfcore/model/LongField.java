package pl.rendator.rfcore.model;

import org.json.JSONObject;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * A long integer field.
 * 
 */
public class LongField extends BaseProperty {

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            PropertyHolder to which this property should add
	 * @param key
	 *            the key
	 */
	public LongField(PropertyHolder owner, String key) {
		// Long.valueOf(0) widens the int literal, so the field starts at 0L rather than being
		// empty. There is no holder-taking constructor, so callers cannot supply their own holder.
		super(new ValueHolder(Long.valueOf(0)), owner, key);
	}

	/**
	 * Reads a long integer.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value read
	 */
	@Override
	protected Object readFromJson(JSONObject json, String key) {
		return readLongJson(json, key);
	}

	/**
	 * Reads a long integer.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the key
	 * @return the value read
	 */
	@Override
	protected Object readFromOwner(PropertyHolder holder, String key) {
		return readLongOwner(holder, key);
	}

	/**
	 * Writes a long integer.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the long integer to write
	 */
	public void writeLongJson(JSONObject json, String key, Long value) {
		ParseHelper.putValue(json, key, value);
	}

	/**
	 * Writes a long integer.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the long integer to write
	 */
	@Override
	public void writeJsonField(JSONObject json, String key, Object value) {
		// Only a Long is accepted. An Integer value throws ClassCastException even when small, and
		// null passes through.
		writeLongJson(json, key, (Long) value);
	}

	/**
	 * Writes a long integer.
	 * 
	 * @param holder
	 *            PropertyHolder to write the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write
	 */
	protected void writeLongOwner(PropertyHolder holder, String key, Long value) {
		ParseHelper.setField(holder, key, value);
	}

	/**
	 * Writes a long integer.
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
		// Every setValue reaches this through pushToOwner after the holder is updated, so the
		// wrong value is already held when the cast throws.
		writeLongOwner(holder, key, (Long) value);
	}

	/**
	 * Reads a long integer from a json file.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value read
	 */
	protected Long readLongJson(JSONObject json, String key) {
		// Reads through getLongFromJson, the reading counterpart of putValue for longs.
		return ParseHelper.getLongFromJson(json, key);
	}

	/**
	 * Reads a long integer from a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value read
	 */
	protected Long readLongOwner(PropertyHolder holder, String key) {
		return ParseHelper.getLongField(holder, key);

	}

}
