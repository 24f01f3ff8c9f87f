package pl.rendator.rfcore.model;

import org.json.JSONObject;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * A reference field.
 * 
 */
public class ReferenceField extends ObjectFieldBase {

	/**
	 * Constructor.
	 * 
	 * @param holder
	 *            Entity to which this property should add
	 * @param key
	 *            the key
	 */
	public ReferenceField(Entity holder, String key) {
		// Holds a Device and inherits the ObjectFieldBase save, pin and fetch handling. The holder
		// starts with no initial value.
		super(new ValueHolder(), holder, key);
	}

	/**
	 * Reads a reference field.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value of the field
	 */
	@Override
	protected Object readFromJson(JSONObject json, String key) {
		return readReferenceJson(json, key);
	}

	/**
	 * Reads a reference field.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the key
	 * @return the value of the property
	 */
	@Override
	protected Object readFromOwner(PropertyHolder holder, String key) {
		return readReferenceOwner(holder, key);
	}

	/**
	 * Writes a reference field to a JSON file.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the reference to write
	 */
	@Override
	public void writeJsonField(JSONObject json, String key, Object value) {
		// Values must be Device here. The inherited hooks cast the same value to PropertyHolder,
		// so a stored value has to satisfy both casts.
		writeReferenceJson(json, key, (Device) value);
	}

	/**
	 * Writes a reference field to a JSON file.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the reference to write
	 */
	public void writeReferenceJson(JSONObject json, String key, Device value) {
		// Written as a reference (ids and class), like ObjectField, so that it can be read back.
		ParseHelper.putObject(json, key, value);
	}

	/**
	 * Writes a reference field to a holder.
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
		// Every setValue reaches this through pushToOwner after the holder is updated, so a value
		// that is not a Device is already held when the cast throws.
		writeReferenceOwner(holder, key, (Device) value);
	}

	/**
	 * Writes a reference field to a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to write the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write
	 */
	protected void writeReferenceOwner(PropertyHolder holder, String key,
			Device value) {
		ParseHelper.setField(holder, key, value);
	}

	/**
	 * Reads a reference object from a json file.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the reference read
	 */
	protected Device readReferenceJson(JSONObject json, String key) {
		// The value is rebuilt as a Device by passing the class to the typed JSON reader.
		return ParseHelper.getTypedObjectFromJson(json, key, Device.class);
	}

	/**
	 * Reads a reference from a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value read
	 */
	protected Device readReferenceOwner(PropertyHolder holder, String key) {
		return ParseHelper.getObjectField(holder, key, Device.class);
	}

}
