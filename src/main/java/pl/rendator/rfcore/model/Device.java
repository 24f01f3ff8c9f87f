package pl.rendator.rfcore.model;

import com.parse.ParseClassName;

import java.util.List;

/**
 * The phone and app that the records come from.
 */
@ParseClassName("Device")
public class Device extends Entity {

    private StringProperty appName = new StringProperty(this, "appName");
    private StringProperty appVersion = new StringProperty(this, "appVersion");
    private IntegerField version = new IntegerField(this, "version");
    private StringProperty release = new StringProperty(this, "release");
    private StringProperty deviceName = new StringProperty(this, "deviceName");
    private StringProperty hardware = new StringProperty(this, "hardware");
    private StringProperty radio = new StringProperty(this, "radio");
    private StringProperty manufacturer = new StringProperty(this, "manufacturer");
    private StringProperty model = new StringProperty(this, "model");
    private StringProperty product = new StringProperty(this, "product");
    private StringProperty deviceId = new StringProperty(this, "deviceId");
    private StringProperty simOperator = new StringProperty(this, "simOperator");
    private StringProperty subscriberId = new StringProperty(this, "subscriberId");
    private StringProperty installationId = new StringProperty(this, "installationId");

    /**
     * True when both devices are known and every field holds the same value.
     */
    public static boolean isSameDevice(Device a, Device b) {
        if (a == null || b == null) {
            return false;
        }
        List<FieldBase> left = a.getFields();
        List<FieldBase> right = b.getFields();
        for (int i = 0; i < left.size(); i++) {
            Object value = left.get(i).getValue();
            Object other = right.get(i).getValue();
            if (value == null ? other != null : !value.equals(other)) {
                return false;
            }
        }
        return true;
    }

    public void setAppName(String value) {
        appName.setValue(value);
    }

    public void setAppVersion(String value) {
        appVersion.setValue(value);
    }

    public void setVersion(int value) {
        version.setValue(value);
    }

    public void setRelease(String value) {
        release.setValue(value);
    }

    public void setDeviceName(String value) {
        deviceName.setValue(value);
    }

    public void setHardware(String value) {
        hardware.setValue(value);
    }

    public void setRadio(String value) {
        radio.setValue(value);
    }

    public void setManufacturer(String value) {
        manufacturer.setValue(value);
    }

    public void setModel(String value) {
        model.setValue(value);
    }

    public void setProduct(String value) {
        product.setValue(value);
    }

    public String getDeviceId() {
        return deviceId.getValue();
    }

    public void setDeviceId(String value) {
        deviceId.setValue(value);
    }

    public void setSimOperator(String value) {
        simOperator.setValue(value);
    }

    public void setSubscriberId(String value) {
        subscriberId.setValue(value);
    }

    public void setInstallationId(String value) {
        installationId.setValue(value);
    }
}
