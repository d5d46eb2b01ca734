/*
 * A run of characters tied through a PropertyRef to a piece, plus a start position scaled by the
 * piece's character width. The four-argument constructor cuts a sub-line from another TextLine.
 */
package com.zaldavan.style;

class TextLine {
    private char[] chars;
    private PropertyRef layout;
    private int start;

    TextLine(char[] text, PropertyRef propRef, int startIdx) {
        this.chars = text;
        layout = propRef;
        start = startIdx;
    }

    /** 获取部分行信息与布局 */
    TextLine(TextLine source, int startIndex, int endIndex, boolean addNewLine) {
        // Copies chars from startIndex up to endIndex, adding '\r' at the end when asked. The
        // layout offset moves by startIndex characters, but start moves by startIndex times 2 for
        // a wide piece, so startIndex 3 adds 6 there.
        int num = endIndex - startIndex;
        chars = new char[num + (addNewLine ? 1 : 0)];
        if (addNewLine) {
            chars[num] = '\r';
        }
        System.arraycopy(source.getChars(), startIndex, chars, 0, num);
        layout = new PropertyRef(source.getLayout().getPiece(), source.getLayout().getOffset()
                + startIndex);
        start = source.getStart()
                + (startIndex * ((source.getLayout().getPiece().isWide()) ? 2 : 1));
    }

    int columnOffset(int offset) {
        return layout.getPiece().getStream().getStart() + layout.getOffset() + offset;
    }

    int charIndexAt(int index) {
        return start + (index * ((layout.getPiece().isWide()) ? 2 : 1));
    }

    char[] getChars() {
        return this.chars;
    }

    PropertyRef getLayout() {
        return this.layout;
    }

    int getStart() {
        return this.start;
    }

    boolean isWide() {
        return layout.getPiece().isWide();
    }

    char lastChar() {
        return this.chars[this.chars.length - 1];
    }
}
