package pl.rendator.rfcore.model;

import java.util.Date;

import org.json.JSONObject;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * A date field.
 * 
 */
public class DateField extends BaseProperty {

	/**
	 * Constructor.
	 * 
	 * @param holder
	 *            Entity to which this property should add
	 * @param key
	 *            the key
	 */
	public DateField(Entity holder, String key) {
		// Unlike the numeric and boolean fields, this takes an Entity owner and its holder is
		// created with no initial value.
		super(new ValueHolder(), holder, key);
	}

	/**
	 * Reads a date.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value of the field
	 */
	@Override
	protected Object readFromJson(JSONObject json, String key) {
		return readDateJson(json, key);
	}

	/**
	 * Reads a date.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the key
	 * @return the value of the property
	 */
	@Override
	protected Object readFromOwner(PropertyHolder holder, String key) {
		return readDateOwner(holder, key);
	}

	/**
	 * Writes a date value to a JSON file.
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
		// This cast is unchecked: a non-Date value throws ClassCastException, and null passes
		// through.
		writeDateJson(json, key, (Date) value);
	}

	/**
	 * Writes a date value to a JSON file.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write
	 */
	public void writeDateJson(JSONObject json, String key, Date value) {
		// Dates use the dedicated putDate helper, unlike the plain putValue used for booleans,
		// integers and longs.
		ParseHelper.putDate(json, key, value);
	}

	/**
	 * Writes a date value to a holder.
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
		// Every setValue reaches this through pushToOwner after the holder is updated. If the cast
		// throws, the holder already keeps the wrong value.
		writeDateOwner(holder, key, (Date) value);
	}

	/**
	 * Writes a date value to a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to write the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write
	 */
	protected void writeDateOwner(PropertyHolder holder, String key, Date value) {
		ParseHelper.setField(holder, key, value);
	}

	/**
	 * Reads a date value from a json file.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the read date
	 */
	protected Date readDateJson(JSONObject json, String key) {
		// A JSON date is read back through getDateFromJson, the reading counterpart of putDate.
		return ParseHelper.getDateFromJson(json, key);
	}

	/**
	 * Reads a date from a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value read
	 */
	protected Date readDateOwner(PropertyHolder holder, String key) {
		return ParseHelper.getDateField(holder, key);
	}

}
