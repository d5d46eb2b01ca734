package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * fromFunction turns a gradient shape into sampled RGB rows, each channel scaled between its range
 * bounds.
 */
class TransferFunctionTest {

    private static RectangleShape gradient(ColorStop... stops) {
        RectangleShape shape = new RectangleShape(new Bounds(0, 0, 10, 10));
        shape.setStops(stops);
        return shape;
    }

    /**
     * writeSamples emits one byte per channel per row, red, green then blue.
     */
    private static byte[] samples(TransferFunction function) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        function.writeSamples(new ContentWriter(buffer));
        return buffer.toArray();
    }

    @Test
    void evenlySpacedStopsAreWrittenAsTheyAreScaledBetweenEachChannelsBounds() throws Exception {
        // Red 0.2, 0.6, 0.4 at 0, 0.5, 1: red spans [0.2, 0.6], so 0.4 is halfway (255 * 0.5 cut to 127);
        // green and blue stay 0.
        TransferFunction function = TransferFunction.fromFunction(gradient(
            new ColorStop(new ArgbColor(51, 0, 0), 0f), new ColorStop(new ArgbColor(153, 0, 0), 0.5f),
            new ColorStop(new ArgbColor(102, 0, 0), 1f)));
        // Three evenly spaced stops need no resampling, so each stop is one row.
        assertEquals(3, function.getOutputCount());
        assertArrayEquals(new float[] { 0f, 1f }, function.getDomainBounds());
        // Min and max pairs per channel. A channel that never changes has the bounds [0, 0].
        assertArrayEquals(new float[] { 0.2f, 0.6f, 0f, 0f, 0f, 0f }, function.getRangeBounds(), 1e-6f);
        assertArrayEquals(new byte[] { 0, 0, 0, (byte) 255, 0, 0, 127, 0, 0 }, samples(function));
    }

    @Test
    void unevenStopsAreResampledAcrossTheirOwnDomain() throws Exception {
        // Black at 0.5, red at 0.6 and 1: the domain is [0.5, 1], so the last of the 256 samples is red.
        TransferFunction function = TransferFunction.fromFunction(gradient(
            new ColorStop(new ArgbColor(0, 0, 0), 0.5f), new ColorStop(new ArgbColor(255, 0, 0), 0.6f),
            new ColorStop(new ArgbColor(255, 0, 0), 1f)));
        // Gaps of 0.1 and 0.4 are uneven, so the gradient is sampled 256 times.
        assertEquals(256, function.getOutputCount());
        assertArrayEquals(new float[] { 0.5f, 1f }, function.getDomainBounds());
        byte[] samples = samples(function);
        assertEquals(0, samples[0]);
        // 255 * 3 is the red byte of the last sample.
        assertEquals((byte) 255, samples[255 * 3]);
    }

    @Test
    void blendFactorsMixTheEndColorIntoTheStartColor() throws Exception {
        // Without stops: one row per factor (offset 1 = start colour, 0 = end colour) and a last
        // row of the start colour at 1.
        RectangleShape shape = new RectangleShape(new Bounds(0, 0, 10, 10), new ArgbColor(0, 0, 0),
            new ArgbColor(255, 0, 0));
        shape.setScales(new float[] { 0f, 0.5f });
        shape.setOffsets(new float[] { 0f, 1f });
        TransferFunction function = TransferFunction.fromFunction(shape);
        // Two blend factors plus the closing row give three rows.
        assertEquals(3, function.getOutputCount());
        assertArrayEquals(new byte[] { 0, 0, 0, (byte) 255, 0, 0, (byte) 255, 0, 0 }, samples(function));
    }
}
