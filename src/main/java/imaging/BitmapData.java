package imaging;

/**
 * Pixels read out of a bitmap: the colour bytes, one alpha byte per pixel, the colour model (0 RGB,
 * 1 palette indices, 2 gray), the bits per component and, for palette images, the palette.
 * isTopDown tells whether the alpha bytes hold any transparency.
 */
public class BitmapData {
    private final byte[] pixels;
    private byte[] alphaPixels;
    private boolean topDown;
    private final int colorModel;
    private final int bitDepth;
    private final ArgbColor[] palette;

    public BitmapData(byte[] pixels, byte[] alphaPixels, boolean topDown, int colorModel, int bitDepth, ArgbColor[] palette) {
        this.pixels = pixels;
        this.alphaPixels = alphaPixels;
        this.topDown = topDown;
        this.colorModel = colorModel;
        this.bitDepth = bitDepth;
        this.palette = palette;
    }

    public byte[] getPixels() {
        return pixels;
    }

    public byte[] getAlphaPixels() {
        return alphaPixels;
    }

    /** Replaces the alpha bytes. */
    public void setIntent(byte[] value) {
        alphaPixels = value;
    }

    public boolean isTopDown() {
        return topDown;
    }

    public void setTopDown(boolean value) {
        topDown = value;
    }

    public int getColorModel() {
        return colorModel;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public ArgbColor[] getPalette() {
        return palette;
    }
}
