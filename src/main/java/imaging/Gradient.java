/*
 * Holds a checked list of colour stops whose positions run from exactly 0 to exactly 1. The
 * constructor requires non-null arrays of equal length with at least two entries and fractions
 * strictly increasing within 0 to 1. It then copies them into new arrays, adding a stop at 0 with
 * the first colour and one at 1 with the last colour when the input lacks them.
 */
package imaging;

import java.awt.Color;

public final class Gradient {

    private float[] fractions;
    private Color[] colors;

    public Gradient(float[] fractions, Color[] colors) {

        if (fractions == null)
            throw new NullPointerException("Fractions array cannot be null");

        if (colors == null)
            throw new NullPointerException("Colors array cannot be null");

        if (fractions.length != colors.length)
            throw new IllegalArgumentException("Colors and positions must have equal size");

        if (colors.length < 2)
            throw new IllegalArgumentException("User must specify at least 2 colors");

        // Starting below 0 lets a first fraction of exactly 0 pass the strictly-increasing check.
        float lastFraction = -1;
        
        for (float fraction : fractions) {
            // fraction values must be in incremental order and between 0 and 1
            if (fraction < 0 || fraction > 1)
                throw new IllegalArgumentException("Fraction values must be in the range 0 to 1: " + fraction);

            if (fraction <= lastFraction)
                throw new IllegalArgumentException("Keyframe positions must be increasing: " + fraction);

            lastFraction = fraction;
        }
        boolean needs0 = false, needs1 = false;
        int extras = 0;
        int len = fractions.length;
        int off = 0;

        // off shifts the copied stops right by one when a leading 0 stop is added. Example:
        // fractions {0.2, 0.8} with red, blue become {0, 0.2, 0.8, 1} with red, red, blue, blue.
        if (fractions[0] != 0f) {
            needs0 = true;
            ++extras;
            ++off;
        }
        if (fractions[fractions.length - 1] != 1f) {
            needs1 = true;
            ++extras;
        }
        this.fractions = new float[len + extras];
        System.arraycopy(fractions, 0, this.fractions, off, fractions.length);
        this.colors = new Color[len + extras];
        System.arraycopy(colors, 0, this.colors, off, colors.length);

        if (needs0) {
            this.fractions[0] = 0f;
            this.colors[0] = colors[0];
        }
        if (needs1) {
            this.fractions[len + extras - 1] = 1f;
            this.colors[len + extras - 1] = colors[colors.length - 1];
        }
    }

    /**
     * Both getters return the internal arrays themselves, so a caller's changes alter this
     * gradient.
     */
    public float[] getFractions() {
        return fractions;
    }

    public Color[] getColors() {
        return colors;
    }
}
