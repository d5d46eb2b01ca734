package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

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
}
