package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** GDI+ colour matrix: the colour is the row vector [r g b a 1], row 4 holds offsets in units of 255. */
class ColorMatrixTest {

    @Test
    void productAppliesTheLeftMatrixFirstAndTransformTruncates() {
        // A new matrix is the identity. setValue takes the row, then the column.
        ColorMatrix doubleRed = new ColorMatrix();
        doubleRed.setValue(0, 0, 2f);
        ColorMatrix addTenthToRed = new ColorMatrix();
        addTenthToRed.setValue(4, 0, 0.1f);
        ArgbColor c = new ArgbColor(200, 50, 60, 70);
        // (50 * 2) + 0.1 * 255 = 125.5 -> 125; the other channels pass through the identity.
        ArgbColor scaledThenShifted = ColorMatrix.transform(c, ColorMatrix.multiply(doubleRed, addTenthToRed));
        // Comparing the packed ARGB also checks that alpha 200 is kept.
        assertEquals(new ArgbColor(200, 125, 60, 70).getArgb(), scaledThenShifted.getArgb());
        // (50 + 25.5) * 2 = 151.
        assertEquals(151, ColorMatrix.transform(c, ColorMatrix.multiply(addTenthToRed, doubleRed)).red());
        // A null operand is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ColorMatrix.multiply(null, doubleRed));
    }
}
