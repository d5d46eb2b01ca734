/*
 * Keeps a plain string and writes it as a single-quoted CSS string.
 */
package com.zaldavan.style;

/**
 * CSS value holding a string, written in single quotes.
 */
class StringValue extends CssValue
{
	private String value;

	StringValue(String value)
	{
		super(1, value);
		this.value = value;
	}

	@Override
	void appendTo(StringBuilder target)
	{
		// Backslashes are doubled before quotes are escaped, so the added backslashes are not
		// doubled again: it's becomes 'it\'s'.
		String escaped = value.replace("\\", "\\\\")
							  .replace("'", "\\'");
		 imaging.TextBuilders.appendFormat(target, "'{0}'", new Object[] {escaped});
		
	}
	
	String getText() {
		return value;
	}
	
	@Override
	Object getValue() {
		return getText();	
	}
}
