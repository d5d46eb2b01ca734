/*
 * Character-by-character Token over a string: the index starts before the first character, advance
 * moves one step and reports whether a character is available, and current reads it. Position,
 * kind and the special flag are fixed values, and both size hints always return 1024.
 */
package com.zaldavan.style;

class StringCharIterator implements Token {

    private String text;
    private int index;

    StringCharIterator(String str, boolean initialAdvance) {
        text = str;
        // Starting at -1 makes the first advance land on index 0; initialAdvance performs that
        // step in the constructor.
        index = -1;
        if (initialAdvance) {
            advance();
        }
    }

    @Override
    public boolean advance() {
        index++;
        return !atEnd();
    }

    @Override
    public TreeCursor getPosition() {
        return TreeCursor.EMPTY;
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public char current() {
        // Throws if called before the first advance or once atEnd is true.
        return text.charAt(index);
    }

    @Override
    public boolean atEnd() {
        return index >= text.length();
    }

    @Override
    public int getWidthHint() {
        return 1024;
    }

    @Override
    public int getHeightHint() {
        return 1024;
    }
}
