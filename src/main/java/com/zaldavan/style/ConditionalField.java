package com.zaldavan.style;

/**
 * Field with three arguments.
 */
public class ConditionalField extends FieldBase {

	/**
	 * Returns the first argument of this field.
	 */
	public String getFirstValue() throws Exception {
		// Reads argument text with the false option, unlike the second argument, which getArgument
		// reads; the setters all use setArgument.
		return this.getFieldCode().getArgumentTextOr(0, false);
	}

	/**
	 * Sets the first argument of this field.
	 * 
	 * @param text
	 *            the new value.
	 * @updates this
	 * @ensures this.getFirstValue() == text
	 * @throws Exception
	 */
	public void setFirstValue(String text) throws Exception {
		this.getFieldCode().setArgument(0, text);
	}

	/**
	 * Returns the second argument of this field.
	 */
	public String getSecondValue() throws Exception {
		return this.getFieldCode().getArgumentText(1);
	}

	/**
	 * Sets the second argument of this field.
	 * 
	 * @param text
	 *            the new value.
	 * @updates this
	 * @ensures this.getSecondValue() == text
	 * @throws Exception
	 */
	public void setSecondValue(String text) throws Exception {
		this.getFieldCode().setArgument(1, text);
	}

	/**
	 * Returns the third argument of this field.
	 */
	public String getThirdValue() throws Exception {
		// Read the same way as the first argument.
		return this.getFieldCode().getArgumentTextOr(2, false);
	}

	/**
	 * Sets the third argument of this field.
	 * 
	 * @param text
	 *            the new value.
	 * @updates this
	 * @ensures this.getThirdValue() == text
	 * @throws Exception
	 */
	public void setThirdValue(String text) throws Exception {
		this.getFieldCode().setArgument(2, text);
	}
}
