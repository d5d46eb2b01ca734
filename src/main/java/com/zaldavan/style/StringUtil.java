/*
 * Reads and writes a picture's data and display properties for one Container. Image content in any
 * form (bitmap, bytes, stream, file path, source name) goes through an ImageResource built in the
 * constructor. Crop, colour, brightness, contrast, title and two flags are stored as numbered
 * items on the container itself. Crop values are kept in stored units and converted on each
 * access, and brightness and contrast are also remapped between the public 0-to-1 range and their
 * stored scales. The container's markup language picks the data adapter at construction and sets
 * how crop reads are rounded.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Checks;
import imaging.Flags;
import imaging.MathFunctions;
import imaging.SortedArrayMap;
import imaging.StreamUtils;
import imaging.TransformUtil;
import imaging.Units;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

public class StringUtil implements AttributeHolder {
    private Container frame;
    private ImageResource writer;
    private CellBorders3 settings;

    // Maps attribute indexes to their property ids.
    private static final SortedArrayMap attributeIds; static {
        attributeIds = new SortedArrayMap();
        attributeIds.put(Integer.valueOf(3), Integer.valueOf(4106));
        attributeIds.put(Integer.valueOf(1), Integer.valueOf(4107));
        attributeIds.put(Integer.valueOf(0), Integer.valueOf(4108));
        attributeIds.put(Integer.valueOf(2), Integer.valueOf(4109));
    }

    /**
     * The adapter is chosen once from the container's markup language, and the writer is never
     * rebuilt afterwards.
     */
    StringUtil(Container frame, Context manager) {
        this.frame = frame;

        if (frame.getMarkupLanguage() == ShapeMarkupLanguage.VML) {
            this.writer = new ImageResource(manager, new ImageDataHolder(frame));
        } else {
            this.writer = new ImageResource(manager, new ObjectDataAdapter(frame));
        }
    }

    public void setBitmap(BufferedImage bitmap)
          throws Exception {
        writer.writeImage(bitmap);
    }

    @Deprecated
    public void setEncodedBytes(byte[] encodedBytes)
          throws Exception {
        writer.storeBytes(encodedBytes);
    }

    public void setStream(InputStream stream)
          throws Exception {
        setDataStream(StreamUtils.readAll(stream));
    }

    void setDataStream(ByteSink value)
          throws Exception {
        writer.writeStream(value);
    }

    public void setFilePath(String filePath)
          throws Exception {
        writer.writeFile(filePath);
    }

    public BufferedImage getBitmap()
          throws Exception {
        return writer.readImage();
    }

    ByteSink getDataStream()
          throws Exception {
        return writer.openSource();
    }

    public InputStream getStream()
          throws Exception {
        return ByteSink.toInputStream(getDataStream());
    }

    public byte[] getEncodedBytes()
          throws Exception {
        return writer.readRawBytes();
    }

    /**
     * Writes into an in-memory buffer first and moves its position back to 0, so the copy into
     * dest starts from the beginning of the written data.
     */
    public void saveTo(OutputStream dest)
          throws Exception {
        ByteBuffer2 ms = new ByteBuffer2();
        writeDataStream(ms);
        ms.setPosition(0L);
        StreamUtils.copyFromSource(ms, dest);
    }

    void writeDataStream(ByteSink stream)
          throws Exception {
        writer.writeSource(stream);
    }

    public void setSourcePath(java.lang.String value)
          throws Exception {
        writer.writeToPath(value);
    }

    public byte[] getRawBytes() {
        return writer.getSourceBytes();
    }

    public void setBytes(byte[] value)
          throws Exception {
        writer.storeBytes(value);
    }

    public boolean isValid() {
        return writer.hasContent();
    }

    public ImageSize getSize()
          throws Exception {
        return writer.getDimensions();
    }

    public int getHeight()
          throws Exception {
        return writer.getFormatType();
    }

    boolean isEncoded(byte[] bytes)
          throws Exception {
        return writer.tryStore(bytes);
    }

    public boolean hasSourceName() {
        return writer.hasSourceName();
    }

    public boolean isRemoteOnly() {
        return writer.isRemoteOnly();
    }

    public String getSourceUrl() {
        return writer.getSourceUrl();
    }

    public void setDescription(String value) {
        writer.setSourceName(value);
    }

    public String getTitle() {
        return (String) readRaw(4103);
    }

    public void setTitle(String value) {
        // Checks rejects null before the container is touched.
        Checks.checkNotNull((Object) value, "value");
        writeRaw(4103, value);
    }

    /**
     * Each side's crop lives in its own item (256 left, 257 top, 258 right, 259 bottom), which
     * resetCrop clears as one range.
     */
    public double getLeft() {
        return readScaled(256);
    }

    public void setLeft(double value) {
        writeScaled(256, value);
    }

    public double getTop() {
        return readScaled(257);
    }

    public void setTop(double value) {
        writeScaled(257, value);
    }

    public double getRight() {
        return readScaled(258);
    }

    public void setRight(double value) {
        writeScaled(258, value);
    }

    public double getBottom() {
        return readScaled(259);
    }

    public void setBottom(double value) {
        writeScaled(259, value);
    }

    /**
     * Removes the crop of all four sides (256 to 259), so the whole picture shows.
     */
    void resetCrop() {
        // Relies on the four crop ids being consecutive; a side moved to another id would escape
        // this loop.
        for (int propertyId = 256; propertyId <= 259; propertyId++) {
            remove(propertyId);
        }
    }

    TransformUtil getBounds() {
        // Arguments are given in the order right, bottom, left, top.
        return new TransformUtil(getRight(), getBottom(), getLeft(), getTop());
    }

    private double readScaled(int propertyId) {
        // With VML the converted value is returned as is; otherwise it is rounded to two decimal
        // places, so 0.12345 reads as 0.12.
        if (frame.getMarkupLanguage() == ShapeMarkupLanguage.VML) {
            return Units.fromStoredUnits((Integer) readRaw(propertyId));
        } else {
            return MathFunctions.roundToPlaces(Units.fromStoredUnits((Integer) readRaw(propertyId)), 2, Flags.enabled);
        }
    }

    private void writeScaled(int propertyId, double value) {
        // Only -1 to 1 inclusive is accepted, negative values as well as positive.
        if (value < -1 || value > 1) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        writeRaw(propertyId, Integer.valueOf(Units.toStoredUnits(value)));
    }

    public CellBorders3 getLayout() {
        // Created on first call and cached, so every call returns the same CellBorders3.
        if (settings == null) {
            settings = new CellBorders3(this);
        }

        return settings;
    }

    public Color getColor() {
        return getColorValue().toAwtColor();
    }

    public void setColor(Color value) {
        setColorValue(ArgbColor.fromAwtColor(value));
    }

    ArgbColor getColorValue() {
        return (ArgbColor) readRaw(263);
    }

    void setColorValue(ArgbColor value) {
        writeRaw(263, value);
    }

    /**
     * Reads item 265, the one setBrightness writes, and shifts it up by 0.5: a converted value of
     * 0.3 reads back as 0.8.
     */
    public double getMidpoint() {
        return toEscherBrightness(
              Units.fromStoredUnits((Integer) readRaw(265)));
    }

    public void setBrightness(double value) {
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        // toPercent subtracts 0.5 before conversion, so 0.8 is stored from 0.3 and 0.5 from 0.
        writeRaw(265, Integer.valueOf(Units.toStoredUnits(toPercent(value))));
    }

    public double getContrast() {
        return fromEscherContrast(
              Units.fromStoredUnits((Integer) readRaw(264)));
    }

    public void setContrast(double value) {
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        // Goes through toEscherContrast, so 0.25 is stored from 0.5 and 0.75 from 2.0.
        writeRaw(264, Integer.valueOf(Units.toStoredUnits(toEscherContrast(value))));
    }

    public boolean isFlagA() {
        return (Boolean) readRaw(318);
    }

    public void setFlagA(boolean value) {
        writeRaw(318, value);
    }

    public boolean isFlagB() {
        return (Boolean) readRaw(317);
    }

    public void setFlagB(boolean value) {
        writeRaw(317, value);
    }

    /**
     * Inverse of toPercent: accepts -0.5 to 0.5 and adds 0.5, so -0.5 gives 0 and 0.5 gives 1.
     */
    static double toEscherBrightness(double value) {
        if (value < -0.5 || value > 0.5) {
            throw new IllegalArgumentException("Parameter name: escherBrightness");
        }
        return value + 0.5;
    }

    static double toPercent(double value) {
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException("Parameter name: percent");
        }
        return value - 0.5;
    }

    /**
     * Inverse of toEscherContrast: from 0 to 1 the value is halved (0.5 gives 0.25); above 1 it
     * returns (v - 0.5) / v, so 2.0 gives 0.75 and very large values approach 1.
     */
    static double fromEscherContrast(double value) {
        if (value < 0) {
            throw new IllegalArgumentException("Parameter name: escherContrast");
        }
        if (value <= 1) {
            return value / 2.0;
        }
        return (value - 0.5) / value;
    }

    /**
     * Maps 0 to 0.5 linearly onto 0 to 1 (0.25 gives 0.5), then uses 0.5 / (1 - v) on the upper
     * half (0.75 gives 2.0), which grows without bound near 1. Exactly 1 returns Double.MAX_VALUE
     * instead of dividing by zero.
     */
    static double toEscherContrast(double value) {
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException("Parameter name: percent");
        }
        if (value <= 0.5) {
            return value * 2.0;
        }
        if (value < 1) {
            return 0.5 / (1.0 - value);
        }
        return Double.MAX_VALUE;
    }

    boolean hasColor() {
        // Tests with getItemAt, the same lookup contains uses, rather than reading through
        // readRaw.
        return frame.getItemAt(263) != null;
    }

    boolean hasBytes() {
        // True only for a non-null array with at least one byte.
        return getRawBytes() != null && getRawBytes().length > 0;
    }

    int getCount()
          throws Exception {
        return writer.getImageType();
    }

    boolean contains(int propertyId) {
        return frame.getItemAt(propertyId) != null;
    }

    void remove(int propertyId) {
        frame.removeProperty(propertyId);
    }

    /**
     * Every typed property read in this class goes through here, and callers cast the result to
     * the type they expect: Integer, Boolean, ArgbColor or String.
     */
    private Object readRaw(int propertyId) {
        return frame.takeItemAt(propertyId);
    }

    /**
     * The single write path for properties, used by the public setters and setAttribute alike.
     */
    private void writeRaw(int propertyId, Object value) {
        frame.setItemAt(propertyId, value);
    }

    @Override
    @Unstable
    @Deprecated
    public Object getAttribute(int index) {
        return frame.getItemAt(index);
    }

    @Override
    @Unstable
    @Deprecated
    public Object getAttributeValue(int index) {
        return frame.takeItemAt(index);
    }

    @Override
    @Unstable
    @Deprecated
    public void setAttribute(int index, Object value) {
        writeRaw(index, value);
    }

    @Override
    @Unstable
    @Deprecated
    public SortedArrayMap getAttributeMap() {
        return attributeIds;
    }

    byte[] getBytesInternal()
          throws Exception {
        return writer.loadSourceBytes();
    }
}
