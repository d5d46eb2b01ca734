package com.zaldavan.style;

// --------------------------------------------------------------------
// Computes the wrapping mode of floating layout objects.
// --------------------------------------------------------------------

class WrapLayout {
    // --------------------------------------------------------------------
    // Returns the wrapping mode of the creating frame
    // --------------------------------------------------------------------

    static int computeWrap(FloatingLayout frame, int indent, boolean top)
            throws Exception {
        int mode;

        // Determine wraparound mode

        if (frame.getContentExtent() <= indent) {
            mode = 1;
        }

        else if (frame.getMinimumWidth() <= indent
                && (frame.getParagraph().getFrameSettings().isWrapEnabled()
                        || isFrameAnchored(frame)))

        {
            if (frame.getMaximumWidth() > indent
                    && (!frame.isParagraphAnchored()
                            || !top)) {
                mode = computeFrameMode(frame, top);
            }
            else {
                frame.getMinimumWidth();

                if (WrapOverlap.compute(frame, indent) <= 0) {
                    if (hasWrapAround(frame)) {
                        mode = 8;
                    } else {
                        mode = computeFrameMode(frame, top);
                    }
                } else {
                    mode = 3;
                }
            }
        }

        else if (!frame.isParagraphAnchored()) {
            mode = 5;
        }

        else {
            mode = top ? 3
                    : 6;
        }

        if (needsRepositioning(frame, top)) {
            mode = 6;
        }

        // Compute correct extended positioning

        if (mode != 5
                && mode != 6
                && frame.getFixedPosition() == null) {
            frame.setWrapIndent(Math.max(0,
                    Math.min(frame.getIndentLimit(), indent)));
        }

        if (mode == 3
                && hasWrapAround(frame)) {
            mode = 8;
        }

        return mode;
    }

    // --------------------------------------------------------------------
    // Computes the actual mode of the floating frame depending on the
    // anchoring and the wrap settings.
    // --------------------------------------------------------------------

    private static int computeFrameMode(FloatingLayout frame, boolean top) {
        if (!frame.isParagraphAnchored()) {
            return 5;
        }

        if (top
                || frame.getParagraph().getFrameSettings().getWrapSide() == 0) {
            return 3;
        }

        return 6;
    }

    // --------------------------------------------------------------------
    // Returns true if the anchor is of kind 2 and both the frame and its
    // anchor are anchored in the paragraph.
    // --------------------------------------------------------------------

    private static boolean isFrameAnchored(FloatingLayout frame) {
        if (frame.getAnchor().getType() !=
                2) {
            return false;
        }

        else if (!frame.isParagraphAnchored()) {
            return false;
        }

        else if (!frame.getAnchor().isInline()) {
            return false;
        }

        return true;
    }

    // --------------------------------------------------------------------
    // Indicates whether the frame needs to be repositioned, which is the
    // case when it overlaps its anchor.
    // --------------------------------------------------------------------

    private static boolean needsRepositioning(FloatingLayout frame, boolean top)
            throws Exception {
        return (!top || !frame.isParagraphAnchored())
                && frame.overlaps(frame.getAnchor());
    }

    // --------------------------------------------------------------------
    // Indicates whether the previous view has wrap-around frames
    // --------------------------------------------------------------------

    private static boolean hasWrapAround(ViewNode view) throws Exception {
        ViewNode parent = view.getPrevious();

        return parent instanceof DocumentLayer
                && ((DocumentLayer) parent).hasFloats();
    }
}
