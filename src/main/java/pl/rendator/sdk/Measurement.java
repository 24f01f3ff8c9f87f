package pl.rendator.sdk;

import java.util.Date;

/**
 * Plain holder for one signal snapshot. Every field is a boxed type so that null means not set,
 * and a new instance has every field null. The core fills values only while it is running;
 * otherwise the empty instance is returned as is.
 */
public class Measurement {

    /**
     * The Date getters and setters pass the same mutable Date reference in and out, so changing a
     * returned Date changes this measurement.
     */
    private Date date;
    private Date posDate;
    private Double posLatitude;
    private Double posLongitude;
    private Integer posAccuracy;
    private String operator;
    private String netType;
    private Boolean isRoaming;
    /**
     * Kept as text exactly as the core formats it, not as a number.
     */
    private String strength;

    /**
     * Get measurement date
     * @return date if set, otherwise return null
     */
    public Date getDate() {
        return date;
    }

    /**
     * Get network type
     * @return network type if set, otherwise return null
     */
    public String getNetType() {
        return netType;
    }

    /**
     * Get operator name
     * @return operator name if set, otherwise return null
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Get posAccuracy
     * @return posAccuracy if set, otherwise return null
     */
    public Integer getPosAccuracy() {
        return posAccuracy;
    }

    /**
     * Get position date
     * @return date if set, otherwise return null
     */
    public Date getPosDate() {
        return posDate;
    }

    /**
     * Get latitude
     * @return latitude if set, otherwise return null
     */
    public Double getPosLatitude() {
        return posLatitude;
    }

    /**
     * Get longitude
     * @return longitude if set, otherwise return null
     */
    public Double getPosLongitude() {
        return posLongitude;
    }

    /**
     * Get signal strength
     * @return string if set, otherwise return null
     */
    public String getStrength() {
        return strength;
    }

    /**
     * Is roaming enabled ?
     * @return roaming flag if set, otherwise return null
     */
    public Boolean isRoaming() {
        return isRoaming;
    }

    /**
     * Set measurement date
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Set roaming
     * @param isRoaming is roaming enabled ?
     */
    public void setIsRoaming(Boolean isRoaming) {
        this.isRoaming = isRoaming;
    }

    /**
     * Set network type
     * @param netType network type
     */
    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * Set operator
     * @param operator operator name
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Set geo accuracy
     * @param posAccuracy accuracy
     */
    public void setPosAccuracy(Integer posAccuracy) {
        this.posAccuracy = posAccuracy;
    }

    /**
     * Set geo date
     * @param posDate geo date
     */
    public void setPosDate(Date posDate) {
        this.posDate = posDate;
    }

    /**
     * Set latitude
     * @param posLatitude latitude
     */
    public void setPosLatitude(Double posLatitude) {
        this.posLatitude = posLatitude;
    }

    /**
     * Set longitude
     * @param posLongitude longitude
     */
    public void setPosLongitude(Double posLongitude) {
        this.posLongitude = posLongitude;
    }

    /**
     * Set signal strength
     * @param strength signal strength
     */
    public void setStrength(String strength) {
        this.strength = strength;
    }

    @Override
    public String toString() {
        // operator and netType are wrapped in single quotes. A null field prints as "null", which
        // is unquoted for the other fields and quoted for those two.
        return "Measurement{" +
                "date=" + date +
                ", posDate=" + posDate +
                ", posLatitude=" + posLatitude +
                ", posLongitude=" + posLongitude +
                ", posAccuracy=" + posAccuracy +
                ", operator='" + operator + '\'' +
                ", netType='" + netType + '\'' +
                ", isRoaming=" + isRoaming +
                ", strength=" + strength +
                '}';
    }
}
