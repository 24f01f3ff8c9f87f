/*
 * Parse-registered download template; adds nothing to TransferTemplate.
 */
package pl.rendator.rfcore.tests.templates;

import com.parse.ParseClassName;

@ParseClassName("DownloadTemplate")
public class DownloadTemplate
  extends TransferTemplate
{}
