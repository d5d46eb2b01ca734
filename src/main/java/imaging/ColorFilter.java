/*
 * Holds the settings of one color filter: an opacity, an ordered array of color maps, a color
 * matrix and an optional color range. addColorMaps and concatColorMatrix read the current state
 * through the lazy getters. As a result, the map array starts out empty and the matrix starts as
 * the identity, never null.
 */
package imaging;

public class ColorFilter {

    private float opacity;
    private ColorMap2[] colorMaps;
    private ColorMatrix colorMatrix;
    private ColorRange filter;

    {
        // The opacity starts at -1 and keeps that value until setOpacity is called.
        opacity = -1f;
    }

    /**
     * Appends the new maps after the existing ones. For example, with 2 existing and 3 new maps
     * the merged array has 5 entries, and the new maps sit at indices 2 to 4.
     */
    public void addColorMaps(ColorMap2[] colorMaps) {
        if (colorMaps == null) {
            throw new IllegalArgumentException("colorMaps");
        }
        if (colorMaps.length == 0) {
            return;
        }
        if (getColorMaps().length == 0) {
            // When there are no maps yet, the passed array itself is stored rather than a copy.
            setColorMaps(colorMaps);
            return;
        }
        ColorMap2[] mergeColorMaps = new ColorMap2[getColorMaps().length + colorMaps.length];
        System.arraycopy(getColorMaps(), 0, mergeColorMaps, 0, getColorMaps().length);
        System.arraycopy(colorMaps, 0, mergeColorMaps, getColorMaps().length, colorMaps.length);
        setColorMaps(mergeColorMaps);
    }

    public void concatColorMatrix(ColorMatrix colorMatrix) {
        if (colorMatrix == null) {
            throw new IllegalArgumentException("colorMatrix");
        }
        // The current matrix goes on the left. ColorMatrix.transform treats the color as a row
        // vector, so the existing matrix acts first and the new one acts after it. If no matrix
        // was set, the identity makes the result equal to the argument.
        setColorMatrix(ColorMatrix.multiply(getColorMatrix(), colorMatrix));
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public ColorMap2[] getColorMaps() {
        if (colorMaps == null) {
            // Null is replaced here, even after setColorMaps(null), so this getter never returns
            // null.
            colorMaps = new ColorMap2[0];
        }
        return colorMaps;
    }

    public void setColorMaps(ColorMap2[] colorMaps) {
        this.colorMaps = colorMaps;
    }

    public ColorMatrix getColorMatrix() {
        if (colorMatrix == null) {
            colorMatrix = new ColorMatrix();
        }
        return colorMatrix;
    }

    public void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    public ColorRange getFilter() {
        return filter;
    }

    public void setFilter(ColorRange filter) {
        this.filter = filter;
    }

}
