package com.zaldavan.style;

/**
 * The reference mark of a note: the run just before the note that a reader wrote for the mark, and
 * the mark's text, which is the note's custom mark.
 */
class NoteReference {
    private final ListItem3 note;

    NoteReference(ListItem3 note) {
        this.note = note;
    }

    /** The run right before the note in its paragraph, or null when the note follows no run. */
    TextElement2 getCurrentRun() {
        BookmarkElement previous = note.getPrevSibling();
        // A preceding sibling that is not a text run also gives null, not the run before it.
        return previous instanceof TextElement2 ? (TextElement2) previous : null;
    }

    void setText(String text) {
        note.setCustomMark(text);
    }
}
