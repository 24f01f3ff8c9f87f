/*
 * Plain data holder for one stored row, filled and read only through its getters and setters;
 * nothing is copied, so the JSONObject and List handed in stay shared with the caller.
 */
package pl.rendator.rfcore.model;

import org.json.JSONObject;

import java.util.List;

/**
 * One row of the local pin store: the object's class, ids, time, field data and the keys that
 * still wait to be saved.
 */
public class Snapshot {

    /**
     * Boxed, so null can stand for a row with no local id.
     */
    private Long localId;
    private String className;
    private String objectId;
    private long timestamp;
    private JSONObject data;
    /**
     * A raw List, so its element type is not checked; it is returned exactly as set.
     */
    private List keys;

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public List getKeys() {
        return keys;
    }

    public void setKeys(List keys) {
        this.keys = keys;
    }
}
