/*
 * Declares an empty marker interface with no methods for types to implement.
 */
package pl.rendator.rfcore.marker;

public interface Marker {}
