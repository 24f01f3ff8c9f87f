/*
 * Callback receiving each state the machine sets, through StateSetter.
 */
package pl.rendator.rfcore.location;

public interface StateListener {
    void onStateChanged(LocationState newState);
}
