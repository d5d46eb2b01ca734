/*
 * Note text range from start to limit, plus the note's auto-numbering flag, as built by getRange.
 */
package com.zaldavan.style;

/** Сноска*/
class NoteRange extends IntRange2 {

	/** Создать*/
	 NoteRange(int start, int limit, boolean autoNumbered) {
		super(start,limit);
		this.autoNumbered = autoNumbered;
	}

	/** Автонумерация*/
	 boolean autoNumbered;
}
