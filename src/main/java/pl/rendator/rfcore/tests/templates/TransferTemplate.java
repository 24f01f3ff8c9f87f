/*
 * Abstract parent shared by the download and upload templates.
 */
package pl.rendator.rfcore.tests.templates;

public abstract class TransferTemplate
  extends TestTemplate
{}
