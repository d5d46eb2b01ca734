/*
 * Holds a pixel rectangle together with a horizontal and a vertical resolution, and converts its
 * size to other units through Units. The factory methods build the rectangle from a size, from two
 * corners, or from corners plus physical extents. Each of them goes through the private
 * constructor, which replaces a missing resolution with 96 on both axes and records that it did
 * so.
 */
package imaging;

public class ImageFrame {
    private int x;
    private int y;
    private int width;
    private int height;
    private double scaleX;
    private double scaleY;
    private boolean defaulted;
    
    public static ImageFrame empty() {
        return new ImageFrame(0, 0, 0, 0, 0.0, 0.0);
    }
    
    public static ImageFrame of(int width, int height, double scaleX, double scaleY) {
        return new ImageFrame(0, 0, width, height, scaleX, scaleY);
    }
    
    /**
     * Width and height are the differences between the corners, so minX 10 and maxX 40 give x 10
     * and width 30. Reversed corners give a negative size.
     */
    public static ImageFrame fromCorners(int minX, int minY, int maxX, int maxY, double scaleX, double scaleY) {
        return new ImageFrame(minX, minY, maxX - minX, maxY - minY, scaleX, scaleY);
    }
    
    /**
     * Here scaleX and scaleY are physical extents in EMU, so the resolution is pixels divided by
     * the size in inches; a zero extent gives 0, which the constructor then turns into the
     * default.
     */
    public static ImageFrame ofScaledPixels(int minX, int minY, int maxX, int maxY, int scaleX, int scaleY) {
        int width = maxX - minX;
        int height = maxY - minY;
        double resolutionX = (scaleX != 0) ? width / Units.emuToInchesHundredths(scaleX) : 0.0;
        double resolutionY = (scaleY != 0) ? height / Units.emuToInchesHundredths(scaleY) : 0.0;
        return new ImageFrame(minX, minY, width, height, resolutionX, resolutionY);
    }
    
    /**
     * If either resolution is zero, both become 96 and defaulted is set, even when the other axis
     * had a real value. For example (300, 0) becomes (96, 96).
     */
    private ImageFrame(int x, int y, int width, int height, double scaleX, double scaleY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        
        // 未给出分辨率时使用96
        if (scaleX == 0.0 || scaleY == 0.0) {
            this.defaulted = true;
            this.scaleX = 96.0;
            this.scaleY = 96.0;
        }
    }
    
    public int getX() { return x; }
    public int getY() { return y; }
    /**
     * The max edges are derived from x plus width and y plus height, so they always match the
     * stored size.
     */
    public int getMaxX() { return getX() + getWidth(); }
    public int getMaxY() { return getY() + getHeight(); }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public double getScaleX() { return scaleX; }
    public double getScaleY() { return scaleY; }
    public boolean isDefaulted() { return defaulted; }
    
    /**
     * Converts the pixel width at the horizontal resolution. With the 96 default, the result does
     * not depend on any resolution the caller passed.
     */
    public double getWidthInUnits() {
        return Units.pixelsToPointsAtDpi(width, scaleX);
    }
    
    public double getHeightInUnits() {
        return Units.pixelsToPointsAtDpi(height, scaleY);
    }
    
    public int getRoundedWidth() {
        return Units.roundToInt(getWidthInUnits());
    }
    
    public int getRoundedHeight() {
        return Units.roundToInt(getHeightInUnits());
    }
    
    /**
     * Uses the same width and horizontal resolution as getWidthInUnits but converts through a
     * different Units method that returns an int.
     */
    public int getWidthAtScale() {
        return Units.pixelsToTwipsRounded(getWidth(), getScaleX());
    }
    
    public int getHeightAtScale() {
        return Units.pixelsToTwipsRounded(getHeight(), getScaleY());
    }
    
    /**
     * Both dimensions are packed into one long by PackedDimension rather than multiplied.
     */
    public long getArea() {
        return PackedDimension.pack(width, height);
    }
}
