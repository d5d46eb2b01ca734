/*
 * Moves overlapping data labels apart by changing their offsets. Labels are indexed by their
 * normalized angle. Runs of neighbouring labels whose bounds intersect and that fall in the same
 * quadrant are gathered into clusters. Each cluster is spread outward from its middle, one label
 * to the right and one to the left against a growing union rectangle, and then further
 * intersecting neighbours are pushed on in the same directions. Positions wrap around, so the last
 * and first labels count as neighbours.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CharsetMap;
import imaging.ListUtils;
import imaging.MathUtil;
import imaging.Units;
import java.util.ArrayList;

class LabelSpreader {
    /**
     * Labels keyed by their angle converted with Units.degreesToKey. Every other method reaches
     * labels by their position in this map, through labelAt and angleAt.
     */
    private CharsetMap labelIndex;

    private LabelSpreader(ArrayList<DataLabel> labels) {
        this.labelIndex = buildLabelIndex(labels);
    }

    /**
     * Null or empty lists return at once. Otherwise the labels are changed in place through
     * setOffset and setPositioned.
     */
    static void spreadLabels(ArrayList<DataLabel> labels) {
        if (labels == null || labels.size() == 0) return;
        new LabelSpreader(labels).layoutLabels();
    }

    private void layoutLabels() {
        ArrayList<Cluster> clusters = findClusters();
        if (clusters == null) return;
        spreadClusters(clusters);
    }

    private ArrayList<Cluster> findClusters() {
        if (labelIndex.size() == 0) return null;
        int sideIndex = findSideChange();
        return collectClusters(sideIndex);
    }

    /**
     * Walks size-1 labels around the ring, starting one past seedIndex. A label extends the
     * current run when its bounds intersect the previous label's and its quadrant matches the
     * previous one. Otherwise a run of two or more labels is recorded as a Cluster and a new run
     * starts at the current position. Example: with A, B, C, D where only B and C overlap in one
     * quadrant, the run opened at B reaches size 1 at C and becomes Cluster(B, 2) when D breaks
     * it. Returns null instead of an empty list.
     */
    private ArrayList<Cluster> collectClusters(int seedIndex) {
        ArrayList<Cluster> results = new ArrayList<>();
        // With seed 0, the first run starts where the quadrant first changes; otherwise it starts
        // at the seed.
        int clusterStart = seedIndex == 0 ? findQuadrantStart() : seedIndex;
        int side = quadrantOf(angleAt(clusterStart), true);
        int clusterSize = 0;
        DataLabel lastLabel = labelAt(seedIndex);

        for (int i = 1; i < labelIndex.size(); i++) {
            int index = wrapIndex(seedIndex + i);
            int currentSide = quadrantOf(angleAt(index), true);
            DataLabel currentLabel = labelAt(index);

            if (isSeparated(lastLabel, currentLabel) && currentSide == side) {
                ++clusterSize;
            } else {
                if (clusterSize > 0)
                    ListUtils.addAndGetIndex(results, new Cluster(clusterStart, clusterSize + 1));

                clusterStart = index;
                clusterSize = 0;
            }

            lastLabel = currentLabel;
            side = currentSide;
        }

        if (clusterSize > 0) ListUtils.addAndGetIndex(results, new Cluster(clusterStart, clusterSize + 1));
        return results.size() > 0? results:null;
    }

    /**
     * Returns the first position whose label does not intersect the previous label. Returns 0 when
     * every adjacent pair intersects or there is only one label.
     */
    private int findSideChange() {
        for(int i = 1; i < labelIndex.size(); i++) {
            if (!isSeparated(labelAt(i - 1), labelAt(i)))
                return i;
        }

        return 0;
    }

    /**
     * Returns the first position whose quadrant differs from that of position 0, or 0 when all
     * labels share one quadrant.
     */
    private int findQuadrantStart() {
        int start = 0;
        int side = quadrantOf(angleAt(0), true);

        for(int i = 0; i < labelIndex.size(); i++) {
            if (quadrantOf(angleAt(i), true) != side) {
                start = i;
                break;
            }
        }

        return start;
    }

    private void spreadClusters(ArrayList<Cluster> clusters) {
        for (Cluster cluster : clusters) {
            // An odd cluster has one middle label, which serves both directions; an even cluster
            // has two, at center() and the position before it. Each loop step moves one label
            // further right and one further left, so a cluster of 5 runs two steps and a cluster
            // of 4 runs one.
            int rightIndex = cluster.center();
            int leftIndex = cluster.isEven() ? rightIndex - 1 : rightIndex;
            Bounds offsetRect = placeCluster(rightIndex, leftIndex, cluster.isEven());

            for (int i = 1; i <= (cluster.count - 1) / 2; i++) {
                rightIndex++;
                Bounds rightRect = adjustLabel(rightIndex, offsetRect, true);
                leftIndex--;
                Bounds leftRect = adjustLabel(leftIndex, offsetRect, false);
                offsetRect = Bounds.union(rightRect, leftRect);
            }

            // Past the cluster's ends, neighbours keep being pushed while they still intersect.
            pushLabels(rightIndex, offsetRect, true);
            pushLabels(leftIndex, offsetRect, false);
        }
    }

    /**
     * For an odd cluster, the middle label's bounds are the starting rectangle. For an even
     * cluster where both middle labels are positioned, both are placed against the centre of their
     * intersection, a zero-size Bounds. Every even case returns the union of the two labels'
     * bounds.
     */
    private Bounds placeCluster(int rightIndex, int leftIndex, boolean even) {
        if (!even)
            return labelAt(rightIndex).getLabelBounds();

        DataLabel leftLabel = labelAt(rightIndex);
        DataLabel rightLabel = labelAt(leftIndex);
        if (leftLabel.isPositioned() && rightLabel.isPositioned()) {
            Bounds overlap = Bounds.intersect(leftLabel.getLabelBounds(), rightLabel.getLabelBounds());
            float cx = overlap.getLeft() + overlap.getWidth() / 2;
            float cy = overlap.getTop() + overlap.getHeight() / 2;
            Bounds center = new Bounds(cx, cy, 0, 0);
            adjustLabel(rightIndex, center, true);
            adjustLabel(leftIndex, center, false);
        } else if (leftLabel.isPositioned()) {
            adjustLabel(rightIndex, rightLabel.getLabelBounds(), true);
        } else if (rightLabel.isPositioned()) {
            adjustLabel(leftIndex, leftLabel.getLabelBounds(), false);
        }

        return Bounds.union(leftLabel.getLabelBounds(), rightLabel.getLabelBounds());
    }

    /**
     * Takes at most size-1 steps and stops at the first neighbour that does not intersect the
     * current label. Each pushed label is placed against offsetRect, which then grows to include
     * it.
     */
    private void pushLabels(int index, Bounds offsetRect, boolean pushRight) {
        for (int i = 1; i < labelIndex.size(); ++i) {
            if (!isSeparated(labelAt(index), labelAt(index + (pushRight? 1:-1))))
                break;

            index = pushRight? index + 1:index - 1;
            offsetRect = adjustLabel(index, offsetRect, pushRight);
        }
    }

    /**
     * Only labels whose positioned flag is already set get a new offset. The gap is half the
     * margin against a real rectangle and a quarter against a zero-width or zero-height one, such
     * as the centre point from placeCluster: margin 8 gives 4 versus 2. The quadrant picks which
     * edges are compared, and only one of lx and ly becomes nonzero. The union of offsetRect and
     * the label's bounds is returned in either case.
     */
    private Bounds adjustLabel(int index, Bounds offsetRect, boolean pushRight) {
        DataLabel label = labelAt(index);
        if (label.isPositioned()) {
            int quadrant = quadrantOf(angleAt(index), pushRight);
            float lx = 0;
            float ly = 0;
            float halfWidth = label.getMargin() / (MathUtil.isZero(offsetRect.getWidth())? 4:2);
            float halfHeight = label.getMargin() / (MathUtil.isZero(offsetRect.getHeight())? 4:2);
            switch (quadrant) {
                case 0:
                    lx = offsetRect.getLeft() - label.getLabelBounds().getRight() - halfWidth;
                    break;
                case 1:
                    lx = offsetRect.getRight() - label.getLabelBounds().getLeft() + halfWidth;
                    break;
                case 2:
                    ly = offsetRect.getTop() - label.getLabelBounds().getBottom() - halfHeight;
                    break;
                case 3:
                    ly = offsetRect.getBottom() - label.getLabelBounds().getTop() + halfHeight;
                    break;
            }

            label.setOffset(lx, ly);
            label.setPositioned(true);
        }

        return Bounds.union(offsetRect, label.getLabelBounds());
    }

    /**
     * Folds any offset into 0..size-1. With 5 labels: 7 gives 2, -1 gives 4 and -7 gives 3.
     */
    private int wrapIndex(int index) {
        if (Math.abs(index) >= labelIndex.size())
            index = index % labelIndex.size();

        if (index < 0) index += labelIndex.size();
        return index;
    }

    private DataLabel labelAt(int offset) {
        int index = wrapIndex(offset);
        return (DataLabel) labelIndex.valueAt(index);
    }

    private double angleAt (int offset) {
        int index = wrapIndex(offset);
        return MathUtil.normalizeAngle(Units.keyToDegrees(labelIndex.keyAt(index)));
    }

    /**
     * Quadrants are 90-degree bands centred on 0, 90, 180 and 270 degrees. Clockwise and
     * counter-clockwise use different codes for the same band: 90 gives 0 clockwise and 1
     * otherwise, and 0 gives 3 or 2.
     */
    private static int quadrantOf(double angle, boolean clockwise) {
        if (angle >= 315 || angle < 45) return clockwise? 3:2;
        if (angle >= 45 && angle < 135) return clockwise? 0 : 1;
        if (angle >= 135 && angle < 225) return clockwise? 2:3;
        return clockwise? 1:0;
    }

    private static CharsetMap buildLabelIndex(ArrayList<DataLabel> labels) {
        CharsetMap labelIndex = new CharsetMap();
        for (DataLabel label : labels) {
            labelIndex.put((int)Units.degreesToKey(MathUtil.normalizeAngle(label.getAngle())), label);
        }
        return labelIndex;
    }

    /**
     * True when the two labels' bounds intersect, which callers treat as still colliding.
     */
    private static boolean isSeparated(DataLabel label1, DataLabel label2) {
        return !Bounds.intersect(label1.getLabelBounds(), label2.getLabelBounds()).isEmpty();
    }

    private class Cluster {
        public int start;
        public int count;

        public Cluster(int start, int count) {
            this.start = start;
            this.count = count;
        }

        public boolean isEven() {
            return count % 2 == 0;
        }

        /**
         * Both branches give start plus count/2 rounded down: with start 2, count 4 gives 4 and
         * count 3 gives 3. The result may run past the map size; labelAt wraps it.
         */
        public int center() {
            return isEven()?
                    start + count / 2:
                    start + (int)Math.floor(count / 2.0);
        }
    }
}
