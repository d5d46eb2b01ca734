/*
 * Turns laid-out document parts into imaging drawing nodes. buildShape is the main path: it makes
 * a Descriptor translated to the view's position, gathers its children's aps properties, then lets
 * collectGroups walk the children in runs. walkShapesInto builds one grid node per run of floating
 * layouts, and walkWrapped adds features, bar segments and bordered grid entries for wrapped
 * parts. The remaining methods build page text frames, backgrounds, line formats, effect flags and
 * render stacks with inherited shading. Integer positions are converted with Units.toPixels when
 * they go into transforms and paths.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Colors;
import imaging.CompositeNode;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.ListUtils;
import imaging.Matrix;
import imaging.PackedPoint;
import imaging.Path;
import imaging.PropertyBag;
import imaging.Rect;
import imaging.Units;

import java.util.ArrayList;
import java.util.List;

class ShapeBuilder3
{
    static void setOffset(Descriptor draw, int x, int y)
    {
        // A transform is created only when missing, so the offset is applied to any translation
        // already present rather than to a fresh matrix.
        if (null == draw.getTransform())
        {
            draw.setTransform(new Matrix());
        }
        draw.getTransform().translate(Units.toPixels(x), Units.toPixels(y), 0);
    }

    static ArrayList collectParts(LayoutView view) throws Exception
    {
        ArrayList parts = new ArrayList();
        collectInto(parts, view);
        return parts;
    }

    static void collectInto(ArrayList parts, LayoutView view) throws Exception
    {
        // Only direct children are walked, and a child whose getApsProperty is null contributes
        // nothing.
        for (DocumentPart part = view.getFirstChild(); part != null; part = part.getNextSibling())
        {
            if (null != part.getApsProperty())
            {
                ListUtils.addAndGetIndex(parts, part.getApsProperty());
            }
        }
    }

    static void collectGroups(LayoutView view, ArrayList[] nshape, ArrayList[] nglyph) throws Exception
    {
        // Fresh lists are stored in both out slots before the switch, so callers get empty lists,
        // never null, for view types outside it.
        ArrayList shape = new ArrayList();
        nshape[0] = shape;
        ArrayList glyph = new ArrayList();
        nglyph[0] = glyph;
        switch (view.getType())
        {
            // Only these view types have their children walked, and each child must be of type 8
            // or 32 or walkContainer throws.
            case 2:
            case 16:
            case 1024:
            case 2048:
            {
                // walkContainer consumes a run of parts and returns the first one it did not handle
                for (DocumentPart part = view.getFirstChild();
                        null != part; part = walkContainer(part, nshape, nglyph))
                {
                }
                break;
            }

        }
    }

    static DocumentPart walkShapes(DocumentPart part, List parts, boolean hasContainer, boolean hasText) throws Exception
    {
        // Mode 0 is used for floating-layout runs, and walkShapesInto shares this one builder
        // across the whole run.
        GridLayoutBuilder builder = new GridLayoutBuilder(0);
        return walkShapesInto(part, parts, hasContainer, hasText, builder);
    }

    static DocumentPart walkShapesInto(DocumentPart part, List parts, boolean hasContainer, boolean hasText,
                                       GridLayoutBuilder builder) throws Exception
    {
        DocumentPart current = part;
        // The run is the given part plus each following sibling of type 8 whose layout identifier
        // equals the previous one, and the builder is reset before each further sibling. With
        // hasText set, a part whose settings flag is false ends the run before it is processed,
        // and that part is returned.
        while (true)
        {
            FloatingLayout layout = (FloatingLayout)current;
            if (hasText && !layout.getLayoutInfo().getSettings().isTrue())
            {
                break;
            }
            ElementCursor cursor = ElementCursor.create(layout);
            while (cursor.hasMore())
            {
                GridNode gridNode = (GridNode)cursor.currentIfVisible();
                RenderVisitor.emitGlyphRun(builder, gridNode, hasContainer);
            }
            // current ends on the first sibling outside the run, which is where the caller
            // continues; null ends the walk.
            current = current.getNextSibling();
            if (null == current || current.getType() != 8
                    || ((FloatingLayout)current).getLayoutInfo().getIdentifier() != layout.getLayoutInfo().getIdentifier())
            {
                break;
            }
            builder.reset();
        }
        CompositeNode node = null;
        // With hasText no node is built, so the call only advances past the run and adds nothing
        // to parts.
        if (!hasText)
        {
            node = builder.build();
        }
        if (null != node)
        {
            Descriptor draw = (Descriptor)node;
            // The node is translated to the first part's position even when the run spanned
            // several siblings.
            FloatingLayout first = (FloatingLayout)part;
            if (null == draw.getTransform())
            {
                draw.setTransform(new Matrix());
            }
            int x = first.getX();
            int y = first.getY();
            draw.getTransform().translate(Units.toPixels(x), Units.toPixels(y), 0);
            // For a container, the node is wrapped in a PropertyBag whose first entry is the flag
            // 8192 and whose second is the drawable.
            if (hasContainer)
            {
                PropertyBag props = new PropertyBag();
                props.add(Integer.valueOf(8192));
                props.add((Drawable)node);
                node = props;
            }
            parts.add(node);
        }
        return current;
    }

    static void applyRect(Descriptor draw, Rect rect)
    {
        // The rectangle is converted to pixels before it becomes the shape path.
        draw.setType(Path.fromBounds(Units.rectToPixels(rect)));
    }

    static Rect buildBounds(DocumentPart part, int top, int height) throws Exception
    {
        // The returned rect starts at minus the part's offset within the sheet or page, so its
        // left edge lines up with that edge: a part 300 units in gives a rect starting at -300.
        DocumentPart parent = part.findAncestor(2049);
        switch (parent.getType())
        {
            // Inside a sheet the width is the larger of the part's and the sheet's widths.
            case 2048:
            {
                SheetShape sheet = (SheetShape)parent;
                int x = PackedPoint.getX(DocumentPart.translateLocation(part, 0L, 2048, false, false));
                return new Rect(-x, top, Math.max(part.getWidth(), sheet.getWidth()), height);
            }
            // Any other ancestor is treated as a SectionBreak, and the section's page width is
            // used.
            default:
            {
                int width = ((SectionBreak)parent).getSection().getPageSetup().getPageWidth();
                int x = PackedPoint.getX(DocumentPart.translateLocation(part, 0L, 1, false, false));
                return new Rect(-x, top, width, height);
            }
        }
    }

    static AnnotationInfo buildTextFrame(SectionBreak sectionBreak) throws Exception
    {
        SectionLayout section = sectionBreak.getSection();
        PageSetup pageSetup = section.getPageSetup();
        // Mode 0 applies to every section break, mode 1 only when the section's previous section
        // is this break, and mode 2 only when it is not; any other mode gives null.
        boolean valid = (pageSetup.getMode() == 0 || (pageSetup.getMode() == 1 && section.getPrevSection() == sectionBreak)
                         || (pageSetup.getMode() == 2 && section.getPrevSection() != sectionBreak));
        // The source is built from tab indices 1, 3, 2 and 0, the same indices used below for
        // left, top, right and bottom; a source without overflow gives no frame.
        AnnotationInfo frameInfo = new AnnotationInfo(IndexedValueSource.create(pageSetup, 1, 3, 2, 0));
        if (!valid || !frameInfo.hasOverflow())
        {
            return null;
        }
        frameInfo.setBounds(pageSetup.getBounds());
        switch (pageSetup.getRule())
        {
            // Rules other than 0 measure inward from the page edges in pixels: if the page width
            // converts to 800 and tab 2's factor is 50, the right edge is 750, and with a left
            // factor of 50 the width is 700.
            default:
            {
                float newLeft = pageSetup.getTabs().valueAt(1).getFactor();
                float newTop = pageSetup.getTabs().valueAt(3).getFactor();
                float newRight = Units.toPixels(pageSetup.getPageWidth()) -
                                 pageSetup.getTabs().valueAt(2).getFactor();
                float newBottom = Units.toPixels(pageSetup.getPageHeight()) -
                                  pageSetup.getTabs().valueAt(0).getFactor();
                frameInfo.setBounds(new Bounds(newLeft, newTop, newRight - newLeft, newBottom - newTop));
                break;
            }
            // Rule 0 starts from the body area. The top is the header frame height when
            // isVisibleIn holds and a header frame exists, else the top margin, and the bottom is
            // the footer frame bottom when isLockedIn holds and a footer exists, else the bottom
            // margin. Each edge is then pushed outward by its tab value before conversion, so a
            // left edge of 1440 with a tab value of 240 converts 1200.
            case 0:
            {
                int y0 = (FrameProperties.isVisibleIn(section) && sectionBreak.getHeaderFrame() != null)
                         ? sectionBreak.getHeaderFrame().getHeight()
                         : getTopInset(sectionBreak);
                int y1 = (FrameProperties.isLockedIn(section) && sectionBreak.getFooterFrame() != null)
                         ? sectionBreak.getFooterFrame().getBottom()
                         : getBottomInset(sectionBreak);
                float newLeft = Units.toPixels(sectionBreak.getLeftEdge() - pageSetup.getTabs().valueAt(1).getValue());
                float newTop = Units.toPixels(y0 - pageSetup.getTabs().valueAt(3).getValue());
                float newRight = Units.toPixels(sectionBreak.getRightEdge() + pageSetup.getTabs().valueAt(2).getValue());
                float newBottom = Units.toPixels(y1 + pageSetup.getTabs().valueAt(0).getValue());

                frameInfo.setBounds(new Bounds(
                                  newLeft, newTop, newRight - newLeft, newBottom - newTop));
                break;
            }

        }
        return frameInfo;
    }

    static Descriptor buildFrameShape(AnnotationInfo frameInfo) throws Exception
    {
        // Mode 3 with a single entry made of the frame bounds and its start, end, top and bottom
        // lists.
        GridLayoutBuilder builder = new GridLayoutBuilder(3);
        builder.reset();
        builder.addEntry(frameInfo.getBounds(), frameInfo.getStartList(), frameInfo.getEndList(), frameInfo.getTopList(),
                         frameInfo.getBottomList());
        return builder.build();
    }

    static BackgroundInfo buildOutline(Shading outline) throws Exception
    {
        // A null shading still yields an empty BackgroundInfo; otherwise the shading's width
        // becomes the pattern.
        BackgroundInfo background = new BackgroundInfo();
        if (null != outline)
        {
            background.setBackgroundColor(outline.getFill());
            background.setForegroundColor(outline.getColor());
            background.setPattern(outline.getWidth());
        }
        return background;
    }

    /**
     * A null style yields a default LineFormat2. The width is set only when the column count (the
     * line type) is nonzero.
     */
    static LineFormat2 buildMargins(ParagraphStyle2 style) throws Exception
    {
        LineFormat2 lineFormat = new LineFormat2();
        if (null != style)
        {
            lineFormat.setColor(style.getAlignment());
            lineFormat.setDistanceFromText(style.getMargin());
            lineFormat.setInverted(style.isItalic());
            lineFormat.setSmooth(style.isBold());
            lineFormat.setType(style.getColumnCount());
            if (style.getColumnCount() != 0)
            {
                lineFormat.setWidth(style.getSpacing());
            }
        }
        return lineFormat;
    }

    static Descriptor buildContainer(DocumentPart part, boolean hasBounds) throws Exception
    {
        imaging.Descriptor draw = new imaging.Descriptor();
        setOffset(draw, part.getX(), part.getY());
        // The path rect is relative to the translated origin, so it starts at 0,0 and spans the
        // part's size.
        if (hasBounds)
        {
            Rect bounds = new Rect(0, 0, part.getWidth(), part.getHeight());
            applyRect(draw, bounds);
        }
        return draw;
    }

    static PropertyBag buildEffects(DocumentPart part) throws Exception
    {
        PropertyBag list = new PropertyBag();
        int flag = effectFlags(part);
        // A zero flag leaves the bag empty rather than holding a zero entry.
        if (flag != 0)
        {
            list.add(Integer.valueOf(flag));
        }
        return list;
    }

    static int effectFlags(DocumentPart part) throws Exception
    {
        // The tests run in order and the first match wins, so a ContainerField whose type code is
        // 10754 gets 2, not 8. Parts that are not LayoutElements get 0.
        if (part instanceof LayoutElement)
        {
            LayoutElement element = (LayoutElement)part;
            if (element.getTypeCode() == 10754)
            {
                return 2;
            }
            if (element.getTypeCode() == 12803)
            {
                return 1;
            }
            if (FieldTypes.isParagraphMark(element.getTypeCode()))
            {
                return 4;
            }
            if (element instanceof ContainerField)
            {
                return 8;
            }
        }
        return 0;
    }

    static RenderStack buildRef(DocumentPart part, CompositeNode node) throws Exception
    {
        // The stack takes the part's context settings, and attachEffects then pushes any
        // background states onto it.
        RenderStack stack = new RenderStack(node, part.getContext().getSettings());
        attachEffects(part, stack);
        return stack;
    }

    private static DocumentPart walkContainer(DocumentPart part, ArrayList[] nshape, ArrayList[] nglyph) throws Exception
    {
        DocumentPart next;
        // Type 8 parts go to walkShapes with both flags false and add to the shape list. Type 32
        // parts go to walkWrapped, which fills the shape and glyph lists separately.
        switch (part.getType())
        {
            case 8:
                next = walkShapes(part, nshape[0], false, false);
                break;
            case 32:
                next = walkWrapped(part, nshape[0], nglyph[0]);
                break;
            default:
                throw new IllegalStateException("Invalid part '" + part.getClass().getName() + "' in container '"
                        + part.getParent().getClass().getName() + "'.");
        }
        return next;
    }

    private static DocumentPart walkWrapped(DocumentPart part, List parts, List glyph) throws Exception
    {
        // Mode 2 is shared across the run of consecutive type-32 siblings that this loop consumes.
        GridLayoutBuilder builder = new GridLayoutBuilder(2);
        boolean isLast = false;
        while (!isLast)
        {
            PatternElement pattern = new PatternElement(part);
            if (pattern.getRawBounds().isSet() && !pattern.getLowerBounds().isEmpty())
            {
                int flags = ((DocumentLayer)part).getEndItem().getTypeCode();
                // The feature is skipped only when the end item is both a break mark and a header
                // mark.
                if (!FieldTypes.isBreakMark(flags) || !FieldTypes.isHeaderMark(flags))
                {
                    glyph.add(FeatureBuilder.buildFeature(pattern.getLowerBounds(), pattern.getRawBounds()));
                }
            }
            // Each bar position yields one segment ending at the pattern's right position on its
            // baseline.
            float[] positions = pattern.getBarPositions();
            if (0 < positions.length)
            {
                float x1 = pattern.getRightPosition();
                float y1 = pattern.getBaseline();
                for (int index = 0; index < positions.length; index++)
                {
                    parts.add(RenderVisitor.createSegment(positions[index], x1, y1));
                }
            }
            // condition is reset on each pass, and only a bordered pattern that needs full width
            // clears it. That holds back building until a later pass or the last sibling.
            boolean condition = true;
            if (pattern.hasVisibleBorder())
            {
                builder.reset();
                builder.addEntry(pattern.getUpperBounds(), pattern.getStartEdge(), pattern.getEndEdge(), pattern.getOuterEdge(),
                                 pattern.getInnerEdge());
                condition = !pattern.needsFullWidth();
            }
            part = ((DocumentLayer)part).getNextSibling();
            isLast = (null == part || part.getType() != 32);
            // For example, a bordered full-width pattern followed by a final sibling without a
            // border is built on that final pass, provided the builder is still active then.
            if (builder.isActive() && (condition || isLast))
            {
                parts.add(builder.build());
            }
        }
        return part;
    }

    static Descriptor buildShape(LayoutView view, boolean hasBounds) throws Exception
    {
        Descriptor draw = buildContainer(view, hasBounds);
        ArrayList nglyph = null;
        ArrayList nshape = null;
        ArrayList result = ShapeBuilder3.collectParts(view);
        ArrayList[] nshapeRef = new ArrayList[1];
        // Both slots start null, and collectGroups always replaces them with new lists.
        nshapeRef[0] = nshape;
        ArrayList[] nglyphRef = new ArrayList[1];
        nglyphRef[0] = nglyph;
        ShapeBuilder3.collectGroups(view, nshapeRef, nglyphRef);
        nshape = nshapeRef[0];
        nglyph = nglyphRef[0];
        // The descriptor's children end up ordered as wrapped glyph features, then the children's
        // aps properties, then shapes and segments.
        ListUtils.addAllList(nglyph, result);
        ListUtils.addAllList(nglyph, nshape);
        draw.addAll(nglyph);
        return draw;
    }

    /**
     * A sheet colour that is not transparent comes first. For type 64, a non-default outline
     * replaces the owner outlines. Otherwise, each owner in the chain with a non-default outline
     * pushes its own fill state (RenderStack.applyGraphicsState, as RenderVisitor does for the page
     * background), so several can stack.
     */
    private static void attachEffects(DocumentPart part, RenderStack stack) throws Exception
    {
        BackgroundInfo background = null;
        boolean defaultShade = true;
        if (part.getParent() instanceof SheetShape)
        {
            SheetShape sheet = (SheetShape)part.getParent();
            if (sheet.getColor() != Colors.TRANSPARENT)
            {
                background = new BackgroundInfo();
                background.setBackgroundColor(imaging.ArgbColor.fromAwtColor(sheet.getColor()));
                stack.applyGraphicsState(background);
            }
        }
        if (part.getType() == 64)
        {
            // A part of type 64 must be a LayoutElement, or this cast fails.
            LayoutElement element = (LayoutElement)part;
            if (!element.getSettings().getApsProperty().isDefault())
            {
                background = ShapeBuilder3.buildOutline(element.getSettings().getApsProperty());
                stack.applyGraphicsState(background);
                defaultShade = false;
            }
        }
        if (defaultShade)
        {
            // The walk climbs through getContainer to the top. Only type 16 owners that have a
            // model and type 32 nodes can contribute; other owner types are passed over.
            for (LayoutOwner owner = part.getLayoutOwner(); null != owner; owner = owner.getContainer())
            {
                switch (owner.getType())
                {
                    case 16:
                    {
                        LayoutBlock block = (LayoutBlock)owner;
                        if (null != block.getModel())
                        {
                            if (!block.getModel().getShading().isDefault())
                            {
                                background = ShapeBuilder3.buildOutline(block.getModel().getShading());
                                stack.applyGraphicsState(background);
                            }
                        }
                        break;
                    }
                    case 32:
                    {
                        DocumentNode docNode = (DocumentNode)owner;
                        if (!docNode.getFormat().getShading().isDefault())
                        {
                            background = ShapeBuilder3.buildOutline(docNode.getFormat().getShading());
                            stack.applyGraphicsState(background);
                        }
                        break;
                    }

                }
            }
        }
    }

    private static int getTopInset(SectionBreak sectionBreak) throws Exception
    {
        // These are the fallbacks for rule 0 in buildTextFrame when no header or footer frame is
        // used: the section break's own top and bottom margins.
        return sectionBreak.getTopMargin();
    }

    private static int getBottomInset(SectionBreak sectionBreak) throws Exception
    {
        return sectionBreak.getBottomMargin();
    }

}
