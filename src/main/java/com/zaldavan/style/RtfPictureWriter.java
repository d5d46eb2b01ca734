/*
 * Writes one \pict group for a shape's image or for raw image bytes. The constructors capture the
 * image bytes, detected type and frame info, a target size in twips and crop amounts. write emits
 * the words derived from these, converting formats where needed. Without image bytes it writes a
 * blank bitmap sized from the shape, or only a format tag when that size is not positive. write
 * replaces imageData and imageType, so a second call works on the converted data.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.Cast;
import imaging.FloatPairBits;
import imaging.ImageFormats;
import imaging.ImageHolder;
import imaging.ImageFrame;
import imaging.MathUtil;
import imaging.SliceDecoder;
import imaging.Units;

class RtfPictureWriter {
    private RtfWriterContext output;
    private Container shapeImage;
    /**
     * Set only by fromShape; selects writeShapeDefinition over writeShapeProps.
     */
    private boolean fromShape;
    private byte[] imageData;
    private int imageType;
    private ImageFrame imageInfo;
    private int width;
    private int height;
    private int cropLeft;
    private int cropRight;
    private int cropTop;
    private int cropBottom;
    /**
     * Image layout borders; non-null only when the shape had an image.
     */
    private CellBorders3 borders;

    private RtfPictureWriter(RtfWriterContext output) {
        this.output = output;
    }

    /**
     * Crop amounts are the frame's fractional crops times the image's own size; the target size is
     * the shape size converted from points to twips.
     */
    RtfPictureWriter(RtfWriterContext context, Container shape) throws Exception {
        this(context);
        this.shapeImage = shape;
        Block block = Cast.as(this.shapeImage, com.zaldavan.style.Block.class);
        if (block != null && block.hasImage()) {
            StringUtil frame = block.getImageData();
            loadImage(frame.getRawBytes());
            borders = frame.getLayout();
            cropLeft = MathUtil.roundToInt(imageInfo.getWidthAtScale() * frame.getRight());
            cropRight = MathUtil.roundToInt(imageInfo.getWidthAtScale() * frame.getBottom());
            cropTop = MathUtil.roundToInt(imageInfo.getHeightAtScale() * frame.getLeft());
            cropBottom = MathUtil.roundToInt(imageInfo.getHeightAtScale() * frame.getTop());
        }
        long size = this.shapeImage.getSize();
        width = Units.pointsToTwips(FloatPairBits.lowFloat(size));
        this.height = Units.pointsToTwips(FloatPairBits.highFloat(size));
    }

    /**
     * Raw bytes use the image's own size as target and no crop, so both scales come out as 1.0.
     */
    RtfPictureWriter(RtfWriterContext context, byte[] bs) throws Exception {
        this(context);
        loadImage(bs);
        width = imageInfo.getWidthAtScale();
        height = imageInfo.getHeightAtScale();
    }

    private void loadImage(byte[] d) throws Exception {
        this.imageData = d;
        imageType = ImageFormats.detectFormat(this.imageData);
        imageInfo = ImageFormats.readInfo(this.imageData);
    }

    /**
     * Marks the picture as built from a shape and sets the vertical crops to minus and plus the
     * target height.
     */
    static RtfPictureWriter fromShape(RtfWriterContext context, Container shape) throws Exception {
        RtfPictureWriter picture = new RtfPictureWriter(context, shape);
        picture.fromShape = true;
        picture.cropTop = -picture.height;
        picture.cropBottom = picture.height;
        return picture;
    }

    private boolean isScalingRequired(int scaleXPercent, int scaleYPercent) {
        int limit = 6553;
        // True for type 2 or any percent outside 10 to 6553; e.g. 5000 keeps goals with scale,
        // while 8000 or 5 go through writeScaling.
        return imageType == 2 || scaleXPercent > limit || scaleYPercent > limit || scaleYPercent < 10 || scaleXPercent < 10;
    }

    /**
     * Writes one \pict group. Optional \picprop shape properties come first, then format
     * conversion, borders and \defshp. Next come the size and scale or crop words, \bliptag and
     * \blipuid, and the data itself. Every branch writes a format tag and closes the group.
     */
    void write(boolean withProperties, boolean convert, int blipId) throws Exception {
        RtfTokenWriter tokens = output.getTokenWriter();
        tokens.openGroupWithWord("\\pict");
        if (withProperties && shapeImage != null) {
            tokens.openGroupWithWord("\\*\\picprop");
            ShapeRtfWriter writer = new ShapeRtfWriter(output);
            if (fromShape) {
                writer.writeShapeDefinition(shapeImage);
            } else {
                writer.writeShapeProps(shapeImage);
            }
            tokens.endGroup();
        }
        if (convert) {
            // convertImage turns types 5, 6, 8 and 9 into type 7, which the next step wraps as
            // type 3.
            convertImage();
        }
        if (imageType == 7) {
            imageData = ImageFormats.convertToWrapped(imageData);
            imageType = 3;
        }
        if (borders != null) {
            writeBorders();
        }
        tokens.writeFlag("\\defshp", shapeImage != null && shapeImage.isDefaultShape());
        if (imageData != null) {
            writeFormatTag(imageType);
            // A non-positive image size falls back to the target size.
            int targetWidth = imageInfo.getWidthAtScale() > 0 ? imageInfo.getWidthAtScale() : width;
            int targetHeight = imageInfo.getHeightAtScale() > 0 ? imageInfo.getHeightAtScale() : height;
            // Scale is the target size over the cropped image size; e.g. target 2880 over image
            // 1440 with no crop gives 2.0 and 200.
            double scaleX = width / (double) (targetWidth - cropLeft - cropRight);
            int scaleXPercent = MathUtil.roundToInt(100 * scaleX);
            double scaleY = height / (double) (targetHeight - cropTop - cropBottom);
            int scaleYPercent = MathUtil.roundToInt(100 * scaleY);
            if (isScalingRequired(scaleXPercent, scaleYPercent)) {
                writeScaling(scaleX, scaleY);
            } else {
                writeSizeGoals(targetWidth, targetHeight, scaleXPercent, scaleYPercent);
                writeDefaultScale();
            }
            // The decoded bytes are the \blipuid payload and, when blipId is 255, their first four
            // bytes read big-endian become the tag.
            byte[] bytes = new SliceDecoder().decode(imageData, 0, imageData.length);
            tokens.writeControlWithValue("\\bliptag", blipId != 255 ? blipId : readBigEndianInt(bytes));
            if (imageType == 3) {
                tokens.writeControlWithValue("\\blipupi", (int) imageInfo.getScaleX());
            }
            tokens.openGroupWithWord("\\*\\blipuid");
            tokens.writeBytes(bytes);
            tokens.endGroup();
            tokens.writeBytes(ImageFormats.stripHeader22(imageData));
        } else if (width > 0 && height > 0) {
            writeFormatTag(3);
            tokens.writeControlWithValue("\\picwgoal", width);
            tokens.writeControlWithValue("\\pichgoal", height);
            tokens.writeBytes(ImageFormats.createBlankBmp(width, height));
        } else {
            writeFormatTag(5);
        }
        tokens.endGroup();
    }

    /**
     * Goals become the image size times the scale, written with a scale of 100, and the crops are
     * scaled by the same factors.
     */
    private void writeScaling(double scaleX, double scaleY) throws Exception {
        writeSizeGoals(MathUtil.roundToInt(scaleX * imageInfo.getWidthAtScale()), MathUtil.roundToInt(scaleY * imageInfo.getHeightAtScale()),
                100, 100);
        writeCrop(scaleX, scaleY);
    }

    private void writeDefaultScale() throws Exception {
        // Crops are written unscaled when goals and scale percentages carry the size.
        writeCrop(1, 1);
    }

    private void writeCrop(double scaleX, double scaleY) throws Exception {
        RtfTokenWriter tokens = output.getTokenWriter();
        tokens.writeControlWithValue("\\piccropl", MathUtil.roundToInt(scaleX * cropLeft));
        tokens.writeControlWithValue("\\piccropr", MathUtil.roundToInt(scaleX * cropRight));
        tokens.writeControlWithValue("\\piccropt", MathUtil.roundToInt(scaleY * cropTop));
        tokens.writeControlWithValue("\\piccropb", MathUtil.roundToInt(scaleY * cropBottom));
    }

    private void convertImage() throws Exception {
        switch (imageType) {
            case 5:
            case 6:
            case 8:
            case 9:
                ImageHolder holder = new ImageHolder(imageData);
                try {
                    ByteBuffer2 buffer = new ByteBuffer2();
                    holder.save(buffer, 7);
                    imageData = buffer.toArray();
                    imageType = 7;
                } finally {
                    if (holder != null) {
                        holder.dispose();
                    }
                }
        }
    }

    private void writeSizeGoals(int targetWidth, int targetHeight, int scaleXPercent, int scaleYPercent) throws Exception {
        RtfTokenWriter tokens = output.getTokenWriter();
        tokens.writeControlWithValue("\\picw", toScaledPercent(targetWidth));
        tokens.writeControlWithValue("\\pich", toScaledPercent(targetHeight));
        tokens.writeControlWithValue("\\picwgoal", targetWidth);
        tokens.writeControlWithValue("\\pichgoal", targetHeight);
        tokens.writeControlWithValue("\\picscalex", scaleXPercent);
        tokens.writeControlWithValue("\\picscaley", scaleYPercent);
    }

    private static int toScaledPercent(int i) {
        // Converts a twip value with pixelsFromCentimetres and divides by the point length of 0.01
        // mm, then rounds.
        return MathUtil.roundToInt(Units.pixelsFromCentimetres(i) / Units.millimetresToPoints(0.01));
    }

    private static int readBigEndianInt(byte[] bs) {
        // Needs at least four bytes; e.g. 00 00 01 02 gives 258.
        return (bs[0] & 255) << 24 | (bs[1] & 255) << 16 | (bs[2] & 255) << 8 | bs[3] & 255;
    }

    private void writeBorders() throws Exception {
        writeBorder(1, "\\brdrl");
        writeBorder(2, "\\brdrr");
        writeBorder(3, "\\brdrt");
        writeBorder(0, "\\brdrb");
    }

    private void writeBorder(int i, String s) throws Exception {
        LineFormat2 line = borders.getBorder(i);
        // Disabled borders write nothing.
        if (line.isEnabled()) {
            output.getTokenWriter().writeControlWord(s);
            BorderWriter2.writeBorderProps(output, line);
        }
    }

    private void writeFormatTag(int i) throws Exception {
        // Types 2 to 6 each map to one format word; any other type writes nothing.
        switch (i) {
            case 2:
                output.getTokenWriter().writeControlWord("\\emfblip");
                break;
            case 3:
                output.getTokenWriter().writeControlWord("\\wmetafile8");
                break;
            case 4:
                output.getTokenWriter().writeControlWord("\\macpict");
                break;
            case 5:
                output.getTokenWriter().writeControlWord("\\jpegblip");
                break;
            case 6:
                output.getTokenWriter().writeControlWord("\\pngblip");
        }
    }
}
