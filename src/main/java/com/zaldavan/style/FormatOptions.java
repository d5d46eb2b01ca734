package com.zaldavan.style;

import imaging.CodePageEncoding;
import java.nio.charset.Charset;

/**
 * Options start with maxLevel 255 and depth 0; hidden and enabled start false and culture null.
 */
public class FormatOptions {
	private int maxLevel;
	private boolean hidden;
	private boolean enabled;
	private int depth;
	private CodePageEncoding culture;

	FormatOptions() {
		maxLevel = 255;
		depth = 0;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isHidden() {
		return hidden;
	}

	CodePageEncoding getCulture() {
		return culture;
	}

	/**
	 * Charset comes from the culture, which is null until setCulture is called.
	 */
	public Charset getCharset() {
		return CodePageEncoding.toCharset(getCulture());
	}

	int getDepth() {
		return depth;
	}

	void setDepth(int value) {
		depth = value;
	}

	void setMaxLevel(int value) {
		maxLevel = value;
	}

	void setEnabled(boolean value) {
		enabled = value;
	}

	void setHidden(boolean value) {
		hidden = value;
	}

	void setCulture(CodePageEncoding value) {
		culture = value;
	}
}
