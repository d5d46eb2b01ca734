package com.zaldavan.style;

/**
 * A paragraph's layout piece as the page layout sees it (type 32): it lies in its owner's flow and
 * is followed in the flow by the next span, whichever paragraph that belongs to.
 */
abstract class Span extends DocumentLayer {

    Span(DocumentNode node) {
        super(node);
    }

    /** The paragraph format of the paragraph this span lays out. */
    CharacterRun getParagraphFormat() {
        return ((Document3) this.getNode().getNode()).getParagraphFormat();
    }

    /** The paragraph's left indent, from which its tab positions count. */
    int getStartIndent() {
        return getParagraphFormat().getSpaceBefore();
    }

    /** The paragraph's right indent; a right-to-left paragraph counts its tabs from there. */
    int getEndIndent() {
        return getParagraphFormat().getLineSpacing();
    }

    /** True for the paragraph's first piece, which no earlier piece of it precedes. */
    boolean isFirstLine() {
        return getPreviousLayer() == null;
    }

    /** The paragraph's keep-lines-together setting (paragraph property 1040, RTF \keep, w:keepLines). */
    boolean keepsTogether() {
        return ((Boolean) getParagraphFormat().getOrDefault(1040)).booleanValue();
    }

    /** A drop-cap paragraph (\dropcapt 1440, \dropcapli 1450) floats beside the text that follows it. */
    @Override
    boolean isFloating() {
        return getParagraphFormat().containsKey(1440) || getParagraphFormat().containsKey(1450);
    }

    /** A paragraph without keep-lines-together may be split over columns and pages. */
    boolean isSplittable() {
        return !keepsTogether();
    }

    /** The span's height above the baseline: the most that any of its elements reaches above it. */
    int getAscent() throws Exception {
        int ascent = 0;
        for (DocumentPart child = this.getFirstChild(); child != null && child.getParent() == this; child = child.getNextSibling()) {
            if (child instanceof LayoutElement) {
                ascent = Math.max(ascent, ((LayoutElement) child).computeLeftOffset());
            }
        }
        return ascent;
    }

    /** The span's depth below the baseline: the most that any of its elements reaches below it. */
    int getDescent() throws Exception {
        int descent = 0;
        for (DocumentPart child = this.getFirstChild(); child != null && child.getParent() == this; child = child.getNextSibling()) {
            if (child instanceof LayoutElement) {
                descent = Math.max(descent, ((LayoutElement) child).computeRightOffset());
            }
        }
        return descent;
    }

    /** The height the span's own content takes, without the paragraph's line spacing. */
    int getAutoHeight() throws Exception {
        return this.getAscent() + this.getDescent();
    }

    /** True when the span's last element is a line, page or column break. */
    boolean endsWithBreak() {
        LayoutElement end = this.getEndItem();
        return end != null && FieldTypes.isInlineBreak(end.getKind());
    }

    /** True for a drop cap whose following text is laid out in view: it has to move with that text. */
    boolean isAttachedTo(LayoutView view) {
        Span next = this.getNext();
        return this.isFloating() && next != null && next.getParent() == view;
    }
}
