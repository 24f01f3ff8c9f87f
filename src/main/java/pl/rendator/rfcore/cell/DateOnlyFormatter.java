/*
 * Supplies AbstractDateFormatter with one SHORT-style (3), date-only DateFormat for the default
 * locale.
 */
package pl.rendator.rfcore.cell;

import java.text.DateFormat;

final class DateOnlyFormatter
  extends AbstractDateFormatter
{
  private final DateFormat dateFormat = java.text.DateFormat.getDateInstance(3);
  
  @Override
  protected DateFormat getDateFormat()
  {
    return dateFormat;
  }
}
