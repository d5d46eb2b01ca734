/*
 * Models a HYPERLINK field. parse reads the address, location, tooltip and target from field code,
 * and toString writes them back, leaving out empty parts. classifySwitch tells ParameterReader
 * that \m and \n stand alone, that \l, \o and \t take a value, and that any other name is not a
 * switch. Every property is a non-null string, empty by default.
 */
package com.zaldavan.style;

import imaging.TextBuilders;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.UriUtils;

class Hyperlink2 implements ResultProvider {

	private static final AttributeIndex switchLookup = new AttributeIndex("\\m", "\\n", "\\l", "\\o", "\\t");

	private String address = "";
	private String location = "";
	private String tooltip = "";
	private String target = "";

	Hyperlink2() {
	}

	Hyperlink2(final String address, final String location, final String tooltip, final String target) {
		this.setAddress(address);
		this.setLocation(location);
		this.setTooltip(tooltip);
		this.setTarget(target);
	}

	static Hyperlink2 parse(final String resultCode) throws Exception {
		final Hyperlink2 link = new Hyperlink2();
		// Passing the link as classifier tells the reader which switches take the next token as
		// their value.
		final ParameterReader fieldInfo = new ParameterReader(resultCode, link);
		link.setAddress(fieldInfo.getArgumentValue(0, true, true));
		link.setLocation(fieldInfo.findSwitchText("\\l", true));
		// \n sets the target to _blank, but a \t switch read afterwards overrides it.
		if (fieldInfo.hasSwitch("\\n")) {
			link.setTarget("_blank");
		}
		link.setTooltip(fieldInfo.findSwitchText("\\o", true));
		if (fieldInfo.hasSwitch("\\t")) {
			link.setTarget(fieldInfo.findSwitchText("\\t", true));
		}

		return link;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		TextBuilders.appendIfNotNull(sb, " HYPERLINK ");
		// Each written part ends with a space, e.g. " HYPERLINK <address> \l <location> ", with
		// quoting left to PathFormatter.
		if (Checks.hasText(this.getAddress())) {
			TextBuilders.appendFormat(sb, "{0} ", new Object[] { PathFormatter.quotePath(this.getAddress()) });
		}
		if (Checks.hasText(this.getLocation())) {
			TextBuilders.appendFormat(sb, "\\l {0} ", new Object[] { PathFormatter.quoteName(this.getLocation()) });
		}
		if (Checks.hasText(this.getTooltip())) {
			TextBuilders.appendFormat(sb, "\\o {0} ", new Object[] { PathFormatter.quoteName(this.getTooltip()) });
		}
		if (Checks.hasText(this.getTarget())) {
			TextBuilders.appendFormat(sb, "\\t {0} ", new Object[] { PathFormatter.quoteName(this.getTarget()) });
		}
		return sb.toString();
	}

	@Override
	public int classifySwitch(final String name) {
		// ParameterReader lowercases the name before asking, so \L matches \l here.
		switch (switchLookup.indexOf(name)) {
		default:
			return 0;
		case 0:
		case 1:
			return 1;
		case 2:
		case 3:
		case 4:
			return 2;
		}
	}

	@Override
	public int classifyArgument(final int index) {
		return 0;
	}

	String getAddress() {
		return this.address;
	}

	void setAddress(final String value) {
		Checks.checkNotNull(value, "value");
		this.address = value;
	}

	String getLocation() {
		return this.location;
	}

	void setLocation(final String value) {
		Checks.checkNotNull(value, "value");
		this.location = value;
	}

	String getTooltip() {
		return this.tooltip;
	}

	void setTooltip(final String value) {
		Checks.checkNotNull(value, "value");
		this.tooltip = value;
	}

	String getTarget() {
		return this.target;
	}

	void setTarget(final String value) {
		Checks.checkNotNull(value, "value");
		this.target = value;
	}

	/**
	 * Joins the location onto the address as a URI fragment.
	 */
	String buildUrl() {
		return UriUtils.appendFragment(this.getAddress(), this.getLocation());
	}
}
