package com.zaldavan.style;

/**
 * A character position in laid-out text: a layout element and an offset in its text. LineBreaker
 * reads the character here and looks ahead on a copy, so the cursor it is given stays put.
 */
class LayoutTextCursor {
    private LayoutElement node;
    private int offset;

    LayoutTextCursor(LayoutElement node, int offset) {
        this.node = node;
        this.offset = offset;
    }

    LayoutTextCursor(LayoutTextCursor other) {
        // The look-ahead copy starts at the same element and offset, so advancing it leaves the
        // original cursor in place.
        this(other.node, other.offset);
    }

    LayoutElement node() {
        return this.node;
    }

    int offset() {
        return this.offset;
    }

    /** The character here; an element without text (an object, a tab) reads as U+FFFC. */
    char current() throws Exception {
        String text = this.node.getText();
        // An offset at or past the end of the text also reads as U+FFFC.
        return text != null && this.offset < text.length() ? text.charAt(this.offset) : '\ufffc';
    }

    /**
     * Steps one character on, into the following elements past the end of this one's text and
     * over empty ones. At the end of the text it stays where it is and returns false.
     */
    boolean advance() throws Exception {
        if (this.offset + 1 < this.node.length()) {
            this.offset++;
            return true;
        }
        for (LayoutElement next = this.node.getNext(); next != null; next = next.getNext()) {
            // Elements of length 0 are passed over, and the cursor lands on offset 0 of the next
            // nonempty one.
            if (next.length() > 0) {
                this.node = next;
                this.offset = 0;
                return true;
            }
        }
        // Both node and offset are left unchanged when no later element has content.
        return false;
    }
}
