package pl.rendator.rfcore.model;

/**
 * Value holder interface.
 */
public interface IValueHolder {

	/**
	 * Returns the holded value.
	 * 
	 * @return the holded value
	 */
	Object getValue();

	/**
	 * Sets the holded value.
	 * 
	 * @param value
	 *            the value to be set
	 */
	void setValue(Object value);
}
