package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The growable int list that loca offsets, contour end points and glyph id lists are kept in. */
class ContourEndPointsTest {

    @Test
    void insertionsAndRemovalsShiftTheFollowingItems() {
        ContourEndPoints list = new ContourEndPoints(new int[] { 1, 2, 3 });
        list.insert(1, 9);
        // Inserting at an index equal to the size appends.
        list.insert(4, 8);
        assertEquals("1 9 2 3 8", list.toString());
        list.removeAt(0);
        // The second argument is a count: two items from index 1 (2 and 3) are removed.
        list.removeRange(1, 2);
        assertEquals("9 8", list.toString());
        assertEquals(1, list.indexOf(8));
        assertEquals(-1, list.indexOf(1));

        // With two items, index 2 can take an insert but 3 is past the end.
        assertThrows(IndexOutOfBoundsException.class, () -> list.insert(3, 0));
        // A range that runs past the end throws IllegalArgumentException, not
        // IndexOutOfBoundsException.
        assertThrows(IllegalArgumentException.class, () -> list.removeRange(1, 2));
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(2));
    }
}
