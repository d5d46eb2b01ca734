/*
 * Measures nodes into packed sizes. Each IndexPair is treated as a Block: blocks with no children
 * are sized directly by ShapeReflectionRenderer, and blocks with children are measured by
 * BoxLayout under a view spec. computeBounds builds that spec recursively, composing the matrix,
 * scale and skew of each chain of type-17 nodes from the outermost one inward.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.FloatPairBits;
import imaging.Matrix;

class SizeCalculator implements LongSampler {

    @Override
    public long[] sampleLongs(IndexPair[] nodes) {
        // The result keeps input order with one size per node; an empty array gives an empty
        // result.
        long[] result = new long[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            result[i] = sizeOf(nodes[i]);
        }
        return result;
    }

    /**
     * Wraps the block in a shape record and state under the enclosing view spec, then lets
     * BoxLayout compute bounds using the block's own rotation angle.
     */
    Bounds measure(Block block, BookmarkElement group) {

        ViewSpec vt = computeBounds(group);
        ShapeRecord record = new ShapeRecord(block);
        ShapeState state = new ShapeState(record, vt, null);
        Bounds bounds = BoxLayout.computeBounds(state, BoxLayout
                .rotationAngle(block));
        return bounds;

    }

    private long sizeOf(IndexPair node) {
        // The cast assumes every sampled node is a Block.
        Block block = (Block) node;
        if (block.countChildren() == 0) {
            return ShapeReflectionRenderer.computeSize(block);
        }
        return sizeOfFont((Block) node, block);
    }

    private long sizeOfFont(Block block, BookmarkElement group) {
        return measure(block, group).getSize();
    }

    private ViewSpec computeBounds(BookmarkElement t) {
        // A type-18 node is skipped and its parent's spec is used instead.
        if (t.getNodeType() == 18) {
            return computeBounds(t.getParent());
        }

        // Any node type other than 17 ends the recursion with the identity spec.
        Columns lc = t.getNodeType() == 17 ? (Columns) t : null;
        if (lc == null) {
            return ViewSpec.identity();
        }

        BookmarkSource source = lc.getParent();
        ViewSpec parent = ViewSpec.identity();
        // The parent's spec is built first, so the transforms compose from the outermost type-17
        // node inward.
        if (source != null && source.getNodeType() == 17) {
            parent = computeBounds(source);
        }

        long packedSize = lc.getSize();
        Matrix mt = ViewTransform.createTransform(lc, packedSize, false);
        mt.multiply(parent.getMatrix(), 1);
        (ViewTransform.createTransform(lc, packedSize, true)).multiply(parent.getMatrix(),
                1);

        // Scale combines this node's size with the parent's accumulated scale. alignX and alignY
        // are size divided by display size, times that scale; for example, width 200, display
        // width 100 and scaleX 1.5 give alignX 3.
        long pairScale = ViewTransform.computeScaledOffset(lc, packedSize, parent.getScaleX(),
                parent.getScaleY());
        float scaleX = FloatPairBits.lowFloat(pairScale);
        float scaleY = FloatPairBits.highFloat(pairScale);
        float alignX = FloatPairBits.lowFloat(packedSize) / lc.getDisplayWidth() * scaleX;
        float alignY = FloatPairBits.highFloat(packedSize) / lc.getDisplayHeight() * scaleY;

        // Skew adds this node's rotation to the skew accumulated along the parent chain.
        float skew = (float) (lc.getRotation() + parent.getSkew());
        return new ViewSpec(mt, alignX, alignY, skew);
    }

}
