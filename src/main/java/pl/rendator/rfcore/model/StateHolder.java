package pl.rendator.rfcore.model;

/**
 * An object that can be kept in the local pin store (table "parse"): it turns itself into a
 * Snapshot and carries the local id of its row.
 */
public interface StateHolder {

    Snapshot toSnapshot();

    /**
     * The local (pin) id, null while the object is not pinned.
     */
    Long getId();

    void setId(Long id);

    /**
     * Runs before the object is written to the store; false stops the pin.
     */
    boolean validateBeforePin();

    /**
     * Runs after the object is read from the store; false makes the reader drop it.
     */
    boolean validateAfterPin();

    String getObjectId();
}
