package pl.rendator.rfcore.probe.net;

/**
 * Thrown when no reply arrives within the timeout
 */
class ProbeTimeoutException extends Exception {

}
