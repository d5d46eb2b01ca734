/*
 * Sizes and lays out layout items for a renderer in two phases. buildElement looks up the item for
 * a node in a map that the constructor fills once from the root's flow chain, measures it and
 * returns an opaque five-slot array. paintElement later takes that array back, together with a
 * packed width/height pair, and applies the size, colour and rotation to the shape it holds.
 * Measuring either samples every node of the item's flow chain through the supplied LongSampler or
 * builds one packed size from the item's view bounds. width and height are shared state:
 * computeExtent overwrites them after each measured build, so later measureNode calls start from
 * the last measured extent.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.FloatPairBits;
import imaging.ListUtils;
import imaging.Rect;
import imaging.Units;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

class LayoutPainter implements LayerPainter {

    /**
     * Default context until attachContext replaces it; buildElement lends it to the node wrapper
     * while measuring.
     */
    private RenderContext2 rp = new RenderContext2();
    private float width, height;
    private int alignMode;
    private LayoutItem root;

    /**
     * Maps each node to its LayoutItem and is filled once in the constructor by
     * LayoutItem.collectFlow; acceptsElement and buildElement both depend on it.
     */
    private HashMap nodeMap = new HashMap();
    private boolean hasLayout;

    public LayoutPainter(LayoutItem root) {
        LayoutItem.collectFlow(root, nodeMap);

        this.root = root;
        // The painter counts as ready only when the root is linked into a chain, meaning it has a
        // next or previous item; a lone root makes isReady return false.
        hasLayout = root.getNext() != null
                || root.getPrevious() != null;
    }

    @Override
    public void attachContext(RenderContext2 rp) {
        this.rp = rp;
    }

    @Override
    public boolean isReady() {
        return this.hasLayout;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public Object buildElement(IndexPair node, LongSampler s) {
        try {
            LayoutItem flow = (LayoutItem) nodeMap.get(node);
            // A node that is not in the map produces null rather than an error.
            if (flow == null) {
                return null;
            }
            LayoutView view = flow.findAncestor(19);
            NodeWrapper nodeWrapper = flow.getColumnInfo(false);
            LayoutItem firstFlow = flow.getFirst();
            // An item without a wrapper of its own borrows the first item's wrapper; if that one
            // is valid, the state is packed at once with no measuring and no extent update.
            if (nodeWrapper == null) {
                nodeWrapper = firstFlow.getColumnInfo(false);
                if (nodeWrapper.isValid()) {
                    return packState(node, flow, nodeWrapper, flow
                            .getFloatInfo(), view);
                }
            }

            // The wrapper's settings are swapped for this painter's context only for the
            // measurement, and restored before the state is packed.
            RenderContext2 saveRp = nodeWrapper.getSettings();
            nodeWrapper.setSettings(this.rp);
            long[] result;
            // A chained flow is measured by sampling every source node in chain order; a single
            // item gets one packed size built from its view bounds.
            if (firstFlow.getNext() != null) {
                IndexPair[] nodes = collectNodes(firstFlow);
                result = s.sampleLongs(nodes);
            } else {
                long packed = measureNode(view);
                result = new long[] { packed };
            }

            // Scaling goes through the wrapper first, then computeExtent recomputes width and
            // height from the item's float shape.
            nodeWrapper.applyScale(result);
            computeExtent(flow.getFloatInfo());
            nodeWrapper.setSettings(saveRp);
            return packState(node, flow, nodeWrapper, flow.getFloatInfo(),
                    view);
        } catch (Exception ex) {
            // Checked exceptions from measuring are rethrown wrapped in RuntimeException so they
            // fit the interface.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean acceptsElement(IndexPair node) {
        return nodeMap.get(node) != null;
    }

    /**
     * Walks the next links from firstFlow and gathers each item's source in chain order; the cast
     * below assumes every source is an IndexPair.
     */
    private static IndexPair[] collectNodes(LayoutItem firstFlow) {
        ArrayList list = new ArrayList();
        for (LayoutItem flow = firstFlow; flow != null; flow = flow.getNext()) {
            ListUtils.addAndGetIndex(list, flow.getSource());
        }

        IndexPair[] result = new IndexPair[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = (IndexPair) list.get(i);
        }
        return result;
    }

    /**
     * Builds a packed float pair. The first value starts from the height field and falls back to
     * the view's bounds width when that field is 0. The second value starts from the width field
     * and, depending on alignMode, is replaced by the bounds height (mode 2), raised to at least
     * that height (mode 0) or kept as it is (any other mode). For example, with both fields 0,
     * mode 0 and bounds of 40 by 25, the pair is (40, 25).
     */
    private long measureNode(LayoutView view) throws Exception {
        Bounds bounds = toBox((DocumentPart) view);
        float synthWidth = this.height;
        float synthHeight = this.width;
        if (0 == this.height) {
            synthWidth = bounds.getWidth();
        }

        switch (alignMode) {
        case 2:
            synthHeight = bounds.getHeight();
            break;
        case 0:
            synthHeight = Math.max(synthHeight,
                    bounds.getHeight());
            break;
        default:
            break;
        }

        long packed = FloatPairBits.packFloats(synthWidth,
                synthHeight);
        return packed;
    }

    /**
     * Takes the union box of ap's direct children in layout units and converts it with
     * Units.fromUnits: the horizontal span becomes height and the vertical span becomes width. A
     * child of type 32 contributes its measured extent plus its node's indent instead of its own
     * width.
     */
    private void computeExtent(SheetShape ap) throws Exception {
        int minX = java.lang.Integer.MAX_VALUE;
        int maxX = java.lang.Integer.MIN_VALUE;
        int minY = java.lang.Integer.MAX_VALUE;
        int maxY = java.lang.Integer.MIN_VALUE;

        for (DocumentPart p = ap.getFirstChild(); p != null; p = p
                .getNextSibling()) {
            int h;
            if (p.getType() == 32) {
                DocumentLayer spe = (DocumentLayer) p;
                h = DocumentLayer.measureExtent(spe)
                        + spe.getNode().getIndent();
            } else {
                h = p.getWidth();
            }
            minX = Math.min(minX, p.getX());
            maxX = Math.max(maxX, p.getX() + h);
            minY = Math.min(minY, p.getY());
            maxY = Math.max(maxY, p.getY() + p.getHeight());
        }
        // With no children the sentinels stay in place and each int subtraction wraps to 1, so
        // both fields become Units.fromUnits(1).
        this.height = Units.fromUnits(maxX - minX);
        this.width = Units.fromUnits(maxY - minY);

        if (alignMode == 0) {
            // In mode 0 width becomes its absolute value.
            this.width = Math.max(-this.width, this.width);
        }
    }

    /**
     * Applies the final layout to the SheetShape in slot 3 of the opaque array. It sets the
     * colour, the width from the low float of packedSize, the height from the high float and the
     * rotation, each converted to layout units, then returns the shape's property cast to
     * Descriptor.
     */
    @Override
    public Descriptor paintElement(Object opaque, long packedSize,
            float rotationAngle, Color diffuseColor) {
        try {
            checkOpaque(opaque);
            SheetShape ap = unpackText(opaque);
            ap.setColor(diffuseColor);

            IndexPair nodeIndex = unpackNode(opaque);
            // layFlag must be computed before setWidth overwrites the width. It is true only when
            // the width actually changes and the node's X index is 2; only then are the aligned
            // children repositioned against the new width.
            boolean layFlag = ap.getWidth() != Units
                    .toUnits(FloatPairBits.lowFloat(packedSize))
                    && nodeIndex.getIndexX() == 2;

            ap.setWidth(Units.toUnits(FloatPairBits
                    .lowFloat(packedSize)));
            ap.setHeight(Units.toUnits(FloatPairBits
                    .highFloat(packedSize)));
            ap.resultFor(Units.toUnits(rotationAngle));
            if (layFlag) {
                for (DocumentPart p = ap.getFirstChild(); p != null; p = p
                        .getNextSibling()) {
                    if (p.getType() == 32) {
                        DocumentLayer layer = (DocumentLayer) p;
                        // Type-32 layers with a non-zero alignment get a new x, then a width
                        // fitted from that x to the shape's width; setX has to come first because
                        // computeWidth reads the new x. Type-8 floating parts with a non-zero
                        // alignment only get a new left position.
                        if (layer.getNode().getFormat().getAlignment() != 0) {
                            layer.setX(Refresher
                                    .computeX(layer));

                            layer
                                    .setWidth(Refresher.computeWidth(layer, ap
                                            .getWidth(), layer.getX()));

                            LayerUpdater.update(layer);
                        }
                    } else if (p.getType() == 8 && ((FloatingLayout) p).getFrame().getProps().getAlignment() != 0) {
                        p.setX(LayoutMath.computeLeft((FloatingLayout) p));
                    }
                }
            }

            return (Descriptor) ap.getApsProperty();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static void checkOpaque(Object opaque) {
        // Rejects anything that is not the exact five-slot array built by packState, with the slot
        // types in that order.
        if (!(opaque instanceof Object[] && ((Object[]) opaque).length == 5)
                || !(((Object[]) opaque)[0] instanceof IndexPair)
                || !(((Object[]) opaque)[1] instanceof LayoutItem)
                || !(((Object[]) opaque)[2] instanceof NodeWrapper)
                || !(((Object[]) opaque)[3] instanceof SheetShape)
                || !(((Object[]) opaque)[4] instanceof LayoutView)) {
            throw new IllegalArgumentException("Invalid object\r\nParameter name: opaque");
        }
    }

    /**
     * This slot order is what checkOpaque checks and what unpackNode (slot 0) and unpackText (slot
     * 3) read.
     */
    private static Object packState(IndexPair node,
            LayoutItem flow, NodeWrapper nodeWrapper, SheetShape ap, LayoutView view) {
        return new Object[] { node, flow, nodeWrapper, ap, view };
    }

    private static IndexPair unpackNode(Object opaque) {
        return ((IndexPair) ((Object[]) opaque)[0]);
    }

    private static SheetShape unpackText(Object opaque) {
        return ((SheetShape) ((Object[]) opaque)[3]);
    }

    /**
     * Converts the part's absolute position and its packed width and height into Bounds through
     * Units.
     */
    private static Bounds toBox(DocumentPart part) throws Exception {
        return Units
                .toBounds(new Rect(part.getAbsolutePosition(), imaging.PackedDimension.pack(part.getWidth(), part.getHeight())));
    }

}
