/*
 * Pairs one character with the BorderProperties format applied to it.
 */
package com.zaldavan.style;

class CharEntry {
    char character;
    BorderProperties format;

    CharEntry(final char ch, final BorderProperties format) {
        this.character = ch;
        this.format = format;
    }
}
