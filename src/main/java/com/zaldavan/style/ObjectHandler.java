package com.zaldavan.style;

/**
 * Handler of ImageOutputSettings values.
 */
public interface ObjectHandler {
	/**
	 * Applies the handler to the given object.
	 *
	 * @param t the object to handle
	 * @throws Exception
	 */
	public void handle(ImageOutputSettings t) throws Exception;
}
