/*
 * Abstract root of the persisted test-template entity hierarchy.
 */
package pl.rendator.rfcore.tests.templates;

import pl.rendator.rfcore.model.Entity;

public abstract class BaseTemplate
  extends Entity
{
  public static final String TAG = "c";
}
