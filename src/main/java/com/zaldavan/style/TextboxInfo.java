package com.zaldavan.style;

/**
 * Textbox break entry of a binary document: the index of the textbox (as DocWriter.addTextbox
 * returns it) whose story this entry belongs to.
 */
class TextboxInfo {

	int textboxId;
}
