/*
 * Builds a snapshot of radio signal readings from an Android SignalStrength, holding one metric
 * per CDMA, EVDO, GSM and LTE quantity plus an overall dBm strength. The static initializer
 * indexes SignalStrength's declared fields by name and looks up its getDbm method once, so from()
 * can read the LTE values and the overall strength by reflection through readField and invokeInt.
 * The CDMA, EVDO and LTE RSSNR setters send in-range readings to setValue and out-of-range or null
 * ones to setRaw, and best() and isDifferent() then choose among and compare the stored metrics.
 */
package pl.rendator.rfcore.cell;

import android.telephony.SignalStrength;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import pl.rendator.rfcore.report.metric.BitErrorMetric;
import pl.rendator.rfcore.report.metric.Metric;
import pl.rendator.rfcore.report.metric.RsrpMetric;
import pl.rendator.rfcore.report.metric.RsrqMetric;
import pl.rendator.rfcore.report.metric.ScaledMetric;
import pl.rendator.rfcore.report.metric.SignalMetric;
import pl.rendator.rfcore.sync.Bootstrap;

public class CellSignal {

    public static final String TAG = "k";

    /**
     * Maps each declared field name of SignalStrength to its Field, filled once at class load; a
     * name that is absent on the running platform gets null from the map, which readField turns
     * into a null reading.
     */
    private static Map fieldsByName;

    /**
     * The first declared SignalStrength method named getDbm, or null if there is none, in which
     * case invokeInt returns null for the overall strength.
     */
    private static Method dbmMethod;

    // CDMA
    private Metric cdmaRssi = new Metric("CDMA RSSI", "dBm");
    private ScaledMetric cdmaEcIo = new ScaledMetric("CDMA Ec/Io ", "dB");
    // EVDO
    private Metric evdoRssi = new Metric("EVDO RSSI", "dBm");
    private Metric evdoEcIo = new Metric("EVDO Ec/Io", "dB");
    private Metric evdoSnr = new Metric("EVDO SNR", "dB");

    // GSM
    private SignalMetric gsmSignal = new SignalMetric("GSM signal strength");
    private BitErrorMetric gsmBitError = new BitErrorMetric("GSM bit error rate");
    private Metric isGsm = new Metric("Is GSM", null);

    // LTE
    private SignalMetric lteSignal = new SignalMetric("LTE signal strength");
    private Metric lteRssnr = new Metric("LTE RSSNR", "dB");
    private RsrpMetric lteRsrp = new RsrpMetric("LTE RSRP");
    private RsrqMetric lteRsrq = new RsrqMetric("LTE RSRQ");
    private Metric lteCqi = new Metric("LTE CQI", "?");

    private Metric strength = new Metric("Strength", "dBm");

    static {
        // Fields and getDbm() of SignalStrength that are not public are read by reflection
        Field[] fs = SignalStrength.class.getDeclaredFields();
        fieldsByName = new HashMap();
        for (Field f : fs) {
            fieldsByName.put(f.getName(), f);
        }
        dbmMethod = null;
        for (Method m : SignalStrength.class.getDeclaredMethods()) {
            if (m.getName().equals("getDbm")) {
                dbmMethod = m;
                break;
            }
        }
    }

    /**
     * Instances come only from from() and empty().
     */
    private CellSignal() {
    }

    /**
     * Reads an Integer field from the given object, returning null when the field is null, when
     * the read throws (the exception is logged under TAG), or when the value is not an Integer.
     */
    private static Integer readField(Field f, Object context) {
        if (f == null) {
            return null;
        }
        f.setAccessible(true);
        Object val = null;
        try {
            val = f.get(context);
        } catch (Exception e) {
            Log.d(TAG, "Could not get Field `" + f.getName() + "`.", e);
            return null;
        }
        return val instanceof Integer ? (Integer) val : null;
    }

    /**
     * Same contract as readField, for a no-argument method invoked on context.
     */
    private static Integer invokeInt(Method m, Object context) {
        if (m == null) {
            return null;
        }
        m.setAccessible(true);
        Object val = null;
        try {
            val = m.invoke(context);
        } catch (Exception e) {
            Log.d(TAG, "Could not call Method `" + m.getName() + "`.", e);
            return null;
        }
        return val instanceof Integer ? (Integer) val : null;
    }

    /**
     * A null signalStrength yields an instance with every metric as constructed, the same as
     * empty(). Otherwise public getters feed CDMA, EVDO and GSM, while the LTE readings and the
     * overall strength come from reflection and may each be null.
     */
    public static CellSignal from(SignalStrength signalStrength) {
        CellSignal cs = new CellSignal();
        if (signalStrength == null) {
            return cs;
        }
        cs.updateCdma(signalStrength.getCdmaDbm(), signalStrength.getCdmaEcio());
        cs.updateEvdo(signalStrength.getEvdoDbm(), signalStrength.getEvdoEcio(),
                signalStrength.getEvdoSnr());
        cs.updateGsm(signalStrength.getGsmSignalStrength(), signalStrength.getGsmBitErrorRate(),
                signalStrength.isGsm());
        cs.updateLte(lteSignalStrength(signalStrength),
                readField((Field) fieldsByName.get("mLteCqi"), signalStrength),
                readField((Field) fieldsByName.get("mLteRssnr"), signalStrength),
                readField((Field) fieldsByName.get("mLteRsrq"), signalStrength),
                readField((Field) fieldsByName.get("mLteRsrp"), signalStrength));
        Integer dbm = invokeInt(dbmMethod, signalStrength);
        cs.strength.setValue(dbm, -1);
        return cs;
    }

    /**
     * Readings from -120 to 0 inclusive count as values: -85 goes to setValue, while -121, 5 or
     * null go to setRaw. Used for both CDMA and EVDO RSSI.
     */
    private static void storeIfValid(Integer rssi, Metric metric) {
        if (rssi != null && rssi.intValue() <= 0 && rssi.intValue() >= -120) {
            metric.setValue(rssi);
        } else {
            metric.setRaw(rssi);
        }
    }

    // Compares the raw GSM, LTE, CDMA and EVDO signal values of both readings
    public static boolean isDifferent(CellSignal former, CellSignal latter) {
        // A null latter never counts as a change, and a non-null latter after a null former always
        // does. Otherwise the raw GSM, LTE, CDMA and EVDO values are compared in that order with
        // Bootstrap.integersEqual, and the first mismatch returns true; RSRP, RSRQ, the Ec/Io
        // values and the overall strength play no part.
        if (latter == null) {
            return false;
        }
        if (former == null) {
            return true;
        }
        Integer gsmLatter = (Integer) latter.getGsmSignal().getRawValue();
        Integer gsmFormer = (Integer) former.getGsmSignal().getRawValue();
        if (!Bootstrap.integersEqual(gsmLatter, gsmFormer)) {
            return true;
        }
        Integer lteLatter = (Integer) latter.getLteSignal().getRawValue();
        Integer lteFormer = (Integer) former.getLteSignal().getRawValue();
        if (!Bootstrap.integersEqual(lteLatter, lteFormer)) {
            return true;
        }
        Integer cdmaLatter = (Integer) latter.getCdmaRssi().getRawValue();
        Integer cdmaFormer = (Integer) former.getCdmaRssi().getRawValue();
        if (!Bootstrap.integersEqual(cdmaLatter, cdmaFormer)) {
            return true;
        }
        Integer evdoLatter = (Integer) latter.getEvdoRssi().getRawValue();
        Integer evdoFormer = (Integer) former.getEvdoRssi().getRawValue();
        if (!Bootstrap.integersEqual(evdoLatter, evdoFormer)) {
            return true;
        }
        return false;
    }

    /**
     * Also used by from() to fill the LTE signal metric.
     */
    public static Integer lteSignalStrength(SignalStrength signalStrength) {
        return readField((Field) fieldsByName.get("mLteSignalStrength"), signalStrength);
    }

    public static CellSignal empty() {
        return new CellSignal();
    }

    public Metric getCdmaRssi() {
        return this.cdmaRssi;
    }

    public void setCdmaRssi(Integer rssi) {
        storeIfValid(rssi, this.cdmaRssi);
    }

    public void updateCdma(Integer rssi, Integer ecio) {
        setCdmaRssi(rssi);
        setCdmaEcIo(ecio);
    }

    /**
     * GSM values go straight to setValue with no range check, unlike the CDMA and EVDO setters.
     */
    public void updateGsm(Integer gsmStrength, Integer gsmErr, Boolean isGsm) {
        this.gsmSignal.setValue(gsmStrength);
        this.gsmBitError.setValue(gsmErr);
        this.isGsm.setValue(isGsm);
    }

    public void updateEvdo(Integer rssi, Integer ecio, Integer snr) {
        setEvdoRssi(rssi);
        setEvdoEcIo(ecio);
        setEvdoSnr(snr);
    }

    /**
     * Only RSSNR is range checked; signal, CQI, RSRQ and RSRP go straight to setValue.
     */
    public void updateLte(Integer dbm, Integer cqi, Integer rssnr, Integer rsrq, Integer rsrp) {
        this.lteSignal.setValue(dbm);
        this.lteCqi.setValue(cqi);
        setLteRssnr(rssnr);
        this.lteRsrq.setValue(rsrq);
        this.lteRsrp.setValue(rsrp);
    }

    public ScaledMetric getCdmaEcIo() {
        return this.cdmaEcIo;
    }

    public void setEvdoRssi(Integer evdoRssi) {
        storeIfValid(evdoRssi, this.evdoRssi);
    }

    public Metric getEvdoRssi() {
        return this.evdoRssi;
    }

    public void setCdmaEcIo(Integer cdmaEcIo) {
        // Accepts -160 to 0 tenths of a dB: a raw -75 is stored with a scaled value of -7.5 dB,
        // while null, positive or below -160 readings are stored raw only.
        if (cdmaEcIo != null && cdmaEcIo.intValue() <= 0 && cdmaEcIo.intValue() >= -160) {
            ScaledMetric scaledMetric = this.cdmaEcIo;
            double intValue = cdmaEcIo.intValue();
            // the raw value is in tenths of dB
            scaledMetric.setRaw(cdmaEcIo, intValue / 10.0d);
            return;
        }
        this.cdmaEcIo.setRaw(cdmaEcIo);
    }

    public Metric getEvdoEcIo() {
        return this.evdoEcIo;
    }

    public void setEvdoEcIo(Integer evdoEcio) {
        // Null and anything from -1 upward are stored raw; -2 and below become values.
        if (evdoEcio == null || evdoEcio.intValue() >= -1) {
            this.evdoEcIo.setRaw(evdoEcio);
        } else {
            this.evdoEcIo.setValue(evdoEcio);
        }
    }

    public Metric getEvdoSnr() {
        return this.evdoSnr;
    }

    public void setEvdoSnr(Integer evdoSnr) {
        // Only 0 to 8 inclusive count as a value; for example 9 or -1 stay raw.
        if (evdoSnr == null || evdoSnr.intValue() > 8 || evdoSnr.intValue() < 0) {
            this.evdoSnr.setRaw(evdoSnr);
        } else {
            this.evdoSnr.setValue(evdoSnr);
        }
    }

    public ScaledMetric getGsmSignal() {
        return this.gsmSignal;
    }

    public void setLteRssnr(Integer lteRssnr) {
        // Accepts -100 to 300 inclusive as a value; anything outside that range, or null, is
        // stored raw.
        if (lteRssnr == null || lteRssnr.intValue() < -100 || lteRssnr.intValue() > 300) {
            this.lteRssnr.setRaw(lteRssnr);
        } else {
            this.lteRssnr.setValue(lteRssnr);
        }
    }

    public ScaledMetric getGsmBitError() {
        return this.gsmBitError;
    }

    public Metric getIsGsm() {
        return this.isGsm;
    }

    public ScaledMetric getLteSignal() {
        return this.lteSignal;
    }

    public Metric getLteRssnr() {
        return this.lteRssnr;
    }

    public Metric getLteRsrp() {
        return this.lteRsrp;
    }

    public ScaledMetric getLteRsrq() {
        return this.lteRsrq;
    }

    public Metric getLteCqi() {
        return this.lteCqi;
    }

    public Metric getStrength() {
        return this.strength;
    }

    /**
     * Picks the metric to present as the main reading: the overall strength if set; otherwise, on
     * GSM, LTE RSRP if set and else the GSM signal; otherwise the CDMA or EVDO RSSI.
     */
    public ScaledMetric best() {
        if (!this.strength.isEmpty()) {
            return this.strength;
        }
        // The isEmpty check comes first so the Boolean cast and unboxing only happen on a stored
        // value.
        if (!this.isGsm.isEmpty() && ((Boolean) this.isGsm.getValue()).booleanValue()) {
            if (!this.lteRsrp.isEmpty()) {
                return this.lteRsrp;
            }
            return this.gsmSignal;
        } else if (this.cdmaRssi.isEmpty()) {
            return this.evdoRssi;
        } else {
            if (this.evdoRssi.isEmpty()) {
                return this.cdmaRssi;
            }
            // With both set the lower one wins, e.g. CDMA -90 and EVDO -80 returns CDMA; on a tie
            // EVDO is returned.
            if (((Integer) this.cdmaRssi.getValue()).intValue() < ((Integer) this.evdoRssi.getValue()).intValue()) {
                return this.cdmaRssi;
            }
            return this.evdoRssi;
        }
    }

    @Override
    public String toString() {
        // Concatenates every metric's text in a fixed order with no separator.
        return this.cdmaRssi + "" + this.cdmaEcIo + this.evdoRssi + this.evdoEcIo + this.evdoSnr +
                this.gsmSignal + this.gsmBitError + this.isGsm + this.lteSignal + this.lteRsrp +
                this.lteRsrq + this.lteRssnr + this.lteCqi + this.strength;
    }
}
