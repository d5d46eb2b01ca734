package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** The linear gradient brush (EMF+ LinearGradientBrushData, DrawingML linear fills) painted left to right across its bounds. */
class MultiStopGradientTest {

    private static final ArgbColor RED = new ArgbColor(255, 0, 0);
    private static final ArgbColor BLUE = new ArgbColor(0, 0, 255);

    /** Paints the brush over a 100 x 10 image and returns the row of pixels; pixel x sits at position x / 100. */
    private static int[] paint(RectangleShape brush) {
        BufferedImage image = new BufferedImage(100, 10, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new MultiStopGradient(brush));
        g.fillRect(0, 0, 100, 10);
        g.dispose();
        // Reads row 5; the colour varies only along x.
        return image.getRGB(0, 5, 100, 1, null, 0, 100);
    }

    private static void assertColor(int r, int g, int b, int argb) {
        // A tolerance of 2 covers the rounding of 8-bit mixes such as 127.5.
        assertEquals(r, (argb >> 16) & 255, 2, "red");
        assertEquals(g, (argb >> 8) & 255, 2, "green");
        assertEquals(b, argb & 255, 2, "blue");
    }

    @Test
    void presetColorsInsideTheSpanAreHeldOutToItsEnds() {
        RectangleShape brush = new RectangleShape(new Bounds(0, 0, 100, 10), RED, BLUE);
        // Stops at 25 and 75 across the 100-pixel span.
        brush.setStops(new ColorStop[] { new ColorStop(RED, 0.25f), new ColorStop(BLUE, 0.75f) });
        int[] row = paint(brush);
        // Before the first stop the first colour holds, after the last the last; halfway between them an even mix.
        assertColor(255, 0, 0, row[10]);
        // 0.5 is halfway between 0.25 and 0.75, so each channel is 127.5.
        assertColor(128, 0, 128, row[50]);
        assertColor(0, 0, 255, row[90]);
    }

    @Test
    void blendFactorsGiveTheShareOfTheEndColor() {
        // EMF+ BlendFactors: at each blend position the colour is factor * EndColor + (1 - factor) * StartColor.
        RectangleShape brush = new RectangleShape(new Bounds(0, 0, 100, 10), RED, BLUE);
        // Scales are the blend positions and offsets the factors: red at 0, full blue at 0.5, back
        // to red at 1.
        brush.setScales(new float[] { 0, 0.5f, 1 });
        brush.setOffsets(new float[] { 0, 1, 0 });
        int[] row = paint(brush);
        assertColor(255, 0, 0, row[0]);
        // Halfway to the middle position the factor is 0.5, an even mix.
        assertColor(128, 0, 128, row[25]);
        assertColor(0, 0, 255, row[50]);
        assertColor(128, 0, 128, row[75]);

        // Without preset colours or blend factors it runs from the start colour to the end colour.
        int[] plain = paint(new RectangleShape(new Bounds(0, 0, 100, 10), RED, BLUE));
        assertColor(255, 0, 0, plain[0]);
        assertColor(128, 0, 128, plain[50]);
    }
}
