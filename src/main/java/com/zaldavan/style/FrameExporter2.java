/*
 * Imports an ODF draw:frame into a Block. readFrame creates the block and copies the anchor and
 * style prefix from the context. It then gathers the frame's attributes through collectFrameStyle,
 * looks up the graphic style named during that pass, and applies the style's fill.
 * writeFrameContent next reads child elements such as text boxes, images, OLE objects and formulas
 * into the block. After that, the collected attributes are copied onto the block and
 * applyFrameGeometry adjusts position and size. All steps share the context's XML reader, so
 * attributes must be consumed before the child loop starts.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.MathUtil;
import imaging.Units;

class FrameExporter2
{
    /**
     * Indexes 0 to 5 are frame attributes handled in collectFrameStyle; indexes 6 and above are
     * child element names handled in writeFrameContent.
     */
    private static final AttributeIndex elementNames = new AttributeIndex(
            "copy-of", "class", "placeholder", "user-transformed", "rel-height", "rel-width", "text-box", "image",
            "object-ole", "object", "applet", "contour-path", "contour-polygon",
            "floating-frame", "glue-point", "image-map", "plugin",
            "event-listeners", "desc", "title",
            "table");

    static void readFrame(OdfImportContext context, BookmarkSource target, BorderProperties borders)
            throws Exception
    {
        Block block = new Block(context.getDocument());
        AttributeReader attributes = block.getAttributes();
        attributes.setValue(508, false);
        attributes.removeKey(459);
        if (Checks.hasText(context.getAnchorId()))
            block.setAnchorId(context.getAnchorId());
        if (Checks.hasText(context.getStylePrefix()))
            block.setStylePrefix(context.getStylePrefix());

        // The element name is cleared so the style lookup below only sees a name set while this
        // frame's attributes are collected.
        context.setElementName(null);
        AttributeReader frameAttributes = collectFrameStyle(context);
        // The same lookup runs again inside applyGraphicStyle; this result is kept for the crop
        // checks in applyFrameGeometry.
        GraphicStyle style =
                (GraphicStyle)context.getStyles().findStyle(context.getElementName(), "graphic",
                        context.isInTable(), true);
        applyGraphicStyle(context, attributes);
        if (borders != null)
        {
            borders.copyTo(block.getBorderProperties());
        }
        // Children are read before the collected frame attributes are copied onto the block, so
        // the attribute copy comes after anything the children wrote.
        writeFrameContent(context, target, block, frameAttributes);
        frameAttributes.copyTo(attributes);
        applyFrameGeometry(block, style);
        // If attribute 4131 is still unset after all the steps above, the frame position falls
        // back to mode 2.
        if (attributes.getObject(4131) == null)
        {
            block.getFramePosition().setMode(2);
        }
    }

    static void applyGraphicStyle(OdfImportContext context, AttributeReader attributes)
            throws Exception
    {
        GraphicStyle style;
        style = (GraphicStyle)context.getStyles().findStyle(context.getElementName(), "graphic",
                context.isInTable(), true);
        // A missing style, or a style without a fill, leaves the attributes untouched.
        if (style != null && style.getFill() != null)
        {
            style.getFill().copyTo(attributes);
        }
    }

    /**
     * Leaves the block unchanged when attribute 4 is set. Vertical relation 3 (line) mirrors Y.
     */
    static void applyFrameGeometry(Block block, GraphicStyle style)
            throws Exception
    {
        if (block.getAttributes().getObject(4) != null)
            return;
        // For line-relative placement the top offset changes sign; for example, a top of 5 becomes
        // -5.
        if (block.getRelativeVerticalPosition() == RelativeVerticalPosition.LINE)
            block.setTop((-block.getTop()));
        /*Move the frame inwards by the spacing and shrink it on both sides*/
        if (block.isStroked() && !block.isRotated())
        {
            // Example: width 100 with stroke weight 3 gives left +3, top +3 and width 94. A width
            // of 4 is below 2 * 3, so it becomes 0 instead of going negative. Rotated blocks are
            // not adjusted.
            double spacing =
                    block.getStrokeWeight();
            block.setLeft(block.getLeft() +
                    ((spacing)));
            block.setTop(block.getTop() +
                    ((spacing)));
            block.setWidth(((block.getWidth() < 2 * spacing) ? 0 : (block.getWidth() - 2 *
                    spacing)));
            block.setHeight(((block.getHeight() < 2 * spacing) ? 0 : (block.getHeight() - 2 * spacing)));
        }
        // This runs after the stroke shrink, so a block whose width or height was shrunk to zero
        // there also gets attribute 190 set.
        if (needsWrapFix(block))
        {
            block.getAttributes().setValue(190, true);
        }
        setCropRatios(block, style);
    }

    private static boolean needsWrapFix(Block block)
    {
        // True only when a dimension is zero and attribute 190 has not been set yet, so an
        // existing value is never overwritten.
        return (MathUtil.isZero(block.getHeight()) || MathUtil.isZero(block.getWidth())) && block.getAttributes().getObject(
                190) == null;
    }

    private static void setCropRatios(Block block, GraphicStyle style)
            throws Exception
    {
        ImageSize size = block.getImageData().getSize();
        if (skipCrop(block, style))
        {
            return;

        }


        h_setCrop(block, style, size);
    }

    private static void h_setCrop(Block block, GraphicStyle style, ImageSize size)
    {
    }

    private static boolean skipCrop(Block block, GraphicStyle style)
            throws Exception
    {
        // Cropping is skipped for a missing or all-zero style crop, a zero dimension, a non-image
        // block, or a block with neither height nor width.
        return isEmptyCrop(style) || hasZeroDimension(block) || !block.isImage() ||
                !hasSize(block);
    }

    private static boolean hasSize(Block block)
    {
        return !MathUtil.isZero(block.getHeight()) || !MathUtil.isZero(block.getWidth());
    }

    private static boolean isEmptyCrop(GraphicStyle style)
    {
        // The four crop values are tested with MathUtil.isZero rather than an exact comparison
        // with zero.
        return style == null ||
                MathUtil.isZero(style.getX()) && MathUtil.isZero(style.getY()) &&
                MathUtil.isZero(style.getHeight()) && MathUtil.isZero(style.getWidth());
    }

    private static boolean hasZeroDimension(Block block)
    {
        return MathUtil.isZero(block.getHeight()) || MathUtil.isZero(block.getWidth());
    }

    private static AttributeReader collectFrameStyle(OdfImportContext context)
    {
        SvgPathReader reader = context.getXmlReader();
        AttributeReader attributes = new AttributeReader();
        while (reader.hasAttributesExcludingXmlns())
        {
            // Each attribute is first offered to the style property import; only attributes it
            // does not take reach the switch.
            if (context.importStyleProperty(context, attributes, "frame"))
                continue;
            switch (elementNames.indexOf(reader.getName()))
            {
            case 0: // copy-of
            case 1: // class
            case 2: // placeholder
            case 3: // user-transformed
            case 4: // rel-height
            case 5: // rel-width
                // Known frame attributes that are not imported are reported as unsupported.
                context.reportUnsupportedToken(256,
                        false, "frame");
                break;
            default:
                // Names at index 6 and above are element names, so when they appear as attributes
                // they also end up here as unexpected.
                context.reportUnexpectedTag("frame", reader.getName());

            }
        }
        return attributes;
    }

    private static void writeFrameContent(OdfImportContext context, BookmarkSource target, Block block,
                                          AttributeReader attributes)
            throws Exception
    {
        // When the target is a Block or a StyledNode, no children are read here and the method
        // returns at once.
        if (target instanceof Block || target instanceof StyledNode)
            return;
        SvgPathReader reader = context.getXmlReader();
        while (reader.seekElement("frame"))
        {
            // Description children are consumed by importDescription before the element switch.
            if (context.importDescription(attributes))
                continue;
            switch (elementNames.indexOf(reader.getName()))
            {
            case 6: // text-box
                writeFrameChild(context, target, block);
                break;
            case 7: // image
                // An image keeps shape type -2 if an earlier object-ole child set it; otherwise it
                // gets 75, so child order decides the result.
                if (block.getShapeType() != -2)
                    block.setShapeType(75);
                ImageReader2.read(context, target, block);
                break;
            case 8: // object-ole
                // Marks the block as an OLE object before reading it; an image child that comes
                // later then keeps this shape type.
                block.setShapeType(-2);
                ImageReader2.read(context, target, block);
                break;
            case 9: // object
                (new FormulaImporter(context)).convert(context, target, block);
                break;
            case 10: // applet
            case 11: // contour-path
            case 12: // contour-polygon
            case 13: // floating-frame
            case 14: // glue-point
            case 15: // image-map
            case 16: // plugin
            case 17: // event-listeners
            case 18: // desc
            case 19: // title
            case 20: // table
                // Each listed child is reported as unsupported with a true flag instead of being
                // read.
                context.reportUnsupportedToken(1, true, "frame");
                break;
            default:
                // Unknown children are skipped as a whole, so the loop stays on the frame's direct
                // children.
                reader.skipElement();
            }
        }
    }

    /**
     * Reads a text box, unless a text box is already being read
     *
     * @param context import context
     * @param target  target
     * @param block   block
     */
    private static void writeFrameChild(OdfImportContext context, BookmarkSource target, Block block)
            throws Exception
    {
        SvgPathReader reader = context.getXmlReader();
        // The in-span flag also guards against a text box nested inside another, so the inner one
        // is skipped unread.
        if (context.isInSpan())
        {
            reader.skipElement();
        }
        else
        {

            context.setInSpan(true);
            // Shape type 202 replaces any type set by earlier children.
            block.setShapeType(202);
            TextBoxImporter.importTextBox(context, target, block);
            // The flag is cleared only when importTextBox returns normally.
            context.setInSpan(false);
        }
    }
}
