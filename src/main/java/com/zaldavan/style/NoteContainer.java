package com.zaldavan.style;

/**
 * The flow part of the note story in a frame (see NoteAnchorHandler): the notes laid out at the
 * foot of the frame under the note separator, or under the continuation separator when the notes
 * continue from an earlier frame.
 */
class NoteContainer extends FlowContainer {

    @Override
    int getType() {
        return 2048;
    }

    @Override
    protected int getStartIndex() {
        return 16;
    }

    @Override
    protected int getEndIndex() {
        return 17;
    }

    @Override
    protected boolean isFixed() throws Exception {
        // Continued notes: an earlier part of the note story stands in an earlier frame.
        return getStory().findParts((FrameItem) getParent(), false)[0] != null;
    }
}
