/*
 * Declares an empty public class that has no fields or methods.
 */
package pl.rendator.rfcore.util;

public class Placeholder {}
