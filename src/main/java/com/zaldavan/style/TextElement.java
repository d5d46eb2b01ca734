package com.zaldavan.style;

import imaging.PackedPoint;
import imaging.Rect;

/**
 * Render element of a text column of a page (a FrameItem, part type 2). Its content is visited
 * between the handler's visit and leave; the line between columns, if the column has one, is drawn
 * by the handler at getLineX from the column's top over its height.
 */
class TextElement extends ImageElement2 {
    /** Integer.MIN_VALUE when the column has no line beside it. */
    private final int lineX;

    /**
     * @param frame The column.
     * @param lineX The x of the line between this column and the next on the page, in layout
     *              units, or Integer.MIN_VALUE for none.
     */
    TextElement(FrameItem frame, int lineX) {
        super(frame);
        // lineX is stored as given; Integer.MIN_VALUE is the marker for no line.
        this.lineX = lineX;
    }

    @Override
    void accept(RenderHandler handler) throws Exception {
        handler.visit(this);
        // Children are visited between visit and leave, so the handler sees them inside the
        // column.
        acceptChain(handler, ((FrameItem) this.node).getFirstChild());
        handler.leave(this);
    }

    /** The page that the column is laid out on; its floating objects interrupt the line. */
    SectionBreak getSource() {
        return ((FrameItem) this.node).getSectionBreak();
    }

    int getLineX() {
        return this.lineX;
    }

    int getLineStart() throws Exception {
        // The line starts at the column's top and is as long as the column is high.
        return this.node.getY();
    }

    int getLineLength() throws Exception {
        return this.node.getHeight();
    }

    /** The outer box of a floating object, moved from its layout view onto the page. */
    Rect boundsOf(LayoutElement2 annotation) throws Exception {
        Rect box = annotation.getOuterBox();
        // An object with no parent gets origin 0, so its box is taken as already on the page.
        long origin = annotation.getParent() == null ? 0L : DocumentPart.translateLocation(annotation.getParent(), 0L, 1, true, false);
        // Only the position moves; width and height stay those of the outer box.
        return new Rect(box.getX() + PackedPoint.getX(origin), box.getY() + PackedPoint.getY(origin), box.getWidth(), box.getHeight());
    }
}
