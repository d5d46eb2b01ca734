package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.BasicStroke;

import org.junit.jupiter.api.Test;

class PenStrokeFactoryTest {

    private static Pen pen(float width, float... dashes) {
        Pen pen = new Pen(new ArgbColor(0, 0, 0), width);
        pen.setDashPattern(dashes);
        return pen;
    }

    @Test
    void scaledStrokeIsAtLeastOnePixelWithDashesInUnitsOfItsWidth() {
        Pen dashed = pen(3f, 3f, 1f);
        dashed.setDashOffset(-1.5f);
        BasicStroke stroke = (BasicStroke) PenStrokeFactory.createScaledStroke(dashed, 2f);
        assertEquals(6f, stroke.getLineWidth());
        assertArrayEquals(new float[] { 18f, 6f }, stroke.getDashArray());
        assertArrayEquals(new float[] { 3f, 1f }, dashed.getDashPattern());

        BasicStroke hairline = (BasicStroke) PenStrokeFactory.createScaledStroke(pen(0.2f, 2f, 1f), 2f);
        assertEquals(1f, hairline.getLineWidth());
        assertArrayEquals(new float[] { 2f, 1f }, hairline.getDashArray());

        // A single entry is no dash pattern: the line is solid.
        assertNull(((BasicStroke) PenStrokeFactory.createScaledStroke(pen(2f, 4f), 1f)).getDashArray());
    }

    @Test
    void unscaledStrokeKeepsAThinWidthButNeverShrinksTheDashes() {
        BasicStroke stroke = (BasicStroke) PenStrokeFactory.createStroke(pen(0.5f, 3f, 1f));
        assertEquals(0.5f, stroke.getLineWidth());
        assertArrayEquals(new float[] { 3f, 1f }, stroke.getDashArray());
        assertArrayEquals(new float[] { 8f, 4f }, ((BasicStroke) PenStrokeFactory.createStroke(pen(4f, 2f, 1f))).getDashArray());
    }

    @Test
    void theStartCapWinsAndTheEndCapIsTheFallback() {
        // EMF+ LineCapType: 0 flat, 1 square, 2 round; PenData StartCap 0x02, EndCap 0x04.
        Pen pen = pen(1f);
        LineCapApplier.applyLineCap(pen, 2, false);
        assertEquals(BasicStroke.CAP_ROUND, ((BasicStroke) PenStrokeFactory.createStroke(pen)).getEndCap());
        LineCapApplier.applyLineCap(pen, 1, true);
        assertEquals(BasicStroke.CAP_SQUARE, ((BasicStroke) PenStrokeFactory.createStroke(pen)).getEndCap());
    }
}
