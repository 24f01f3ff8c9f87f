/*
 * Abstract template level between BaseTemplate and the concrete test templates.
 */
package pl.rendator.rfcore.tests.templates;

public abstract class TestTemplate
  extends BaseTemplate
{
  public static final String TAG2 = "a";
}
