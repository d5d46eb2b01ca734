package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import org.junit.jupiter.api.Test;

class ClipRegionTest {

    private static void assertBox(double x, double y, double w, double h, ClipRegion region) {
        // Only bounding boxes are compared, so holes are checked separately with contains.
        assertEquals(new Rectangle2D.Double(x, y, w, h), region.getArea().getBounds2D());
    }

    @Test
    void translateMovesABoundedRegionButNotTheUnboundedDefault() {
        ClipRegion unbounded = new ClipRegion();
        // The default region is unbounded, and translating it leaves it equal to a new default.
        unbounded.translate(100, 50);
        assertTrue(new ClipRegion().getArea().equals(unbounded.getArea()));

        ClipRegion box = new ClipRegion(new Bounds(10, 20, 30, 40));
        ClipRegion copy = box.copy();
        box.translate(5, -5);
        assertBox(15, 15, 30, 40, box);
        assertBox(10, 20, 30, 40, copy); // the copy owns its own area
    }

    @Test
    void rectanglesAreRoundedToWholeUnits() {
        // Edges are rounded, not sizes. x 0.5 becomes 1 and the right edge 2.9 becomes 3, giving
        // width 2. y 1.4 becomes 1 and the bottom 5.0 stays 5, giving height 4.
        assertBox(1, 1, 2, 4, new ClipRegion(new Bounds(0.5f, 1.4f, 2.4f, 3.6f)));

        ClipRegion region = new ClipRegion(new Bounds(0, 0, 10, 10));
        // The left edge 4.6 becomes 5. The right edge 24.6 and the vertical span -2 to 18.2 are
        // cut down to the 0..10 box.
        region.intersectRect(new Bounds(4.6f, -2, 20, 20.2f));
        assertBox(5, 0, 5, 10, region);
        // 9.5 becomes 10 and the right edge 13.9 becomes 14, so the union spans 5 to 14, width 9.
        region.addRect(new Bounds(9.5f, 0, 4.4f, 10));
        assertBox(5, 0, 9, 10, region);
    }

    @Test
    void regionOperationsCombineAreasInTheRightOrder() {
        ClipRegion left = new ClipRegion(new Bounds(0, 0, 10, 10));
        ClipRegion shifted = new ClipRegion(new Bounds(5, 0, 10, 10));

        ClipRegion minus = left.copy();
        minus.subtract(shifted);
        assertBox(0, 0, 5, 10, minus);

        ClipRegion from = left.copy();
        from.subtractFrom(shifted); // shifted minus left
        assertBox(10, 0, 5, 10, from);
        assertBox(5, 0, 10, 10, shifted); // argument left unchanged

        ClipRegion both = left.copy();
        // Intersecting with null leaves the region unchanged.
        both.intersect(null);
        assertBox(0, 0, 10, 10, both);
        both.intersect(shifted);
        assertBox(5, 0, 5, 10, both);

        ClipRegion either = left.copy();
        either.exclusiveOr(shifted);
        // The bounds still span 0 to 15, which hide the hole from 5 to 10, so contains checks both
        // sides of it.
        assertBox(0, 0, 15, 10, either);
        assertTrue(either.getArea().contains(2, 5));
        assertTrue(!either.getArea().contains(7, 5) && either.getArea().contains(12, 5));

        ClipRegion all = left.copy();
        all.union(shifted);
        // Two overlapping boxes must merge into a single rectangle.
        assertTrue(all.getArea().isRectangular());
        assertBox(0, 0, 15, 10, all);
    }
}
