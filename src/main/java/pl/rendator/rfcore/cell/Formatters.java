/*
 * Holds one shared instance of each formatter as a public constant. The two date formatters are
 * typed as AbstractDateFormatter, so callers can format with them; the rest are exposed only as
 * Marker.
 */
package pl.rendator.rfcore.cell;

import pl.rendator.rfcore.marker.Marker;

public class Formatters
{
  public static final Marker PASS_THROUGH = new PassThroughFormatter();
  public static final Marker INTEGER_FORMAT = new IntegerFormatter();
  public static final Marker LONG_FORMAT = new LongFormatter();
  public static final Marker STRING_FORMAT = new StringFormatter();
  public static final Marker DOUBLE_FORMAT = new DoubleFormatter();
  public static final AbstractDateFormatter DATE_TIME_FORMAT = new DateTimeFormatter();
  public static final AbstractDateFormatter DATE_FORMAT = new DateOnlyFormatter();
}
