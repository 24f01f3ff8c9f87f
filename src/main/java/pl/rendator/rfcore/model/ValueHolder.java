/*
 * A mutable box for one value, implementing IValueHolder, with equals and hashCode based on that
 * value.
 */
package pl.rendator.rfcore.model;

/**
 * Plain value holder; two holders are equal when their values are.
 */
public class ValueHolder implements IValueHolder {

    private Object value;

    public ValueHolder() {
    }

    public ValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        // Uses instanceof, so an instance of a subclass can also be equal.
        if (!(obj instanceof ValueHolder)) {
            return false;
        }
        Object other = ((ValueHolder) obj).value;
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, which matches equals treating two null values as equal.
        return value == null ? 0 : value.hashCode();
    }
}
