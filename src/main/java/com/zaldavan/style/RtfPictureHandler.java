/*
 * Collects the control words of one picture group into fields, turns hex or \bin payloads into
 * image bytes and, when a code 99 group ends, sizes and crops the target shape. There are two
 * modes. With propertyId, the bytes are written as one attribute of the shape and endControl does
 * nothing; with the shape constructors (usesShapeProps), the bytes go to the shape's image data
 * and size and crop are applied later. Values may arrive in any order during the group, since
 * applySizeToShape and writeCropProperties only read them in endControl. pendingUpdate, reported
 * inverted through isUpdated, lets the reader decide whether trailing binary data is skipped.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.FloatPairBits;
import imaging.ImageFormats;
import imaging.ImageFrame;
import imaging.MetafileStream;
import imaging.Units;

class RtfPictureHandler extends RtfDestination {
    private Block shape;
    /**
     * Attribute key the raw bytes are stored under when usesShapeProps is false.
     */
    private int propertyId;
    private boolean usesShapeProps;
    private boolean isShapeGroup;
    /**
     * Starts true and is set true again in endControl; processImageData sets it from isEncoded for
     * non-default shapes.
     */
    private boolean pendingUpdate;
    /**
     * Set by \wbitmap 0; makes processImageData decode the payload with the \wbm values and the
     * pic sizes.
     */
    private boolean isBitmap;
    private int bitsPerPixel;
    private int planeCount;
    private int widthBytes;
    private int picWidth;
    private int picHeight;
    private int goalWidth;
    private int goalHeight;
    /**
     * Percent; zero or negative means unset and becomes 100 when needsScaling holds.
     */
    private int scaleX;
    private int scaleY;
    /**
     * Crop amounts as read; subtracted from the base size when sizing, and divided by it for the
     * shape's crop attributes.
     */
    private int cropLeft;
    private int cropRight;
    private int cropTop;
    private int cropBottom;
    private BorderHandler unknownHandler;
    /**
     * Set when a TGA, PCX or RAS payload was converted by MetafileStream.
     */
    private boolean wasConverted;
    /**
     * Format detected from the last non-empty payload; compared against scalableTypes.
     */
    private int imageFormat;
    /**
     * Formats whose \picw and \pich serve as the size when no goal size is set.
     */
    private static int[] scalableTypes;

    static {
        scalableTypes = new int[]{9};
    }

    /**
     * A word's index in this list selects its case in handleControl; \picwGoal and \pichGoal share
     * cases with their lowercase forms.
     */
    private static final AttributeIndex binaryControlWords = new AttributeIndex("\\bin", "\\picw", "\\pich", "\\picwgoal", "\\picwGoal",
            "\\pichgoal", "\\pichGoal", "\\picscalex", "\\picscaley", "\\piccropl", "\\piccropr", "\\piccropt", "\\piccropb", "\\bliptag",
            "\\brdrl", "\\brdrr", "\\brdrt", "\\brdrb", "\\wbitmap", "\\wbmbitspixel", "\\wbmplanes", "\\wbmwidthbytes");

    RtfPictureHandler(RtfReaderContext context, Block shape, int propertyId) {
        super(context);
        this.shape = shape;
        this.propertyId = propertyId;
        usesShapeProps = false;
        unknownHandler = new BorderHandler(context);
        wasConverted = false;
        pendingUpdate = true;
    }

    RtfPictureHandler(RtfReaderContext context, Block shape) {
        this(context, shape, false);
    }

    RtfPictureHandler(RtfReaderContext context, Block shape, boolean isShapeGroup) {
        super(context);
        this.shape = shape;
        this.isShapeGroup = isShapeGroup;
        usesShapeProps = true;
        unknownHandler = new BorderHandler(context);
        pendingUpdate = true;
    }

    @Override
    void endControl() throws Exception {
        if (currentKeyword().getCode() != 99) {
            return;
        }
        if (!usesShapeProps) {
            return;
        }
        // Shapes with a fixed size keep it; only the others get size and crop from the collected
        // values.
        if (!shape.hasFixedSize()) {
            applySizeToShape();
            writeCropProperties();
        }
        if (isShapeGroup) {
            // Only the isShapeGroup constructor adds the shape to the output here.
            getOutput().addShape(shape);
        }
        pendingUpdate = true;
    }

    private boolean needsScaling() {
        // Unset scales default to 100 unless the payload was converted and neither goal nor pic
        // size is known; then they stay as read, and a zero result falls to Container.DEFAULT_SIZE
        // for shapes with an image.
        return !wasConverted || (goalWidth > 0 && goalHeight > 0) || (picWidth > 0 && picHeight > 0);
    }

    /**
     * Base size comes from the goals when both are positive, else from \picw and \pich for
     * scalable formats, else from the image's own pixel size. Crop is subtracted, and the result
     * is converted and multiplied by the scale percent. Example: goal width 1440, cropLeft 40,
     * cropRight 0, scaleX 50 gives inner width 1400, then pixelsFromCentimetres(1400) times 0.5.
     */
    private void applySizeToShape() throws Exception {
        int width = 0;
        int height = 0;
        if (goalWidth > 0 && goalHeight > 0) {
            width = goalWidth;
            height = goalHeight;
        } else if (hasStandardPictureSize()) {
            // Divides by 100 before converting, so \picw is read as hundredths of a millimetre.
            width = Units.millimetresToTwips(picWidth / 100.0D);
            height = Units.millimetresToTwips(picHeight / 100.0D);
        } else if (shape.hasImage()) {
            ImageSize size = shape.getImageData().getSize();
            if (size.isValid()) {
                width = size.getWidthPixels();
                height = size.getHeightPixels();
            }
        }
        if (needsScaling()) {
            if (scaleX <= 0) {
                scaleX = 100;
            }
            if (scaleY <= 0) {
                scaleY = 100;
            }
        }
        int innerWidth = width - cropLeft - cropRight;
        int innerHeight = height - cropTop - cropBottom;
        double scaledWidth = scaleWidth(innerWidth);
        double scaledHeight = scaleHeight(innerHeight);
        if (shape.hasImage()) {
            if (scaledWidth == 0) {
                scaledWidth = Container.DEFAULT_SIZE;
            }
            if (scaledHeight == 0) {
                scaledHeight = Container.DEFAULT_SIZE;
            }
        }
        long packed = FloatPairBits.packFloats((float) scaledWidth, (float) scaledHeight);
        // Width and height travel packed as two floats so a rotated shape can have its axes
        // swapped in one call.
        if (shape.isRotated()) {
            packed = PictureHeader.swapAxesForRotation(packed, shape.getRotation());
        }
        shape.setWidth(FloatPairBits.lowFloat(packed));
        shape.setHeight(FloatPairBits.highFloat(packed));
        shape.updateLayout();
    }

    private boolean hasStandardPictureSize() throws Exception {
        boolean result = false;
        if (picWidth > 0 && picHeight > 0 && shape.hasImage()) {
            for (int type : scalableTypes) {
                if (imageFormat == type) {
                    result = true;
                }
            }
        }
        return result;
    }

    private double scaleHeight(int i) throws Exception {
        // A converted value above 1584 is replaced by the image's own height in points before
        // scaling.
        double value = Units.pixelsFromCentimetres(i);
        if (value > 1584) {
            value = shape.getImageData().getSize().getHeightPoints();
        }
        return (value * scaleY) / 100.0D;
    }

    private double scaleWidth(int i) throws Exception {
        // Same cap as scaleHeight, using the image's width in points.
        double value = Units.pixelsFromCentimetres(i);
        if (value > 1584) {
            value = shape.getImageData().getSize().getWidthPoints();
        }
        return (value * scaleX) / 100.0D;
    }

    /**
     * Crop is stored as a fraction of the goal size, or of the image's pixel size when that goal
     * is zero. Example: cropLeft 144 of width 1440 stores toFixedPoint(0.1) under key 258. Zero
     * crops, no image or an invalid size write nothing.
     */
    private void writeCropProperties() throws Exception {
        if (!shape.hasImage()) {
            return;
        }
        ImageSize size = shape.getImageData().getSize();
        if (!size.isValid()) {
            return;
        }
        int width = goalWidth != 0 ? goalWidth : size.getWidthPixels();
        int height = goalHeight != 0 ? goalHeight : size.getHeightPixels();
        if (cropLeft != 0) {
            getPropertyTarget().put(258, Units.toFixedPoint(cropLeft / (double) width));
        }
        if (cropRight != 0) {
            getPropertyTarget().put(259, Units.toFixedPoint(cropRight / (double) width));
        }
        if (cropTop != 0) {
            getPropertyTarget().put(256, Units.toFixedPoint(cropTop / (double) height));
        }
        if (cropBottom != 0) {
            getPropertyTarget().put(257, Units.toFixedPoint(cropBottom / (double) height));
        }
    }

    @Override
    void handleControl(RtfToken token) throws Exception {
        StringUtil frame = shape.getImageData();
        switch (binaryControlWords.indexOf(token.readText())) {
            case 0:
                processImageData(token.getBinary());
                break;
            case 1:
                picWidth = token.parseNumber();
                break;
            case 2:
                picHeight = token.parseNumber();
                break;
            case 3:
            case 4:
                goalWidth = token.parseNumber();
                break;
            case 5:
            case 6:
                goalHeight = token.parseNumber();
                break;
            case 7:
                scaleX = token.parseNumber();
                break;
            case 8:
                scaleY = token.parseNumber();
                break;
            case 9:
                cropLeft = token.parseNumber();
                break;
            case 10:
                cropRight = token.parseNumber();
                break;
            case 11:
                cropTop = token.parseNumber();
                break;
            case 12:
                cropBottom = token.parseNumber();
                break;
            case 13:
                writeWrapDistance(token.parseNumber());
                break;
            case 14:
                // The four border words select layout borders 1, 2, 3 and 0 for left, right, top
                // and bottom, the same mapping RtfPictureWriter.writeBorders uses.
                writer.setCurrentContainer(frame.getLayout().getBorder(1));
                break;
            case 15:
                writer.setCurrentContainer(frame.getLayout().getBorder(2));
                break;
            case 16:
                writer.setCurrentContainer(frame.getLayout().getBorder(3));
                break;
            case 17:
                writer.setCurrentContainer(frame.getLayout().getBorder(0));
                break;
            case 18:
                // Only bitmap type 0 is accepted; any other value throws.
                if (token.parseNumber() != 0) {
                    throw new IllegalStateException("Don't know how to handle bitmap type other than 0 here.");
                }
                isBitmap = true;
                break;
            case 19:
                bitsPerPixel = token.parseNumber();
                break;
            case 20:
                planeCount = token.parseNumber();
                break;
            case 21:
                widthBytes = token.parseNumber();
                break;
            default:
                // Words not in the list go to unknownHandler.
                unknownHandler.handle(token);
        }
    }

    private void writeWrapDistance(int i) {
        // Values 1 to 254 are kept; zero, negatives and 255 or more all store 255.
        if (i > 0 && i < 255) {
            getPropertyTarget().put(4122, i);
        } else {
            getPropertyTarget().put(4122, 255);
        }
    }

    @Override
    void handleValue(RtfToken token) throws Exception {
        // Hex text counts as image data only inside a code 99 group.
        if (currentKeyword().getCode() == 99) {
            processImageData(token.parseHexBytes());
        }
    }

    private void processImageData(byte[] bs) throws Exception {
        // An empty payload changes nothing, not even imageFormat.
        if (bs.length == 0) {
            return;
        }
        imageFormat = ImageFormats.detectFormat(bs);
        if (isBitmap) {
            double unit = 56692.913385826774;
            // The fixed factor divided by the goal size, times the pic size, gives the target
            // dimensions passed to decodeBitmap.
            int scaledWidth = (int) (unit / goalWidth * picWidth);
            int scaledHeight = (int) (unit / goalHeight * picHeight);
            bs = ImageFormats.decodeBitmap(picWidth, picHeight, scaledWidth, scaledHeight, planeCount,
                    bitsPerPixel, widthBytes, bs);
        } else if (ImageFormats.isTgaOrPcxBytes(bs) || ImageFormats.isRasBytes(bs)) {
            byte[] converted = new MetafileStream(bs).convert();
            // A null conversion keeps the original bytes and leaves wasConverted false.
            if (converted != null) {
                bs = converted;
                wasConverted = true;
            }
        }
        if (ImageFormats.isTgaBytes(bs)) {
            // TGA data gets a BMP header sized from \picw and \pich, read as hundredths of a
            // millimetre, at 96 by 96.
            bs = ImageFormats.writeBmpHeader(bs, ImageFrame.of(Units.millimetresToPixels(picWidth / 100.0D),
                    Units.millimetresToPixels(picHeight / 100.0D), 96.0, 96.0));
        }
        if (usesShapeProps) {
            // Default shapes never change pendingUpdate here.
            if (!shape.isDefaultShape()) {
                pendingUpdate = shape.getImageData().isEncoded(bs);
            }
        } else {
            getPropertyTarget().put(propertyId, bs);
        }
    }

    @Override
    RtfDestination createChild(RtfKeyword keyword) {
        // Code 90 opens an unsupported part; code 100 opens a nested shape group with isShapeGroup
        // inverted.
        switch (keyword.getCode()) {
            case 90:
                return new UnsupportedPartHandler(writer);
            case 100:
                return new ShapeGroupHandler(writer, shape, !isShapeGroup);
            default:
                return null;
        }
    }

    @Override
    boolean isTableLevel() {
        return true;
    }

    Block getShape() {
        return shape;
    }

    private AttributeReader getPropertyTarget() {
        return shape.getAttributes();
    }

    boolean isUpdated() {
        return !pendingUpdate;
    }
}
