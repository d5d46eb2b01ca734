package imaging;

/**
 * One glyph of a font: the character code that the cmap maps to it, its glyph id, and its
 * advance width and left side bearing from the font's two metrics tables (the second pair
 * repeats the first when the font has only one).
 */
public class Glyph {
    private final int code;
    private final int glyphId;
    private final int advanceWidth;
    private final int leftSideBearing;
    private final int secondAdvanceWidth;
    private final int secondLeftSideBearing;
    /** The space after the glyph's outline within its advance; 0 until the outline bounds give it. */
    private int rightBearing;

    /**
     * Every metric is fixed here; only the right bearing can be set later.
     */
    Glyph(int code, int glyphId, int advanceWidth, int leftSideBearing, int secondAdvanceWidth, int secondLeftSideBearing) {
        this.code = code;
        this.glyphId = glyphId;
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
        this.secondAdvanceWidth = secondAdvanceWidth;
        this.secondLeftSideBearing = secondLeftSideBearing;
    }

    public int getCode() {
        return code;
    }

    public int getGlyphId() {
        return glyphId;
    }

    public int getAdvanceWidth() {
        return advanceWidth;
    }

    public int getLeftSideBearing() {
        return leftSideBearing;
    }

    public int getRightBearing() {
        return rightBearing;
    }

    /**
     * Set once the outline bounds of the glyph are known.
     */
    void setRightBearing(int value) {
        rightBearing = value;
    }
}
