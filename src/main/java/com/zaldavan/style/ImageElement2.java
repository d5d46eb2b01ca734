/*
 * Wraps one DocumentPart as a visitable element with a position in points, a clip box built on
 * first use and an optional transform, and drives visits of part chains and annotation lists
 * through a RenderHandler. acceptChain turns each part into a PatternElement or ContainerElement
 * and then follows each element's nextSibling. acceptAll wraps each annotation in a transformed
 * container and visits the parts it holds between handler.visit and handler.leave. Before accept,
 * it gives each element its position through setValue.
 */
package com.zaldavan.style;

import java.util.Iterator;
import imaging.Bounds;
import imaging.Cast;
import imaging.LinkOp;
import imaging.Matrix;
import imaging.PackedPoint;
import imaging.PackedPointF;
import imaging.Units;

/**
 * Base element visited by a {@link RenderHandler} for a document part.
 */
class ImageElement2 {
    /**
     * Read by acceptChain after accept to choose the next part; a null value ends that loop.
     */
    DocumentPart nextSibling;
    DocumentPart node;
    private Matrix transform;
    /**
     * Boxed overrides for X and Y. When null, the node's own coordinate, converted to points, is
     * used instead.
     */
    private Object cachedX;
    private Object cachedY;
    /**
     * Held as Object and cast on read. It stays null until getClipBounds builds its default or
     * setBounds stores one.
     */
    private Object cachedBounds;

    ImageElement2(DocumentPart node) {
        this.node = node;
    }

    /**
     * Visits nothing in the base class; subclasses override it to call the handler.
     */
    void accept(RenderHandler handler) throws Exception {
    }

    long getValue() throws Exception {
        // Returns X and Y packed into one long by PackedPointF, the counterpart of
        // setValue, not a height.
        return PackedPointF.pack(this.getX(), this.getY());
    }

    /**
     * Splits the packed value back into X and Y and stores both as overrides, so later getX and
     * getY calls ignore the node's coordinates.
     */
    void setValue(long packed) throws Exception {
        this.setX(PackedPointF.getX(packed));
        this.setY(PackedPointF.getY(packed));
    }

    float getX() throws Exception {
        // A cached value wins. Otherwise the node's X in layout units goes through Units.toPoints
        // on every call and is not stored.
        return null != this.cachedX ? (Float)this.cachedX : Units.toPoints(this.node.getX());
    }

    void setX(float x) {
        this.cachedX = x;
    }

    float getY() throws Exception {
        return null != this.cachedY ? (Float)this.cachedY : Units.toPoints(this.node.getY());
    }

    void setY(float y) throws Exception {
        this.cachedY = y;
    }

    /**
     * Width and height are always read from the node and never cached, so only the position can be
     * overridden.
     */
    float getWidth() throws Exception {
        return Units.toPoints(this.node.getWidth());
    }

    float getHeight() throws Exception {
        return Units.toPoints(this.node.getHeight());
    }

    /**
     * Outer extent of the element box: its width here; elements with their own content override it.
     */
    float getOuterRight() throws Exception {
        return this.getWidth();
    }

    /**
     * Outer extent of the element box: its height here; a frame visits its children only when it is positive.
     */
    float getOuterBottom() throws Exception {
        return this.getHeight();
    }

    Bounds getRect() throws Exception {
        // Combines the position, which may be overridden, with the node's size.
        return new Bounds(this.getX(), this.getY(), this.getWidth(), this.getHeight());
    }

    Bounds getClipBounds() throws Exception {
        // The default clip is a square centred on the origin: an extent of 1584 gives x and y of
        // -1584 and a side of 3168.
        if (this.cachedBounds == null) {
            float extent = 1584.0F;
            this.cachedBounds = new Bounds(-extent, -extent, 2.0F * extent, 2.0F * extent);
        }

        return (Bounds)this.cachedBounds;
    }

    /**
     * Replaces the default clip box; acceptAll uses this for annotations of type 21537.
     */
    void setBounds(Bounds bounds) throws Exception {
        this.cachedBounds = bounds;
    }

    Matrix getTransform() {
        return this.transform;
    }

    /**
     * The hyperlink of the shape this element draws, over the element's box; null when the node
     * lays out no shape or its shape has no link.
     */
    LinkOp getHyperlink() throws Exception {
        LayoutElement element = Cast.as(this.node, LayoutElement.class);
        Container shape = element == null ? null : element.getShape();
        return shape != null && shape.hasLink() ? new LinkOp(this.getRect(), shape.getHyperlink()) : null;
    }

    void setTransform(Matrix transform) {
        this.transform = transform;
    }

    /**
     * Loops until part is null. A wrapped part is first swapped for what its wrapper resolves and
     * checked again on the next pass, so nested wrappers come off one level per pass. Type 32
     * parts become a PatternElement, whose accept leaves nextSibling on the sibling after its
     * parent box; all other parts become a ContainerElement.
     */
    static void acceptChain(RenderHandler handler, DocumentPart part) throws Exception {
        while(null != part) {
            DocumentPart unwrapped = unwrapNode(part);
            if (unwrapped != part) {
                part = unwrapped;
            } else {
                ImageElement2 element;
                switch(part.getType()) {
                    case 32:
                        element = new PatternElement(part);
                        break;
                    default:
                        element = new ContainerElement(part);
                }

                element.accept(handler);
                part = element.nextSibling;
            }
        }

    }

    /**
     * A null list visits nothing. Deleted annotations and those of type 25604 are skipped.
     */
    static void acceptAll(RenderHandler handler, Iterable annotations) throws Exception {
        if (annotations == null) {
            return;
        }
        Iterator iterator = annotations.iterator();

        while(iterator.hasNext()) {
            LayoutElement2 annotation = (LayoutElement2)iterator.next();
            if (!annotation.isDeleted() && annotation.getType() != 25604) {
                ImageElement2 container = new ImageElement2(annotation.getSourceNode());
                // Each container starts from a fresh identity matrix that the steps below build
                // up.
                container.setTransform(new Matrix());
                Bounds outer = Units.toBounds(annotation.getOuterBox());
                // Vertical text rotates the container by -90 degrees for direction 3 and by 90
                // otherwise. It then shifts the container by the outer width on x (for +90) or by
                // the outer height on y (for -90), before the final translation to the outer box
                // origin.
                if (annotation.getTextFlow().isVertical()) {
                    float angle = annotation.getTextFlow().getDirection() == 3 ? -90.0F : 90.0F;
                    container.getTransform().rotate(angle, 1);
                    if (angle > 0.0F) {
                        container.getTransform().translate(outer.getWidth(), 0.0F, 1);
                    } else {
                        container.getTransform().translate(0.0F, outer.getHeight(), 1);
                    }
                }

                container.getTransform().translate(outer.getX(), outer.getY(), 1);
                // Only type 21537 gets a clip computed from its inner and outer boxes.
                if (annotation.getType() == 21537) {
                    container.setBounds(computeBorderBounds(annotation, container.getTransform()));
                }

                handler.visit(container);
                // The walk runs from the source node backwards through getPrevious and stops on
                // reaching the node before the annotation's current node; that node itself is not
                // visited.
                ViewNode end = ((ViewNode)annotation.getCurrentNode()).getPrevious();
                ViewNode current = (ViewNode)annotation.getSourceNode();

                while(current != end) {
                    // The position is read from current before current is moved below, so each
                    // element receives the coordinates of the node it wraps.
                    long position = Units.toPointF(PackedPoint.pack(current.getX(), current.getY()));
                    ImageElement2 element;
                    switch(annotation.getType()) {
                        // Type 21595 yields one element only, because setting current to end stops
                        // the loop after this pass.
                        case 21595:
                            element = new ContainerElement(current);
                            current = end;
                            break;
                        // The check on entry already skips this type, so reaching it throws
                        // IllegalStateException.
                        case 25604:
                            throw new IllegalStateException();
                        default:
                            // A type 32 node jumps to its layout owner's last child. Any other
                            // node is cast to FloatingLayout and jumps to the tail node of its
                            // frame's owner's owner. Both cases then step back one node with
                            // getPrevious.
                            if (current.getType() == 32) {
                                element = new PatternElement(current);
                                current = ((ViewNode)current.getLayoutOwner().getLastChild());
                            } else {
                                element = new ContainerElement(current);
                                current = ((FloatingLayout)current).getFrame().getOwner().getOwner().getTailNode();
                            }

                            current = current.getPrevious();
                    }

                    // setValue overrides X and Y, so the element is placed at the walked node's
                    // position rather than the one read from its own node.
                    element.setValue(position);
                    element.accept(handler);
                }

                handler.leave(container);
            }
        }
    }

    /**
     * Returns the inner box relative to the outer box, widened by the left and right insets for
     * vertical text and shifted by the baseline shift, then passed through Bounds.expand. Example
     * without vertical text or shift: outer x 100, y 50 and inner x 110, y 60, width 80, height 20
     * give x 10, y 10, width 80, height 20 before expanding.
     */
    private static Bounds computeBorderBounds(LayoutElement2 annotation, Matrix transform) throws Exception {
        boolean vertical = annotation.getTextFlow().isVertical();
        float leftInset = 0.0F;
        float rightInset = 0.0F;
        // Integer.MIN_VALUE marks no baseline shift and counts as 0.
        float shift = annotation.getBaselineShift() == Integer.MIN_VALUE ? 0.0F : Units.toPoints(annotation.getBaselineShift());
        Bounds outer = Units.toBounds(annotation.getOuterBox());
        Bounds inner = Units.toBounds(annotation.getInnerBox());
        if (vertical) {
            // For vertical text both boxes are first mapped through the container transform, so
            // the subtraction below works in the transformed coordinates.
            outer = transform.transformBounds(outer);
            inner = transform.transformBounds(inner);
            leftInset = Units.toPoints(((AnnotationBox)annotation).getLeftInset());
            rightInset = Units.toPoints(((AnnotationBox)annotation).getRightInset());
        }

        Bounds result = new Bounds(inner.getX() - outer.getX() - leftInset, inner.getY() - outer.getY() + shift, inner.getWidth() + leftInset + rightInset, inner.getHeight());
        result = Bounds.expand(result, 0.4F, 0.6F);
        return result;
    }

    int getNodeType() {
        return this.node.getFormat().getType();
    }

    /**
     * Resolves a part through its parent WrapperNode when WrapperNodes reports it as wrapped.
     * Otherwise it returns the same instance, which acceptChain tests by identity.
     */
    static DocumentPart unwrapNode(DocumentPart part) {
        return WrapperNodes.isWrapped(part) ? ((WrapperNode)part.getParent()).resolve(part) : part;
    }
}
