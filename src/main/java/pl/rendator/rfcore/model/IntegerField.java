package pl.rendator.rfcore.model;

import org.json.JSONObject;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * An integer field.
 * 
 */
public class IntegerField extends BaseProperty<Integer> {

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            PropertyHolder to which this property should add
	 * @param key
	 *            the key
	 */
	public IntegerField(PropertyHolder owner, String key) {
		// Starts at 0 rather than being empty, so a field that was never set still writes a
		// number.
		this(new ValueHolder(Integer.valueOf(0)), owner, key);
	}

	/**
	 * Constructor.
	 * 
	 * @param valueHolder
	 *            holder of the value
	 * @param holder
	 *            PropertyHolder to which this property should add
	 * @param key
	 *            the key
	 */
	public IntegerField(IValueHolder valueHolder, PropertyHolder holder,
			String key) {
		// Lets a caller supply its own IValueHolder. The starting value is then whatever that
		// holder already has.
		super(valueHolder, holder, key);
	}

	/**
	 * Reads an integer.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value of the field
	 */
	@Override
	protected Object readFromJson(JSONObject json, String key) {
		return readIntegerJson(json, key);
	}

	/**
	 * Reads an integer.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the key
	 * @return the value of the property
	 */
	@Override
	protected Object readFromOwner(PropertyHolder holder, String key) {
		return readIntegerOwner(holder, key);
	}

	/**
	 * Writes an integer value to a JSON file.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the integer to write
	 */
	public void writeIntegerJson(JSONObject json, String key, Integer value) {
		// Integers go through the plain putValue, like booleans and longs, rather than a dedicated
		// helper.
		ParseHelper.putValue(json, key, value);
	}

	/**
	 * Writes an integer value to a JSON file.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the integer to write
	 */
	@Override
	public void writeJsonField(JSONObject json, String key, Object value) {
		// Only an Integer is accepted. A Long or Double value throws ClassCastException even when
		// it would fit, and null passes through.
		writeIntegerJson(json, key, (Integer) value);
	}

	/**
	 * Writes an integer to a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to write the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write
	 */
	protected void writeIntegerOwner(PropertyHolder holder, String key,
			Integer value) {
		ParseHelper.setField(holder, key, value);
	}

	/**
	 * Writes an integer value to a holder.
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
		// Every setValue reaches this through pushToOwner after the holder is updated. A wrongly
		// typed value is therefore already held when the cast throws.
		writeIntegerOwner(holder, key, (Integer) value);
	}

	/**
	 * Reads an integer from a json file.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value read
	 */
	protected Integer readIntegerJson(JSONObject json, String key) {
		// Reads through getIntFromJson. What a missing key yields is left to the helper.
		return ParseHelper.getIntFromJson(json, key);
	}

	/**
	 * Reads an integer from a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value read
	 */
	protected Integer readIntegerOwner(PropertyHolder holder, String key) {
		return ParseHelper.getIntField(holder, key);
	}

}
