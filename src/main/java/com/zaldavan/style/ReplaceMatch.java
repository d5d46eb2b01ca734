package com.zaldavan.style;

import imaging.RegexMatch;

/**
 * One match met during a find-and-replace, handed to the replacing callback before it is
 * replaced: the match, the run and offset where its text starts, and the replacement text.
 */
class ReplaceMatch {
	/**
	 * There are no setters, so every value is fixed once constructed.
	 */
	private RegexMatch match;
	private BookmarkElement run;
	private int offset;
	private String replacement;

	ReplaceMatch(RegexMatch match, BookmarkElement run, int offset, String replacement) {
		this.match = match;
		this.run = run;
		this.offset = offset;
		this.replacement = replacement;
	}

	/**
	 * Group 0 holds the whole matched text, which getGroupIndex always names.
	 */
	RegexMatch getMatch() {
		return match;
	}

	/**
	 * The replacement covers the whole match, which is group 0 of the match.
	 */
	int getGroupIndex() {
		return 0;
	}

	BookmarkElement getRun() {
		return run;
	}

	int getOffset() {
		return offset;
	}

	String getReplacement() {
		return replacement;
	}
}
