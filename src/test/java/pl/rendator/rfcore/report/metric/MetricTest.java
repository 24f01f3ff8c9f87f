/*
 * Checks the rules of the metric classes directly, without a running service: which readings count
 * as valid, which sentinel values leave a metric empty while the raw reading is kept, how scaled
 * values are shown, and how codes, operators and dates become text. Only framework constants and
 * enums come from Android.
 */
package pl.rendator.rfcore.report.metric;

import static org.junit.Assert.*;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.rendator.rfcore.cell.CellInfo;
import pl.rendator.rfcore.cell.Formatters;

/** The metrics' rules: valid ranges, sentinels, scaled values and string forms. */
@RunWith(RobolectricTestRunner.class)
public class MetricTest {

    @Test
    public void rangesKeepOnlyValidReadings() {
        SignalMetric asu = new SignalMetric("GSM");
        asu.setValue(31);
        assertEquals(Integer.valueOf(31), asu.getValue());
        // A reading of 99 empties the value, but getRawValue still returns it.
        asu.setValue(99);
        assertTrue("99 is 'unknown'", asu.isEmpty());
        assertEquals(99, asu.getRawValue());
        RsrpMetric rsrp = new RsrpMetric("RSRP");
        // -141 dBm is not accepted, so the metric is empty; -100 is accepted and prints as name,
        // value and unit followed by a newline.
        rsrp.setValue(-141);
        assertTrue(rsrp.isEmpty());
        rsrp.setValue(-100);
        assertEquals("RSRP: -100 dBm\n", rsrp.toString());
        BitErrorMetric ber = new BitErrorMetric("BER");
        // 8 is not taken as a valid BER reading, so toString shows N/A in place of a number.
        ber.setValue(8);
        assertEquals("BER: N/A\n", ber.toString());
    }

    @Test
    public void sentinelsAndScalingKeepTheRawReading() {
        Metric psc = new Metric("PSC", null);
        // -1 is treated as a sentinel: the metric is empty, yet the raw value stays -1.
        psc.setValue(-1, -1);
        assertTrue(psc.isEmpty());
        assertEquals(-1, psc.getRawValue());
        ScaledMetric cid = new Metric("CID", null);
        // The value keeps only the low 16 bits of 0x2ABCDEF, which is 0xCDEF, while the raw value
        // keeps the whole number.
        CellInfo.setCellValue(0x2ABCDEF, cid);
        assertEquals(Integer.valueOf(0xCDEF), cid.getValue());
        assertEquals(0x2ABCDEF, cid.getRawValue());
        ScaledMetric ecio = new ScaledMetric("Ec/Io", "dB");
        // The integer -75 is stored as the value and -7.5 as the form getStringValue prints.
        ecio.setRaw(Integer.valueOf(-75), -7.5);
        assertEquals(Integer.valueOf(-75), ecio.getValue());
        assertEquals("-7.5", ecio.getStringValue());
    }

    @Test
    public void codesOperatorsAndDatesReadAsText() {
        NetworkTypeMetric type = new NetworkTypeMetric("Type");
        // Code 13 reads as LTE, and an unmapped code such as 99 falls back to its digits.
        type.setValue(13);
        assertEquals("LTE", type.getStringValue());
        type.setValue(99);
        assertEquals("99", type.getStringValue());
        ConnectionTypeMetric connection = new ConnectionTypeMetric("Connection");
        connection.setValue(ConnectivityManager.TYPE_ETHERNET);
        assertEquals("ETHERNET", connection.getStringValue());
        connection.setValue(ConnectivityManager.TYPE_WIFI);
        assertEquals("WIFI", connection.getStringValue());
        connection.setValue(ConnectivityManager.TYPE_VPN);
        assertEquals("VPN", connection.getStringValue());
        ConnectionStateMetric state = new ConnectionStateMetric("State");
        state.setValue(NetworkInfo.DetailedState.CONNECTED);
        // The state is stored as the DetailedState ordinal and printed by its enum name.
        assertEquals(Integer.valueOf(NetworkInfo.DetailedState.CONNECTED.ordinal()), state.getValue());
        assertEquals("CONNECTED", state.getStringValue());
        OperatorMetric operator = new OperatorMetric("Network Operator");
        operator.setValue("25701", "A1");
        assertEquals("A1", operator.getName());
        assertEquals("Network Operator: A1 (25701)\n", operator.toString());
        // An empty code and an empty name leave the operator metric empty.
        operator.setValue("", "");
        assertTrue(operator.isEmpty());
        DateMetric date = new DateMetric("Fix");
        date.setValue(1490000000000L);
        // A date prints with the shared DATE_TIME_FORMAT rather than as the raw long.
        assertEquals(Formatters.DATE_TIME_FORMAT.formatLong(1490000000000L), date.getStringValue());
    }
}
