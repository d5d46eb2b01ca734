/*
 * Pairs a FieldBegin with the FieldSeparator that shares its position. Text and length are both
 * kept on the start node and overwrite each other. The end is looked up in the document on first
 * use and then cached.
 */
package com.zaldavan.style;

public class FieldRange {
    private FieldBegin start;
    private FieldSeparator end;

    FieldRange(FieldBegin start) {
        if (start == null) {
            throw new IllegalArgumentException("editableRangeStart");
        }
        this.start = start;
    }

    public void refresh() throws Exception {
        // Removes both the start and the separator from the document, looking up the separator
        // first if needed.
        getStart().remove();
        getEnd().remove();
    }

    public int getStartPosition() {
        return start.getPosition();
    }

    public String getText() {
        return getStart().getCode();
    }

    public void setText(String value) {
        getStart().setCode(value);
        // Text and length share the start node, so setting one clears the other.
        getStart().setResult(0);
    }

    public int getLength() {
        return getStart().getResult();
    }

    public void setLength(int value) {
        getStart().setResult(value);
        getStart().setCode("");
    }

    public FieldBegin getStart() {
        return start;
    }

    public FieldSeparator getEnd() throws Exception {
        if (end == null) {
            // Cached only when found; a null result is searched again on the next call.
            end = NodeFinder2.findSecond(start.getDocument(), getStartPosition());
        }
        return end;
    }
}
