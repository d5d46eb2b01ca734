/*
 * Renders one page section. accept visits, in order, the section's background items, its start and
 * end paths, the annotations behind, the behind-text and text items, its frames, the annotations
 * in front and the foreground items, all between handler.visit and handler.leave. layoutItems
 * separately sorts the document's annotation items for this node, measures them, shrinks them to
 * fit the content height and stacks them in a column right of the content. X and Y are fixed at 0.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Collections;
import imaging.Bounds;
import imaging.ListUtils;
import imaging.Rect;
import imaging.Units;

/**
 * Renders the layered items, annotations and frames of a {@link SectionBreak}.
 */
class RenderElement extends ImageElement2 {
    Context owner;
    private AnnotationInfo cachedRows;

    RenderElement(Context owner, DocumentPart part) {
        super(part);
        this.owner = owner;
    }

    AnnotationInfo getAnnotationInfo() throws Exception {
        // Built once from the section by ShapeBuilder3 and reused after that.
        if (null == this.cachedRows) {
            this.cachedRows = ShapeBuilder3.buildTextFrame(this.getListBox());
        }

        return this.cachedRows;
    }

    @Override
    float getX() {
        // Always zero, whatever setX or setValue stored.
        return 0.0f;
    }

    @Override
    float getY() {
        return 0.0f;
    }

    /**
     * The page's size in points and its paper tray, as Context.getPageBounds gives them.
     */
    ShapeBounds getBox() throws Exception {
        return new ShapeBounds(this);
    }

    SectionBreak getListBox() {
        return (SectionBreak)this.node;
    }

    @Override
    void accept(RenderHandler handler) throws Exception {
        handler.visit(this);
        // One-element arrays act as out parameters for splitItems. A list stays null when no
        // annotation falls on that side, and acceptAll then visits nothing.
        ArrayList[] front = new ArrayList[]{null};
        ArrayList[] back = new ArrayList[]{null};
        this.splitItems(front, back);
        ArrayList frontAnnotations = front[0];
        ArrayList backAnnotations = back[0];
        this.acceptItems(this.getListBox().getBackgroundItems(), handler);

        if (this.getListBox().getStartPath() != null) {
            new PathElement(this.getListBox().getStartPath(), this.getListBox()).accept(handler);
        }

        if (this.getListBox().getEndPath() != null) {
            new PathElement(this.getListBox().getEndPath(), this.getListBox()).accept(handler);
        }
        ImageElement2.acceptAll(handler, backAnnotations);
        this.acceptItems(this.getListBox().getBehindTextItems(), handler);
        this.acceptItems(this.getListBox().getTextItems(), handler);

        for (FrameItem frame : this.getListBox().getFrames((FrameItem)null, (FrameItem)null)) {
            new SaveState(frame).accept(handler);
        }
        ImageElement2.acceptAll(handler, frontAnnotations);
        this.acceptItems(this.getListBox().getForegroundItems(), handler);
        handler.leave(this);
    }

    private void acceptItems(ArrayList items, RenderHandler handler) throws Exception {
        for (LayoutItem item : (ArrayList<LayoutItem>) items) {
            // Hidden items are skipped. An anchored item that belongs to another section gets an
            // offset computed against this section; every other item is visited without an offset.
            if (item.isHidden()) {
                continue;
            }
            (item.isAnchored() && this.getListBox() != item.getSection() ? new StateOp(item, item.computeOffset(this.getListBox())) : new StateOp(item)).accept(handler);
        }
    }

    private ArrayList getItems() {
        // Looked up by this node in the document's annotation map; the result may be null.
        return (ArrayList)this.node.getDocument().getAnnotationMap().get(this.node);
    }

    Iterable<SegmentView> getItemViews() {
        // Returns an empty list when there are no items or the option is off.
        ArrayList views = new ArrayList();
        if (this.hasItems()) {
            for (AnnotationItem item : (ArrayList<AnnotationItem>) this.getItems()) {
                ListUtils.addAndGetIndex(views, new SegmentView(item));
            }
        }

        return views;
    }

    void layoutItems(RenderHandler handler) throws Exception {
        if (this.hasItems()) {
            ArrayList items = this.getItems();
            // Sorts the list held in the annotation map in place, so the new order persists for
            // later callers.
            Collections.sort(items, new AnnotationComparator());
            assignWidths(items);
            // measureItems replaces the heights set by assignWidths for items that have a type 8
            // child, and returns the sum of all heights.
            int totalHeight = measureItems(items);
            // n items have n-1 gaps of mediumGap; the available height is the content height minus
            // those gaps.
            int gaps = (items.size() - 1) * AnnotationItem.mediumGap;
            int available = this.getListBox().getContentBottom() - this.getListBox().getContentTop() - gaps;
            totalHeight = shrinkItems(items, totalHeight, available);
            // Items are placed at the content right plus the corner and arrow sizes. The third
            // argument is the total stacked height including gaps.
            positionItems(items, this.getListBox().getContentRight() + AnnotationItem.cornerSize + AnnotationItem.arrowSize, totalHeight + gaps, this.getListBox().getContentBottom());
        }
    }

    boolean hasItems() {
        // Requires the layout options to be enabled and the looked-up list to be non-empty;
        // getItems is looked up again on each call.
        return this.owner.getLayoutState().getOptions().isEnabled() && null != this.getItems() && this.getItems().size() > 0;
    }

    Bounds getItemBounds() throws Exception {
        // A strip starting at the content right plus the corner size, maxWidth wide and as tall as
        // the node, converted to points.
        int left = this.getListBox().getContentRight() + AnnotationItem.cornerSize;
        int top = 0;
        int width = AnnotationItem.maxWidth;
        int height = this.node.getHeight();
        return Units.toBounds(new Rect(left, top, width, height));
    }

    private void splitItems(ArrayList[] front, ArrayList[] back) {
        front[0] = null;
        back[0] = null;
        Iterable annotations = this.getListBox().getAnnotations(false);
        if (annotations != null) {
            for (LayoutElement2 annotation : (Iterable<LayoutElement2>) annotations) {
                // Foreground formats go to the front list and all others to the back list, each
                // keeping its order.
                if (annotation.getSourceNode().getFormat().isForeground()) {
                    if (front[0] == null) {
                        front[0] = new ArrayList();
                    }
                    ListUtils.addAndGetIndex(front[0], annotation);
                }
                else {
                    if (back[0] == null) {
                        back[0] = new ArrayList();
                    }
                    ListUtils.addAndGetIndex(back[0], annotation);
                }
            }
        }

    }

    private static void assignWidths(ArrayList items) throws Exception {
        TraversalState state = new TraversalState();

        for (AnnotationItem item : (ArrayList<AnnotationItem>) items) {
            // Runs one traversal per item and sets the item's height to the resulting offset plus
            // its bottom padding. The same TraversalState is reused across items.
            state.run(item, 1073741823, true, false);
            item.setHeight(state.getOffset() + item.getPaddingBottom());
        }

    }

    private static int measureItems(ArrayList items) throws Exception {
        int total = 0;

        for (AnnotationItem item : (ArrayList<AnnotationItem>) items) {
            for(DocumentPart part = item.getFirstChild(); null != part; part = part.getNextSibling()) {
                // The first child of type 8 sets the height to its Y plus the bottom padding and
                // becomes the item's part; items without one keep their earlier height.
                if (part.getType() == 8) {
                    item.setHeight(part.getY() + item.getPaddingBottom());
                    item.setPart(part);
                    break;
                }
            }
            total += item.getHeight();
        }

        return total;
    }

    /**
     * Each item starts at its own Y but never above the previous item's bottom plus a gap. If the
     * rest of the stack would then pass the bottom, the item is lifted, but not above that floor.
     * Example: heights 100 and 100, gap 10, bottom 500, Ys 450 and 460. remaining 210 lifts the
     * first item to 290 and the second to 400, so the stack ends at 500.
     */
    private static void positionItems(ArrayList items, int left, int remaining, int bottom) throws Exception {
        int minTop = 0;

        for(int index = 0; index < items.size(); ++index) {
            AnnotationItem item = (AnnotationItem)items.get(index);
            int top = Math.max(item.getY(), minTop);
            int end = top + remaining;
            if (end > bottom) {
                top = Math.max(top - (end - bottom), minTop);
            }

            remaining -= item.getHeight() + AnnotationItem.mediumGap;
            minTop = top + item.getHeight() + AnnotationItem.mediumGap;
            item.setY(top);
            item.setX(left);
        }

    }

    private static int shrinkItems(ArrayList items, int total, int available) throws Exception {
        // The share is the available height split evenly across the items, rounded down.
        int share = available / items.size();

        // Shrinks items from the last one until the total fits.
        for(int index = items.size() - 1; index >= 0 && total > available; --index) {
            AnnotationItem item = (AnnotationItem)items.get(index);
            int height = item.getHeight();
            if (height > share) {
                // The target is the item cut down to its share or cut by the whole overflow,
                // whichever removes less. Example: available 300, total 400, share 100: an item of
                // 150 targets max(-50, -100) + 150 = 100.
                shrinkItem(item, height + Math.max(share - height, available - total));
            }

            // The total is updated by the actual change, since shrinkItem can leave the item above
            // its target.
            total += item.getHeight() - height;
        }

        return total;
    }

    private static void shrinkItem(AnnotationItem item, int maxHeight) throws Exception {
        // Walks the children until one has a bottom plus padding past maxHeight. If that is the
        // first child, the part is set to its next sibling and the height to its full bottom.
        // Otherwise the part becomes that child and the height the previous child's bottom plus
        // padding. If no child passes, nothing changes.
        if (item.getHeight() > maxHeight) {
            int previousBottom = -1;

            for(DocumentPart part = item.getFirstChild(); part != null; part = part.getNextSibling()) {
                int bottom = part.getBottom() + item.getPaddingBottom();
                if (bottom > maxHeight) {
                    if (previousBottom < 0) {
                        item.setPart(part.getNextSibling());
                        item.setHeight(bottom);
                    } else {
                        item.setPart(part);
                        item.setHeight(previousBottom + item.getPaddingBottom());
                    }
                    return;
                }
                // Stored without padding, which is added where the value is used.
                previousBottom = part.getBottom();
            }
        }
    }
}
