/*
 * Collects category labels for one ring of a radial layout and places them in a row of equal-width
 * slots. addLabels creates a label for each point with a nonzero total, using the value point at
 * the same index from the segment, and raises maxHeight to the tallest label. layoutLabels, called
 * after it, returns a group holding the factory's shape followed by the positioned labels.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.ListUtils;

class SeriesRing {

    private RadialLayout layout;
    private int index;
    private PathSegment segment;
    private LabelFactory labelFactory;
    private float maxHeight;
    private ArrayList labels = new ArrayList();

    SeriesRing(RadialLayout layout, PathSegment segment, LabelFactory labelFactory, int index) {
        this.layout = layout;
        this.segment = segment;
        this.labelFactory = labelFactory;
        this.index = index;
        // Starts from the factory's size through FloatPairBits.highFloat, so maxHeight never falls
        // below that value.
        this.maxHeight = FloatPairBits.highFloat(labelFactory.getSize());
    }

    void addLabels(float scale, DataPoint[] points, boolean flipped)
            throws Exception {
        for (int i = 0; i < points.length; i++) {
            // When flipped, the points are walked from last to first, so the labels are stored in
            // reverse.
            DataPoint point = flipped ? points[points.length - (i + 1)] : points[i];
            if (point.getTotal() == 0)
                continue;

            DataPoint point2 = segment.getValues().getPoint(point.getIndex());
            LabelLayout label = layout.createCategoryLabel(scale, point2);
            ListUtils.addAndGetIndex(labels, label);
            maxHeight = Math.max(maxHeight, label.getBounds().getHeight());
        }
    }

    Descriptor layoutLabels(float step, float start) {
        Descriptor group = new Descriptor();
        group.add((Drawable) labelFactory.getShape());
        float x = start;

        for (LabelLayout label : (ArrayList<LabelLayout>) labels) {
            if (!label.isEmpty()) {
                // Labels accumulate across addLabels calls. Each label is centred in its slot,
                // e.g. step 40, width 30, maxHeight 20 and height 12 give dx 5 and dy 4. Empty
                // labels are skipped but still use up a slot.
                float dx = (step - label.getBounds().getWidth()) / 2f;
                float dy = (maxHeight - label.getBounds().getHeight()) / 2f;
                label.getShape().getTransform().translate(x + dx, dy);
                group.add((Drawable) label.getShape());
            }
            x += step;
        }
        return group;
    }

    int getIndex() {
        return index;
    }

    float getMaxHeight() {
        return maxHeight;
    }
}
