/*
 * A String BaseProperty that routes the four read and write hooks to ParseHelper's string helpers,
 * so one field moves between a JSON object and its owning PropertyHolder under the same key.
 */
package pl.rendator.rfcore.model;

import org.json.JSONObject;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * A string field.
 */
public class StringProperty extends BaseProperty<String> {

    public StringProperty(PropertyHolder owner, String key) {
        // Each property gets its own new ValueHolder, so two properties never share a value.
        super(new ValueHolder(), owner, key);
    }

    @Override
    protected Object readFromJson(JSONObject json, String key) {
        return ParseHelper.getStringFromJson(json, key);
    }

    @Override
    protected Object readFromOwner(PropertyHolder holder, String key) {
        return ParseHelper.getStringField(holder, key);
    }

    @Override
    public void writeJsonField(JSONObject json, String key, Object value) {
        // The cast throws ClassCastException if a non-String value arrives.
        ParseHelper.putValue(json, key, (String) value);
    }

    @Override
    protected void writeOwnerField(PropertyHolder holder, String key, Object value) {
        ParseHelper.setField(holder, key, (String) value);
    }
}
