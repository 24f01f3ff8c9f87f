/*
 * Turns an epoch-millisecond Long or a Date into text using the DateFormat that a subclass
 * supplies; a null input of either kind yields an empty string.
 */
package pl.rendator.rfcore.cell;

import java.text.DateFormat;
import java.util.Date;

import pl.rendator.rfcore.marker.Marker;

public abstract class AbstractDateFormatter
  implements Marker
{
  public String formatLong(Long value)
  {
    if (value == null) {
      return "";
    }
    return formatDate(new Date(value.longValue()));
  }
  
  public String formatDate(Date value)
  {
    if (value == null) {
      return "";
    }
    return getDateFormat().format(value);
  }
  
  protected abstract DateFormat getDateFormat();
}
