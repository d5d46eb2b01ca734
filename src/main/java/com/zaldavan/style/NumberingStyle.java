/*
 * Base for list label styles. Subclasses test and parse text into number parts, format a number
 * for comparison and build a level's label format. This class holds the bullet, multi-level and
 * start settings, plus an enabled flag that starts true.
 */
package com.zaldavan.style;

abstract class NumberingStyle {

	private boolean bullet;
	private boolean multiLevel;
	private int start;
	private boolean enabled = true;

	protected NumberingStyle(boolean bulletLike, boolean multiLevel, int start) {
		bullet = bulletLike;
		this.multiLevel = multiLevel;
		this.start = start;
	}

	abstract boolean matches(String text);

	abstract String formatNumber(String number);

	abstract NumberingMatch parse(String text);

	abstract String formatLabel(int level);

	boolean isBullet() {
		return bullet;
	}

	boolean isNumbered() {
		return !bullet;
	}

	boolean isMultiLevel() {
		return multiLevel;
	}

	int getStart() {
		return start;
	}

	boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean v) {
		enabled = v;
	}

}
