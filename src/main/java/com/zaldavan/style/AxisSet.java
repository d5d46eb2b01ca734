/*
 * Stores a format code with an enabled flag and keeps a sanitized copy, which setText recomputes
 * each time the text changes.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.RegexPattern;

class AxisSet implements Cloneable
{
	/**
	 * Returns the input unchanged when Checks.hasText rejects it, and null for the general
	 * formats. Otherwise it strips bracketed color names and the [Color n] and [#n] tags, turns
	 * each ? into #, and drops each * or _ together with the character after it; for example
	 * [Red]0.00_) becomes 0.00.
	 */
	static String sanitize(String formatCode)
	{
		if (!Checks.hasText(formatCode))
			return formatCode;
		
		if (Checks.equalsIgnoreCase(formatCode, "general")
			|| Checks.equalsIgnoreCase(formatCode, "standard")
			|| Checks.equalsIgnoreCase(formatCode, "standaard"))
			return null;
		else
			return RegexPattern.replaceAll(
				RegexPattern.replaceAll(
					RegexPattern.replaceAll(
						RegexPattern.replaceAll(
							RegexPattern.replaceAll(
								formatCode
								, "\\[([Bb]lack|[Ww]hite|[Rr]ed|[Gg]reen|[Bb]lue|[Yy]ellow|[Mm]agenta|[Cc]yan)\\]"
								, "")
							, "\\[([Cc]olor \\d+)\\]"
							, "")
						, "\\[(\\#\\d+)\\]"
						, "").replace("?", "#")
					, "\\*."
					, "")
				, "_."
				, "");
	}
	String getSanitized()
	{
		return sanitized;
	}
	void setText(String text)
	{
		this.text
			= text;
		this.sanitized
			= sanitize(this.text);
	}
	boolean isEnabled()
	{
		return enabled;
	}
	void setEnabled(boolean enabled)
	{
		this.enabled
			= enabled;
	}
	String getText()
	{
		return text;
	}
	private String text;
	private String sanitized;
	private boolean enabled
		= true;
}
