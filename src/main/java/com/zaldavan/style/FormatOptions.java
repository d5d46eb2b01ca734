/*
 * Mutable settings bag: package code sets the level limit, depth, flags and codec, and public
 * getters expose them, with getCharset converting the stored codec through ByteCodec.toCharset.
 */
package com.zaldavan.style;

import imaging.ByteCodec;
import java.nio.charset.Charset;

public class FormatOptions {
	private int maxLevel;
	private boolean hidden;
	private boolean enabled;
	private int depth;
	private ByteCodec culture;

	/**
	 * Starts with maxLevel 255 and depth 0, while enabled and hidden stay false and culture stays
	 * null until the setters run.
	 */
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

	ByteCodec getCulture() {
		return culture;
	}

	public Charset getCharset() {
		return ByteCodec.toCharset(getCulture());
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

	void setCulture(ByteCodec value) {
		culture = value;
	}
}
