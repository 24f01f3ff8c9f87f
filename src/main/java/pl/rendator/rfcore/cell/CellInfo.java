/*
 * Reads the serving cell's identifiers from an Android CellLocation into labelled metric objects.
 * fromCellLocation is the entry point. A GSM location fills the GSM and CDMA flags, CID, LAC and
 * PSC. A CDMA location fills the flags and the base station, network and system ids. Any other
 * input, null included, leaves every metric as constructed. CID and LAC go through setCellValue,
 * which also records a reduced 16-bit form. The private constructor means instances come only from
 * create or fromCellLocation.
 */
package pl.rendator.rfcore.cell;

import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import pl.rendator.rfcore.report.metric.Metric;
import pl.rendator.rfcore.report.metric.ScaledMetric;

public class CellInfo
{
  public static final String TAG = "a";
  private Metric gsm = new Metric("Is GSM", null);
  private ScaledMetric cid = new Metric("CID", null);
  private ScaledMetric lac = new Metric("LAC", null);
  private Metric psc = new Metric("PSC", null);
  private Metric cdma = new Metric("Is CDMA", null);
  private Metric baseStationId = new Metric("Base Station Id", null);
  private Metric networkId = new Metric("Network Id", null);
  private Metric systemId = new Metric("System Id", null);
  
  /**
   * A null or -1 id is stored raw with no scaled form; -1 is what GsmCellLocation reports for an
   * unknown CID or LAC. Other ids get both forms: for example, 0x0123ABCD keeps its raw value and
   * 0xABCD (43981) as the scaled one.
   */
  public static void setCellValue(Integer rawValue, ScaledMetric target)
  {
    if ((rawValue == null) || (rawValue.intValue() == -1)) {
      target.setRaw(rawValue);
    } else {
      // the second value keeps only the low 16 bits of the id
      target.setRawScaled(rawValue, Integer.valueOf(rawValue.intValue() & 0xFFFF));
    }
  }
  
  private static Integer extractCid(GsmCellLocation gsmCellLocation)
  {
    if (gsmCellLocation == null) {
      return null;
    }
    return Integer.valueOf(gsmCellLocation.getCid());
  }
  
  public static Integer extractLac(GsmCellLocation gsmCellLocation)
  {
    if (gsmCellLocation == null) {
      return null;
    }
    return Integer.valueOf(gsmCellLocation.getLac());
  }
  
  private CellInfo() {}
  
  public static CellInfo create()
  {
    return new CellInfo();
  }
  
  /**
   * The GSM and CDMA branches are exclusive, so one group of metrics always stays unset. The -1
   * handed to setValue alongside PSC and the CDMA ids is the value those Android getters return
   * when the field is unknown.
   */
  public static CellInfo fromCellLocation(CellLocation value)
  {
    CellInfo ci = create();
    if ((value instanceof GsmCellLocation))
    {
      GsmCellLocation gsmCellLocation = (GsmCellLocation)value;
      ci.gsm.setValue(Boolean.valueOf(true));
      ci.cdma.setValue(Boolean.valueOf(false));
      setCellValue(extractCid(gsmCellLocation), ci.cid);
      setCellValue(extractLac(gsmCellLocation), ci.lac);
      ci.psc.setValue(Integer.valueOf(gsmCellLocation.getPsc()), Integer.valueOf(-1));
    }
    else
    {
      if ((value instanceof CdmaCellLocation))
      {
        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)value;
        ci.gsm.setValue(Boolean.valueOf(false));
        ci.cdma.setValue(Boolean.valueOf(true));
        ci.baseStationId.setValue(Integer.valueOf(cdmaCellLocation.getBaseStationId()), Integer.valueOf(-1));
        ci.networkId.setValue(Integer.valueOf(cdmaCellLocation.getNetworkId()), Integer.valueOf(-1));
        ci.systemId.setValue(Integer.valueOf(cdmaCellLocation.getSystemId()), Integer.valueOf(-1));
      }
      return ci;
    }
    return ci;
  }
  
  public Metric getGsm()
  {
    return gsm;
  }
  
  public ScaledMetric getCid()
  {
    return cid;
  }
  
  public ScaledMetric getLac()
  {
    return lac;
  }
  
  public Metric getPsc()
  {
    return psc;
  }
  
  public Metric getCdma()
  {
    return cdma;
  }
  
  public Metric getBaseStationId()
  {
    return baseStationId;
  }
  
  public Metric getNetworkId()
  {
    return networkId;
  }
  
  public Metric getSystemId()
  {
    return systemId;
  }
  
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    // Metrics are appended back to back with no separator of their own, GSM data on the first line
    // and CDMA data on the second.
    sb.append(gsm).append(cid).append(lac).append(psc).append("\n");
    sb.append(cdma).append(baseStationId).append(networkId).append(systemId);
    return sb.toString();
  }
}
