/*
 * Holds the text of an EMBED field. parse reads the first argument through ParameterReader, and
 * toString (also used by render) writes the text back as " EMBED <content> ".
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class Embed {
	private String content = "";

	Embed() {
	}

	Embed(final String resultText) {
		this.setContent(resultText);
	}

	static String render(final String value) {
		return (new Embed(value)).toString();
	}

	static Embed parse(final String value) throws Exception {
		final Embed eq = new Embed();
		final ParameterReader fld = new ParameterReader(value);
		// A missing first argument yields "" rather than null, so the null check in setContent
		// passes.
		eq.setContent(fld.getArgumentValue(0, true, true));
		return eq;
	}

	@Override
	public String toString() {
		return StringUtils2.format(" EMBED {0} ", new Object[] { this.getContent() });
	}

	String getContent() {
		return this.content;
	}

	void setContent(final String value) {
		Checks.checkNotNull(value, "value");
		this.content = value;
	}
}
