/*
 * Marker implementation with no members; Formatters holds its one shared instance.
 */
package pl.rendator.rfcore.cell;

import pl.rendator.rfcore.marker.Marker;

final class PassThroughFormatter
  implements Marker
{}
