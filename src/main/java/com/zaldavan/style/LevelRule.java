package com.zaldavan.style;

/**
 * How one of the five revision slots is marked: the effect kind that ShadingPalette.applyFormatting
 * applies (0 none, 1 color only, 2 bold, 3 italic, 4 underline, 5 double underline,
 * 6 strikethrough, 7 double strikethrough, 8 hidden) and the name its color is looked up under.
 */
final class LevelRule {
	/**
	 * By kind, insertion is underlined, deletion struck through, formatting bold, moveFrom double
	 * struck through and moveTo double underlined.
	 */
	static final LevelRule FIRST = new LevelRule(4, "insertion");
	static final LevelRule SECOND = new LevelRule(6, "deletion");
	static final LevelRule THIRD = new LevelRule(2, "formatting");
	static final LevelRule FOURTH = new LevelRule(7, "moveFrom");
	static final LevelRule FIFTH = new LevelRule(5, "moveTo");

	private final int kind;
	private final String lookupName;

	LevelRule(int kind, String lookupName) {
		this.kind = kind;
		this.lookupName = lookupName;
	}

	int getKind() {
		return this.kind;
	}

	String getLookupName() {
		return this.lookupName;
	}
}
