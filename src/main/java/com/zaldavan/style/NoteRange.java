package com.zaldavan.style;

/** Сноска*/
class NoteRange extends IntRange {

	/** Создать*/
	 NoteRange(int start, int limit, boolean autoNumbered) {
		super(start,limit);
		this.autoNumbered = autoNumbered;
	}

	/** Автонумерация*/
	 boolean autoNumbered;
}
