/*
 * Pixel dimensions with horizontal and vertical resolution, plus conversions of each side to
 * inches, to points and to a rounded integer from Units.pixelsToTwipsRounded. isValid bounds the
 * size in both pixels and inches.
 */
package com.zaldavan.style;

import imaging.ImageFrame;
import imaging.Units;

public class ImageSize {
    /**
     * Uses 96 for both resolutions.
     */
    public ImageSize(int width, int height) {
        this(width, height, 96, 96);
    }

    public ImageSize(int width, int height, double horizontalResolution, double verticalResolution) {

        this.width = width;
        this.height = height;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
    }

    /**
     * Takes the frame's scale factors as the resolutions.
     */
    ImageSize(ImageFrame pixelFrame) {
        this.width = pixelFrame.getWidth();
        this.height = pixelFrame.getHeight();
        this.horizontalResolution = pixelFrame.getScaleX();
        this.verticalResolution = pixelFrame.getScaleY();
    }

    boolean isValid() {
        // Needs both sides above 0 pixels and each side under 1584 inches at its own resolution; a
        // 0-pixel side fails whatever the resolution.
        return getWidth() > 0 && getHeight() > 0 && getWidthInches() < 1584f && getHeightInches() < 1584f;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getHorizontalResolution() {
        return horizontalResolution;
    }

    public double getVerticalResolution() {
        return verticalResolution;
    }

    /**
     * Width is paired with horizontalResolution and height with verticalResolution throughout.
     */
    public double getWidthInches() {
        return NumberMath.pixelsToInchesAtDpi(width, horizontalResolution);
    }

    public double getHeightInches() {
        return NumberMath.pixelsToInchesAtDpi(height, verticalResolution);
    }

    public double getWidthPoints() {
        return Units.pixelsToPointsAtDpi(width, horizontalResolution);
    }

    public double getHeightPoints() {
        return Units.pixelsToPointsAtDpi(height, verticalResolution);
    }

    /**
     * The result comes from Units.pixelsToTwipsRounded with the horizontal resolution, as an int.
     */
    int getWidthPixels() {
        return Units.pixelsToTwipsRounded(width, horizontalResolution);
    }

    int getHeightPixels() {
        return Units.pixelsToTwipsRounded(height, verticalResolution);
    }

    private int width;
    private int height;
    private double horizontalResolution;
    private double verticalResolution;
}
