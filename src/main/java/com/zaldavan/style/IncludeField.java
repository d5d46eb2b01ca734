package com.zaldavan.style;

/**
 * Field whose result is built from its first argument and the token of its
 * second argument.
 */
public class IncludeField extends FieldBase {

	@Override
	FieldResult resolveResult() throws Exception {
		// Passes the token of the second argument, not its text.
		return new FormFieldResult(this, getIncludeSource(), getFormatArgument());
	}

	/**
	 * Returns the first argument of this field.
	 */
	public String getIncludeSource() throws Exception {
		return this.getFieldCode().getArgumentText(0);
	}

	/**
	 * Sets the first argument of this field.
	 * 
	 * @param name
	 *            the new value
	 * @updates this
	 * @ensures this.getIncludeSource() == name
	 * @throws Exception
	 */
	public void setIncludeSource(String name) throws Exception {
		this.getFieldCode().setArgument(0, name);
	}

	/**
	 * Returns the second argument of this field.
	 */
	public String getIncludeFormat() throws Exception {
		return this.getFieldCode().getArgumentText(1);
	}

	/**
	 * Sets the second argument of this field.
	 * 
	 * @param format
	 *            the new value
	 * @updates this
	 * @ensures this.getIncludeFormat() == format
	 * @throws Exception
	 */
	public void setIncludeFormat(String format) throws Exception {
		this.getFieldCode().setArgument(1, format);
	}

	/**
	 * Unlike getIncludeFormat, this returns the argument token rather than its string.
	 */
	private FieldArgument getFormatArgument() throws Exception {
		return this.getFieldCode().getArgument(1);
	}
}
