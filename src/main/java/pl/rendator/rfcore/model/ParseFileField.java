package pl.rendator.rfcore.model;

import com.parse.ParseFile;

import org.json.JSONObject;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * A parse file field.
 * 
 */
public class ParseFileField extends FieldBase {

	/**
	 * Constructor.
	 * 
	 * @param holder
	 *            Entity to which this property should add
	 * @param key
	 *            the key
	 */
	public ParseFileField(Entity holder, String key) {
		// Extends FieldBase directly, so none of the ObjectFieldBase save or pin handling applies.
		// MeasurementRecord.uploadFile is what fills this field.
		super(new ValueHolder(), holder, key);
	}

	/**
	 * Reads a parse file field.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value of the field
	 */
	@Override
	protected Object readFromJson(JSONObject json, String key) {
		return readParseFileJson(json, key);
	}

	/**
	 * Reads a parse file field.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the key
	 * @return the value of the property
	 */
	@Override
	protected Object readFromOwner(PropertyHolder holder, String key) {
		return readParseFileOwner(holder, key);
	}

	/**
	 * Writes an parse file field to a JSON file.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the parse file to write
	 */
	@Override
	public void writeJsonField(JSONObject json, String key, Object value) {
		// Only a ParseFile or null is accepted. Any other value throws ClassCastException.
		writeParseFileJson(json, key, (ParseFile) value);
	}

	/**
	 * Writes an parse file field to a JSON file.
	 * 
	 * @param json
	 *            JSON to save the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the parse file to write
	 */
	public void writeParseFileJson(JSONObject json, String key,
			ParseFile value) {
		// The ParseFile is passed to putValue as it is, so its JSON form is left to ParseHelper.
		ParseHelper.putValue(json, key, value);
	}

	/**
	 * Writes an parse file field to a holder.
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
		// Every setValue reaches this through pushToOwner after the holder is updated, so a
		// wrongly typed value is already held when the cast throws.
		writeParseFileOwner(holder, key, (ParseFile) value);
	}

	/**
	 * Writes an parse file field to a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to write the field to
	 * @param key
	 *            the name of the field
	 * @param value
	 *            the value to write
	 */
	protected void writeParseFileOwner(PropertyHolder holder, String key,
			ParseFile value) {
		ParseHelper.setField(holder, key, value);
	}

	/**
	 * Reads a parse file field from a json file.
	 * 
	 * @param json
	 *            JSON to read the field from
	 * @param key
	 *            the name of the field
	 * @return the read ParseFileObject
	 */
	protected ParseFile readParseFileJson(JSONObject json, String key) {
		// Reads through getFieldFromJson with no cast here, so the helper's return type decides
		// what comes back.
		return ParseHelper.getFieldFromJson(json, key);
	}

	/**
	 * Reads a parse file field from a holder.
	 * 
	 * @param holder
	 *            PropertyHolder to read the field from
	 * @param key
	 *            the name of the field
	 * @return the value read
	 */
	protected ParseFile readParseFileOwner(PropertyHolder holder, String key) {
		return ParseHelper.getParseField(holder, key);
	}

	/**
	 * All stages pass unconditionally. The file is not uploaded by these hooks;
	 * ParseHelper.saveFile in MeasurementRecord.uploadFile handles it before the record is saved.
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
