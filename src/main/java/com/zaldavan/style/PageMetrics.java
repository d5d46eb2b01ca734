package com.zaldavan.style;

import imaging.Units;

/**
 * The horizontal box of a paragraph for the HTML box styles, in points: where it starts from the
 * left edge of the column it stands in and how wide it is. The column is the section's text width
 * or, when frames are used, the width of the shape whose text holds the paragraph; the box is the
 * column less the paragraph's left (1160) and right (1150) indents, read as
 * AttributeUtil.computeTabPosition reads them.
 */
class PageMetrics
{
    private double start;
    private final double size;

    private PageMetrics(double start, double size)
    {
        this.start = start;
        this.size = size;
    }

    static PageMetrics create(Document3 node, boolean exportImages) throws Exception
    {
        return create(node, exportImages, false);
    }

    /**
     * @param exportImages the save's image option; the box does not depend on it
     */
    static PageMetrics create(Document3 node, boolean exportImages, boolean usesFrames) throws Exception
    {
        // Without a parent section the column is 0, so the width clamps to 0.
        double column = node.getParentSection() != null ? node.getParentSection().getProperties().getTextWidth() : 0.0;
        BookmarkSource shape = node.getAncestor(18);
        // The shape width replaces the section width only with frames and only when the type-18
        // ancestor is a Container.
        if (usesFrames && shape instanceof Container)
            column = ((Container) shape).getWidth();
        CharacterRun format = node.getParagraphFormat();
        double left = Units.twipsToPoints(format.getSpaceBefore());
        double right = Units.twipsToPoints(format.getLineSpacing());
        // Example: a 468 pt column with a 36 pt left and an 18 pt right indent gives start 36 and
        // width 414. Indents wider than the column give width 0.
        return new PageMetrics(left, Math.max(0.0, column - left - right));
    }

    double getStart()
    {
        return start;
    }

    /**
     * start can be moved after create, but size cannot.
     */
    void setStart(double start)
    {
        this.start = start;
    }

    double getSize()
    {
        return size;
    }

    /**
     * Writes the box as its start margin and width in points; the start is the right margin in a
     * right-to-left section (kind 1) or paragraph.
     */
    void applyTo(StyleDeclaration style, int kind, boolean bidi)
    {
        // Either a right-to-left section or a bidi paragraph puts the start on margin-right.
        style.putLength(kind == 1 || bidi ? "margin-right" : "margin-left", start, 4);
        style.putLength("width", size, 4);
    }
}
