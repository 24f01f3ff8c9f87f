/*
 * Test kinds exposed to SDK callers; UNKNOWN covers absent or unmapped types.
 */
package pl.rendator.sdk;

public enum TestType {
    UNKNOWN,
    PREPARE,
    LATENCY,
    DOWNLOAD,
    UPLOAD,
    COMPOSITE
}
