/*
 * Declares an empty package-private class with no fields or methods.
 */
package pl.rendator.rfcore.database;

class Dummy {
}
