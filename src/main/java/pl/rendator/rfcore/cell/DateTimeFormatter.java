/*
 * Supplies AbstractDateFormatter with one DateFormat for the default locale: SHORT date (3) and
 * MEDIUM time (2).
 */
package pl.rendator.rfcore.cell;

import java.text.DateFormat;

final class DateTimeFormatter
  extends AbstractDateFormatter
{
  private final DateFormat dateFormat = java.text.DateFormat.getDateTimeInstance(3, 2);
  
  @Override
  protected DateFormat getDateFormat()
  {
    return dateFormat;
  }
}
