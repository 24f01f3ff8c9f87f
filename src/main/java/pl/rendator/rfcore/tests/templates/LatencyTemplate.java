/*
 * Parse-registered latency template; adds nothing to TestTemplate.
 */
package pl.rendator.rfcore.tests.templates;

import com.parse.ParseClassName;

@ParseClassName("LatencyTemplate")
public class LatencyTemplate
  extends TestTemplate
{}
