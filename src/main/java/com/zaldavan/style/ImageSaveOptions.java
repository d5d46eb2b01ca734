/*
 * Options for rendering pages to images: output format, page range, background, resolution and
 * scale, quality and colour adjustments, PNG and compression settings, layer and orientation.
 * Setters with range rules throw IllegalArgumentException at once. The pixel format, PNG filter,
 * compression and orientation choices are stored unchecked; the package-private value methods and
 * getCompressionMode turn them into codes and throw for unknown values. Each instance creates its
 * own PrintOptions, and copy() returns a clone of the whole object.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import java.awt.Color;

public class ImageSaveOptions extends ExportSource implements ImageExportOptions, RasterExportOptions, Cloneable {
    /**
     * The format is checked and stored first, so an unsupported value throws before PrintOptions
     * is created.
     */
    public ImageSaveOptions(int saveFormat) {

        validateSaveFormat(saveFormat);
        this.printOptions = new PrintOptions();
        printOptions.setMode(2);
    }

    @Override
    public int getSaveFormat() {
        return this.saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        validateSaveFormat(value);
    }

    /**
     * Both checks and assigns: setSaveFormat and the constructor rely on it to store the value.
     * Only 100, 101, 102 and 104 are accepted; 103, for example, throws.
     */
    private void validateSaveFormat(int value) {
        switch (value) {
            case 100:
            case 101:
            case 102:
            case 104:
                this.saveFormat = value;
                break;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen."
                );
        }
    }

    @Override
    boolean isFlowFormat() {
        return false;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    /**
     * Not validated; getTiffOptions passes it, with pageLimit, into a PageRange.
     */
    public void setFrameIndex(int value) {
        frameIndex = value;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    /**
     * Defaults to Integer.MAX_VALUE, so unless set the range runs from frameIndex with no
     * practical upper limit.
     */
    public void setPageLimit(int value) {
        pageLimit = value;
    }

    public Color getBackgroundColor() {
        return this.backgroundColor.toAwtColor();
    }

    public void setBackgroundColor(Color value) {
        this.backgroundColor = ArgbColor.fromAwtColor(value);
    }

    public float getDpi() {
        return dpi;
    }

    /**
     * Zero and negative values throw; setResolution also ends here, so the same rule applies to
     * it.
     */
    public void setDpi(float value) {
        if (value <= 0) {
            throw new IllegalArgumentException("Parameter name: value");
        } else {
            dpi = value;
        }
    }

    /** The resolution of the rendered images is their dpi. */
    @Override
    public int getResolution() {
        // Math.round is used, so a dpi of 96.5 reports 97 and 96.4 reports 96.
        return Math.round(dpi);
    }

    @Override
    public void setResolution(int value) {
        setDpi(value);
    }

    /** The zoom factor of the rendered pages; 1 renders at full size. */
    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        if (value <= 0) {
            throw new IllegalArgumentException("Parameter name: value");
        }

        scale = value;
    }

    boolean usesAntiAliasing() {
        return useAntiAliasing;
    }

    /** One of the ImagePixelFormat constants; getPixelFormatValue maps it. */
    public void setPixelFormat(int value) {
        // Stored without checking; an unknown value only fails, with IllegalArgumentException,
        // when getPixelFormatValue is called.
        pixelFormat = value;
    }

    public void setUseAntiAliasing(boolean value) {
        useAntiAliasing = value;
    }

    boolean usesHighQualityRendering() {
        return useHighQualityRendering;
    }

    public void setUseHighQualityRendering(boolean value) {
        useHighQualityRendering = value;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(int value) {
        // Both ends inclusive: 0 and 100 are accepted, 101 throws.
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException("Parameter name: value");
        }

        jpegQuality = value;
    }

    public int getPngFilter() {
        return pngFilter;
    }

    public void setPngFilter(int value) {
        pngFilter = value;
    }

    public int getCompressionType() {
        return compressionType;
    }

    public void setCompressionType(int value) {
        compressionType = value;
    }

    /** How the colours of the rendered image are converted: an ImageColorMode value. */
    public int getImageColorMode() {
        return imageColorMode;
    }

    public void setImageColorMode(int value) {
        imageColorMode = value;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float value) {
        // Allowed range is 0 to 1 inclusive; the default 0.5 sits in the middle.
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        brightness = value;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float value) {
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        contrast = value;
    }

    public float getGamma() {
        return gamma;
    }

    public void setGamma(float value) {
        // Must be strictly positive; 0 throws.
        if (value <= 0) {
            throw new IllegalArgumentException("Parameter name: value");
        } else {
            gamma = value;
        }
    }

    public PrintOptions getPrintOptions() {
        return printOptions;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int value) {
        layer = value;
    }

    @Override
    @Unstable
    @Deprecated
    public int getLayerCount() {
        return this.layer;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int value) {
        orientation = value;
    }

    public ImageSaveOptions copy() {
        return (ImageSaveOptions) cloneOptions();
    }

    ArgbColor getColorValue() {
        return backgroundColor;
    }

    int getCompressionMode() {
        // Identity mapping for 0, 1 and 2; any other compressionType set earlier throws here.
        switch (compressionType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new IllegalArgumentException();
        }
    }

    int getPixelFormatValue() {
        // Turns the stored ImagePixelFormat constant into a separate code; with the default
        // FORMAT_32_BPP_ARGB the result is 2498570. Values outside 0 to 9 throw.
        switch (pixelFormat) {
            case ImagePixelFormat.FORMAT_16_BPP_RGB_555:
                return 135173;
            case ImagePixelFormat.FORMAT_16_BPP_RGB_565:
                return 135174;
            case ImagePixelFormat.FORMAT_16_BPP_ARGB_1555:
                return 397319;
            case ImagePixelFormat.FORMAT_24_BPP_RGB:
                return 137224;
            case ImagePixelFormat.FORMAT_32_BPP_RGB:
                return 139273;
            case ImagePixelFormat.FORMAT_32_BPP_ARGB:
                return 2498570;
            case ImagePixelFormat.FORMAT_32_BPP_P_ARGB:
                return 925707;
            case ImagePixelFormat.FORMAT_48_BPP_RGB:
                return 1060876;
            case ImagePixelFormat.FORMAT_64_BPP_ARGB:
                return 3424269;
            case ImagePixelFormat.FORMAT_64_BPP_P_ARGB:
                return 1851406;
            default:
                throw new IllegalArgumentException();
        }
    }

    int getPngFilterValue() {
        // Remaps filter numbers rather than passing them through: 0 to 1, 1 to 2, 2 to 5, with 3
        // and 4 unchanged. The default 2 thus yields 5, and anything else throws.
        switch (pngFilter) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new IllegalArgumentException();
        }
    }

    int getOrientationValue() {
        // Only 0 and 1 pass, unchanged; any other stored orientation throws.
        switch (orientation) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                throw new IllegalArgumentException();
        }
    }

    boolean isOptimized() {
        return optimized;
    }

    void setOptimized(boolean value) {
        optimized = value;
    }

    @Override
    @Unstable
    @Deprecated
    public PageRange getTiffOptions() {
        // Built on every call from frameIndex and pageLimit, so later changes to either show up in
        // the next call.
        return new PageRange(frameIndex, pageLimit);
    }

    protected Object cloneOptions() {
        // CloneNotSupportedException is rethrown as IllegalStateException, so copy() declares no
        // checked exception.
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Assigned only through validateSaveFormat, so it holds one of the accepted formats once
     * construction succeeds.
     */
    private int saveFormat;
    private int frameIndex;
    private int pageLimit = Integer.MAX_VALUE;

    private ArgbColor backgroundColor = ArgbColor.WHITE;
    private int pixelFormat = ImagePixelFormat.FORMAT_32_BPP_ARGB;
    private float dpi = 96;
    private float scale = 1.0f;
    private boolean useAntiAliasing;
    private boolean useHighQualityRendering;
    private int jpegQuality = 95;
    /**
     * Raw filter number, mapped by getPngFilterValue.
     */
    private int pngFilter = 2;
    private int compressionType = 0;
    private int imageColorMode = ImageColorMode.NONE;
    private float brightness = 0.5f;
    private float contrast = 0.5f;
    private float gamma = 1.0f;
    private int layerCount = 1;
    private int layer = 0;
    private PrintOptions printOptions;
    /**
     * Defaults to true and is changed only through the package-private setter.
     */
    private boolean optimized = true;
    private int orientation = 0;
}
