/*
 * Checks how a pen widens a path's computed bounds.
 */
package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TransformVisitorTest {

    @Test
    void aPathIsBoundedByItsGeometryGrownByHalfThePenWidth() throws Exception {
        Path path = Path.fromBounds(new Bounds(10, 20, 30, 40));
        assertEquals(new Bounds(10, 20, 30, 40), new TransformVisitor().computeBounds(path));
        path.setPen(new Pen(ArgbColor.BLACK, 4));
        // A pen 4 wide moves the first two values out by 2 and adds 4 to the last two, so half the
        // width is added on each side.
        assertEquals(new Bounds(8, 18, 34, 44), new TransformVisitor().computeBounds(path));
    }
}
