/*
 * Parse-registered upload template; adds nothing to TransferTemplate.
 */
package pl.rendator.rfcore.tests.templates;

import com.parse.ParseClassName;

@ParseClassName("UploadTemplate")
public class UploadTemplate
  extends TransferTemplate
{}
