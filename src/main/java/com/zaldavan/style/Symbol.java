/*
 * Models a CONTROL field holding a symbol string. toString and render write " CONTROL <symbol> \s
 * ", and as a ResultProvider it rates \s as a switch that takes no value and every argument as
 * class 0.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.StringUtils2;

class Symbol implements ResultProvider {

	private static final AttributeIndex switchLookup = new AttributeIndex("\\s");

	private String symbol = "";

	Symbol() {
		super();
	}

	Symbol(final String resultText) {
		this.setSymbol(resultText);
	}

	static String render(final String baseSource) {
		return (new Symbol(baseSource)).toString();
	}

	@Override
	public String toString() {
		return StringUtils2.format(" CONTROL {0} \\s ", new Object[] { this.getSymbol() });
	}

	@Override
	public int classifySwitch(final String name) {
		// Index 0 is \s, the only entry, so every other name gets 0.
		switch (switchLookup.indexOf(name)) {
		default:
			return 0;
		case 0:
			return 1;
		}
	}

	@Override
	public int classifyArgument(final int index) {
		return 0;
	}

	String getSymbol() {
		return this.symbol;
	}

	void setSymbol(final String value) {
		Checks.checkNotNull(value, "value");
		this.symbol = value;
	}
}
