package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class GradientTest {

    @Test
    void missingEndStopsRepeatTheNearestColour() {
        Gradient inner = new Gradient(new float[] { 0.2f, 0.8f }, new Color[] { Color.RED, Color.BLUE });
        assertArrayEquals(new float[] { 0f, 0.2f, 0.8f, 1f }, inner.getFractions());
        assertArrayEquals(new Color[] { Color.RED, Color.RED, Color.BLUE, Color.BLUE }, inner.getColors());
        Gradient fromZero = new Gradient(new float[] { 0f, 0.5f }, new Color[] { Color.RED, Color.BLUE });
        assertArrayEquals(new float[] { 0f, 0.5f, 1f }, fromZero.getFractions());
        assertArrayEquals(new Color[] { Color.RED, Color.BLUE, Color.BLUE }, fromZero.getColors());
        Gradient toOne = new Gradient(new float[] { 0.5f, 1f }, new Color[] { Color.RED, Color.BLUE });
        assertArrayEquals(new float[] { 0f, 0.5f, 1f }, toOne.getFractions());
        assertArrayEquals(new Color[] { Color.RED, Color.RED, Color.BLUE }, toOne.getColors());
    }

    @Test
    void stopsMustBeAtLeastTwoIncreasingAndWithinZeroToOne() {
        Color[] two = { Color.RED, Color.BLUE };
        assertThrows(IllegalArgumentException.class, () -> new Gradient(new float[] { 0.5f, 0.5f }, two));
        assertThrows(IllegalArgumentException.class, () -> new Gradient(new float[] { 0.6f, 0.4f }, two));
        assertThrows(IllegalArgumentException.class, () -> new Gradient(new float[] { -0.1f, 0.4f }, two));
        assertThrows(IllegalArgumentException.class, () -> new Gradient(new float[] { 0f, 1.5f }, two));
        assertThrows(IllegalArgumentException.class, () -> new Gradient(new float[] { 0f }, new Color[] { Color.RED }));
        assertThrows(IllegalArgumentException.class, () -> new Gradient(new float[] { 0f, 1f, 1f }, two));
    }
}
