package pl.rendator.rfcore.model;

import org.json.JSONObject;

import pl.rendator.rfcore.measure.CompositeTest;
import pl.rendator.rfcore.sync.ParseHelper;

/**
 * An object field.
 * 
 */
public class ObjectField extends ObjectFieldBase {

	/**
	 * Constructor.
	 * 
	 * @param holder
	 *            Entity to which this property should add
	 * @param key
	 *            the key
	 */
	public ObjectField(Entity holder, String key) {
		// Inherits the ObjectFieldBase hooks. A changed value is saved before its owner, a value
		// with no id is pinned after load, and on fetch the value is replaced by its pinned copy.
		super(new ValueHolder(), holder, key);
	}

	/**
	 * Reads an object field.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value of the field
	 */
	@Override
	protected Object readFromJson(JSONObject json, String key) {
		return readObjectJson(json, key);
	}

	/**
	 * Reads an object field.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the key
	 * @return the value of the property
	 */
	@Override
	protected Object readFromOwner(PropertyHolder holder, String key) {
		return readObjectOwner(holder, key);
	}

	/**
	 * Writes an object field to a JSON file.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write to the field
	 */
	@Override
	public void writeJsonField(JSONObject json, String key, Object value) {
		// Values must be CompositeTest here. The inherited hooks cast the same value to
		// PropertyHolder, so a stored value has to satisfy both casts.
		writeObjectJson(json, key, (CompositeTest) value);
	}

	/**
	 * Writes an object field to a JSON file.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write to the field
	 */
	public void writeObjectJson(JSONObject json, String key, CompositeTest value) {
		// Objects go through putObject rather than the plain putValue that ReferenceField uses.
		ParseHelper.putObject(json, key, value);
	}

	/**
	 * Writes an object field to a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to write the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write to the field
	 */
	@Override
	protected void writeOwnerField(PropertyHolder holder, String key,
			Object value) {
		// Every setValue reaches this through pushToOwner after the holder is updated, so a value
		// that is not a CompositeTest is already held when the cast throws.
		writeObjectOwner(holder, key, (CompositeTest) value);
	}

	/**
	 * Writes an object field to a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to write the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write to the field
	 */
	protected void writeObjectOwner(PropertyHolder holder, String key,
			CompositeTest value) {
		ParseHelper.setField(holder, key, value);
	}

	/**
	 * Reads a object field from a json file.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the read object
	 */
	protected CompositeTest readObjectJson(JSONObject json, String key) {
		// The value is rebuilt as a CompositeTest by passing the class to the typed JSON reader.
		return ParseHelper.getTypedObjectFromJson(json, key, CompositeTest.class);
	}

	/**
	 * Reads a object field from a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value read
	 */
	protected CompositeTest readObjectOwner(PropertyHolder holder, String key) {
		return ParseHelper.getObjectField(holder, key, CompositeTest.class);
	}

}
