package pl.rendator.rfcore.model;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

import bolts.Task;

/**
 * A Parse object whose typed fields (FieldBase) mirror its keys. The Parse members keep their
 * Parse names, so every ParseObject subclass already has them.
 */
public interface PropertyHolder extends StateHolder {

    void addProperty(FieldBase field);

    /**
     * True once the object has a local (pin) id.
     */
    boolean hasId();

    /**
     * Whether a successful save also refreshes the local copy.
     */
    boolean shouldPin();

    /**
     * Runs before a save; false stops it.
     */
    boolean validateBeforeSave();

    boolean has(String key);

    String getClassName();

    boolean isDirty();

    Task<Void> saveInBackground();

    void save() throws ParseException;

    void put(String key, Object value);

    boolean getBoolean(String key);

    int getInt(String key);

    long getLong(String key);

    double getDouble(String key);

    Date getDate(String key);

    String getString(String key);

    ParseUser getParseUser(String key);

    ParseFile getParseFile(String key);

    ParseObject getParseObject(String key);
}
