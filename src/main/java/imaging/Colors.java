/*
 * Transparent black, and a test that every ARGB component of a color is zero.
 */
package imaging;

import java.awt.Color;

public class Colors {

    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    public static boolean isTransparent(Color color) {
        return color.getRGB() == 0;
    }
}
