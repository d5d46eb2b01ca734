package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class DashPatternsTest {

    /**
     * A black pen of the given width and dash style.
     */
    private static Pen pen(int style, float width) {
        Pen pen = new Pen(new ArgbColor(0, 0, 0), width);
        pen.setDashStyle(style);
        return pen;
    }

    @Test
    void presetStylesAreDashGapRunsInUnitsOfThePenWidth() {
        // GDI+ DashStyle: dash 3-1; style 0 (solid) has no pattern.
        assertArrayEquals(new float[0], DashPatterns.dashArray(pen(0, 2f), false));
        // The preset 3-1 pattern times width 2.
        assertArrayEquals(new float[] { 6f, 2f }, DashPatterns.dashArray(pen(1, 2f), false));
        // A zero width (the thinnest line) keeps the unscaled pattern.
        assertArrayEquals(new float[] { 3f, 1f }, DashPatterns.dashArray(pen(1, 0f), false));
    }

    @Test
    void scalingLeavesTheSharedAndCustomPatternsUntouched() {
        // At width 1 the preset values come back as they are.
        assertArrayEquals(new float[] { 3f, 1f }, DashPatterns.dashArray(pen(1, 1f), false));

        Pen custom = pen(5, 2f);
        custom.setDashPattern(new float[] { 4f, 1.5f });
        assertArrayEquals(new float[] { 8f, 3f }, DashPatterns.dashArray(custom, false));
        // A second call gives the same result, so the scaling does not build up on the pen.
        assertArrayEquals(new float[] { 8f, 3f }, DashPatterns.dashArray(custom, false));
        // The pen keeps its own unscaled pattern.
        assertArrayEquals(new float[] { 4f, 1.5f }, custom.getDashPattern());
    }
}
