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
        list.insert(4, 8);
        assertEquals("1 9 2 3 8", list.toString());
        list.insertAll(2, new ContourEndPoints(new int[] { 5, 6 }));
        assertEquals("1 9 5 6 2 3 8", list.toString());
        list.removeAt(0);
        list.removeRange(1, 3);
        assertEquals("9 3 8", list.toString());
        assertEquals(2, list.indexOf(8));
        assertEquals(-1, list.indexOf(1));

        assertThrows(IndexOutOfBoundsException.class, () -> list.insert(4, 0));
        assertThrows(IllegalArgumentException.class, () -> list.removeRange(2, 2));
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(3));
    }

    @Test
    void aListInsertedIntoItselfKeepsItsOldItems() {
        // With room to spare the items are shifted in place, so the copy has to be put together
        // from the parts before and after the gap.
        ContourEndPoints list = ContourEndPoints.create();
        list.add(1);
        list.add(2);
        list.add(3);
        list.insertAll(1, list);
        assertEquals("1 1 2 3 2 3", list.toString());
        list.insertAll(6, list);
        assertEquals("1 1 2 3 2 3 1 1 2 3 2 3", list.toString());
        // Without room the list grows first and copies from its old array.
        ContourEndPoints atStart = new ContourEndPoints(new int[] { 4, 5 });
        atStart.insertAll(0, atStart);
        assertEquals("4 5 4 5", atStart.toString());
    }
}
