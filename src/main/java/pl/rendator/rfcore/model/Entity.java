package pl.rendator.rfcore.model;

import com.parse.ParseObject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A Parse object made of typed fields, which can also be pinned in the local store. Its fields add
 * themselves while it is constructed; subclasses must be registered with Parse before one is
 * created.
 */
public abstract class Entity extends ParseObject implements PropertyHolder {

    private final List<FieldBase> fields = new ArrayList<FieldBase>();
    private Long id;
    private long creationTime = System.currentTimeMillis();

    @Override
    public void addProperty(FieldBase field) {
        fields.add(field);
    }

    List<FieldBase> getFields() {
        return fields;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean hasId() {
        return id != null;
    }

    /**
     * A pinned object is pinned again after a save, so that its local copy no longer lists
     * unsaved keys.
     */
    @Override
    public boolean shouldPin() {
        return hasId();
    }

    /**
     * The time the record stands for; it orders the local store.
     */
    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    @Override
    public Snapshot toSnapshot() {
        Snapshot snapshot = new Snapshot();
        snapshot.setLocalId(id);
        snapshot.setClassName(getClassName());
        snapshot.setObjectId(getObjectId());
        snapshot.setTimestamp(creationTime);
        JSONObject data = new JSONObject();
        List<String> unsaved = new ArrayList<String>();
        for (FieldBase field : fields) {
            field.writeToJson(data);
            if (isDirty(field.getKey())) {
                unsaved.add(field.getKey());
            }
        }
        snapshot.setData(data);
        snapshot.setKeys(unsaved);
        return snapshot;
    }

    /**
     * Fills the object from a stored snapshot; only the keys that were unsaved are put back on
     * the Parse object, so they are saved again.
     */
    public void applySnapshot(Snapshot snapshot) {
        setObjectId(snapshot.getObjectId());
        setId(snapshot.getLocalId());
        creationTime = snapshot.getTimestamp();
        for (FieldBase field : fields) {
            field.writeJsonIfListed(snapshot.getData(), snapshot.getKeys());
        }
    }

    @Override
    public boolean validateBeforeSave() {
        for (FieldBase field : fields) {
            if (!field.validateBeforeSave()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean validateBeforePin() {
        for (FieldBase field : fields) {
            if (!field.validateAfterLoad()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean validateAfterPin() {
        for (FieldBase field : fields) {
            if (!field.validateOnFetch()) {
                return false;
            }
        }
        return true;
    }
}
