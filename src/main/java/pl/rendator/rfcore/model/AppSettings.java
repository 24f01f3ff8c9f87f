package pl.rendator.rfcore.model;

import com.parse.ParseClassName;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import java.util.Date;

import pl.rendator.rfcore.sync.ParseHelper;

/**
 * The Parse installation of this app, with the keys the SDK keeps on it. It is saved, never
 * pinned.
 */
@ParseClassName("_Installation")
public class AppSettings extends ParseInstallation implements PropertyHolder {

    private Long id;

    public String getTimeZone() {
        return getString("timeZone");
    }

    public void setUser(ParseUser user) {
        ParseHelper.setField(this, "user", user);
    }

    public Device getDevice() {
        return (Device) getParseObject("device");
    }

    public void setDevice(Device device) {
        ParseHelper.setField(this, "device", device);
    }

    public String getDeviceId() {
        return getString("deviceId");
    }

    public void setDeviceId(String deviceId) {
        ParseHelper.setField(this, "deviceId", deviceId);
    }

    public int getEulaVersion() {
        return getInt("eulaVersion");
    }

    public void setEulaVersion(int eulaVersion) {
        put("eulaVersion", eulaVersion);
    }

    public String getLanguage() {
        return getString("language");
    }

    public void setLanguage(String language) {
        ParseHelper.setField(this, "language", language);
    }

    public void setAutoSave(Date date) {
        ParseHelper.setField(this, "autoSave", date);
    }

    @Override
    public void addProperty(FieldBase field) {
        throw new UnsupportedOperationException("The installation keeps its keys itself");
    }

    @Override
    public boolean hasId() {
        return id != null;
    }

    @Override
    public boolean shouldPin() {
        return false;
    }

    @Override
    public boolean validateBeforeSave() {
        return true;
    }

    @Override
    public Snapshot toSnapshot() {
        Snapshot snapshot = new Snapshot();
        snapshot.setLocalId(id);
        snapshot.setClassName(getClassName());
        snapshot.setObjectId(getObjectId());
        snapshot.setTimestamp(System.currentTimeMillis());
        return snapshot;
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
    public boolean validateBeforePin() {
        return true;
    }

    @Override
    public boolean validateAfterPin() {
        return true;
    }
}
