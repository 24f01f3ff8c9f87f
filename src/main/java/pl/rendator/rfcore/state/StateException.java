package pl.rendator.rfcore.state;

/**
 * Carries no message or cause; only the type reports the failure.
 */
public class StateException extends Exception{

    public StateException() {
        super();
    }

}
