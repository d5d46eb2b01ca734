/*
 * Holds one fixed-layout picture header record and moves it between binary form and a Container.
 * The object can be filled three ways: with default values, by reading fields from a BinaryReader
 * in a fixed order, or from a Container's shape kind, size, rotation and border attributes. write
 * emits the fields in the same order the reader consumes them, so the two must change together.
 * applyLayout goes the other way: it turns the goal size, crop and scale back into the container's
 * width and height and moves the four borders into its attributes. A rotation of 90 or 270 degrees
 * swaps the width and height axes in every size calculation.
 */
package com.zaldavan.style;

import imaging.FloatPairBits;
import imaging.ArgbColor;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.MathUtil;
import imaging.TextBuilders;
import imaging.Units;

class PictureHeader {
    int lcid = 0x00000000;
    int cbHeader = 0x0044;

    int mfpMm = 0x0000;
    private int mfpXExt = 0x0000;
    private int mfpYExt = 0x0000;
    private int mfpHMF = 0x0000;
    int bmType = 0x0000;
    private int bmWidth = 0x0000;
    private int bmHeight = 0x0000;
    private int bmWidthBytes = 0x0000;
    private int bmPlanes = 0x0000;
    private int bmBitsPixel = 0x0000;
    private int bmBits = 0x0000;
    private int dxaGoal = 0x0000;
    private int dyaGoal = 0x0000;
    private int dxaCropLeft = 0x0000;
    private int dyaCropTop = 0x0000;
    private int dxaCropRight = 0x0000;
    private int dyaCropBottom = 0x0000;
    private int brcl = 0x0000;
    private boolean fFrameEmpty = false;
    private boolean fBitmap = false;
    private boolean fDrawHatch = false;
    private boolean fError = false;

    private int dataType = 0x00;

    private LineFormat2 borderTop = new LineFormat2();
    private LineFormat2 borderLeft = new LineFormat2();
    private LineFormat2 borderBottom = new LineFormat2();
    private LineFormat2 borderRight = new LineFormat2();

    private int dxaOrigin = 0x0000;
    private int dyaOrigin = 0x0000;
    private int cProps = 0x0000;
    /**
     * A scale of 1000 means a factor of 1.0 in the container constructor and in applyLayout.
     */
    private int mx = 1000;
    private int my = 1000;

    /**
     * Only turns on building a field summary in the reading constructor.
     */
    static boolean debug = false;

    /**
     * The default constructor repeats the field initial values, and the other two constructors
     * call it first.
     */
    PictureHeader() {
        this.cbHeader = 0x0044;
        this.mx = 1000;
        this.my = 1000;
    }

    PictureHeader(BinaryReader reader) throws Exception {
        this();
        this.lcid = reader.readInt();
        // Unsigned fields are masked into 0..65535, while crop, origin and property-count values
        // are read as signed shorts, so negative crops keep their sign.
        this.cbHeader = reader.readUnsignedShort() & 0xFFFF;
        this.mfpMm = reader.readUnsignedShort() & 0xFFFF;
        this.mfpXExt = reader.readUnsignedShort() & 0xFFFF;
        this.mfpYExt = reader.readUnsignedShort() & 0xFFFF;
        this.mfpHMF = reader.readUnsignedShort() & 0xFFFF;
        this.bmType = reader.readUnsignedShort() & 0xFFFF;
        this.bmWidth = reader.readUnsignedShort() & 0xFFFF;
        this.bmHeight = reader.readUnsignedShort() & 0xFFFF;
        this.bmWidthBytes = reader.readUnsignedShort() & 0xFFFF;
        this.bmPlanes = reader.readUnsignedShort() & 0xFFFF;
        this.bmBitsPixel = reader.readUnsignedShort() & 0xFFFF;
        this.bmBits = reader.readUnsignedShort() & 0xFFFF;
        this.dxaGoal = reader.readUnsignedShort() & 0xFFFF;
        this.dyaGoal = reader.readUnsignedShort() & 0xFFFF;
        this.mx = reader.readUnsignedShort() & 0xFFFF;
        this.my = reader.readUnsignedShort() & 0xFFFF;
        this.dxaCropLeft = (int) reader.readShort();
        this.dyaCropTop = (int) reader.readShort();
        this.dxaCropRight = (int) reader.readShort();
        this.dyaCropBottom = (int) reader.readShort();
        // The flags word packs brcl into bits 0-3, the four booleans into 0x10-0x80 and dataType
        // into the high byte. For example, 0x0325 gives brcl 5, fBitmap true and dataType 3.
        int flags = reader.readUnsignedShort() & 0xFFFF;
        this.brcl = flags & 0xF;
        this.fFrameEmpty = (flags & 0x10) != 0;
        this.fBitmap = (flags & 0x20) != 0;
        this.fDrawHatch = (flags & 0x40) != 0;
        this.fError = (flags & 0x80) != 0;
        this.dataType = (flags & 0xFF00) >> 8;
        // The borders are read top, left, bottom, right, the same order write uses.
        RecordCodec.readShortRecord(reader, borderTop);
        RecordCodec.readShortRecord(reader, borderLeft);
        RecordCodec.readShortRecord(reader, borderBottom);
        RecordCodec.readShortRecord(reader, borderRight);
        this.dxaOrigin = (int) reader.readShort();
        this.dyaOrigin = (int) reader.readShort();
        this.cProps = (int) reader.readShort();

        if (debug) {
            StringBuilder sb = new StringBuilder();
            TextBuilders.appendIfNotNull(sb, "\nRead PICF:");
            TextBuilders.appendFormat(sb, "\n mfpMm:{0}, mfpXExt:{1}, mfpYExt:{2}, mfpHMF:{3}", mfpMm, mfpXExt, mfpYExt, mfpHMF);
            TextBuilders.appendFormat(sb, "\n bmType:{0}, bmWidth:{1}, bmHeight:{2}, bmWidthBytes:{3}, bmPlanes:{4}, bmBitsPixel:{5}, bmBits:{6}",
                    bmType, bmWidth, bmHeight, bmWidthBytes, bmPlanes, bmBitsPixel, bmBits);
            TextBuilders.appendFormat(sb, "\n dxaGoal:{0}, dyaGoal:{1}, mx:{2}, my:{3}", dxaGoal, dyaGoal, mx, my);
            TextBuilders.appendFormat(sb, "\n dxaCropLeft:{0}, dyaCropTop:{1}, dxaCropRight:{2}, dyaCropBottom:{3}",
                    dxaCropLeft, dyaCropTop, dxaCropRight, dyaCropBottom);
            TextBuilders.appendFormat(sb, "\n dxaOrigin:{0}, dyaOrigin:{1}, cProps:{2}", dxaOrigin, dyaOrigin, cProps);
        }
    }
    /**
     * The two packed floats are exchanged only when the normalized angle, truncated to an int, is
     * exactly 90 or 270. So 450 and -90 both swap, 90.5 truncates to 90 and swaps, and 180 leaves
     * the value as it is.
     */
    static long swapAxesForRotation(final long origin, final double rotation) {
        long result = origin;
        int degrees = (int) normalizeAngle(rotation);
        switch (degrees) {
            case 90:
            case 270:
                result = FloatPairBits.packFloats(FloatPairBits.highFloat(origin), FloatPairBits.lowFloat(origin));
                break;
        }
        return result;
    }

    /**
     * The Java remainder keeps the dividend's sign, so -90 % 360 is -90; adding 360 gives 270,
     * which keeps results in [0, 360).
     */
    private static double normalizeAngle(final double rotation) {
        double result = rotation % 360;
        if (result < 0) {
            result = 360 + result;
        }
        return result;
    }

    PictureHeader(Container context) throws Exception {
        this();
        // The kind of container sets bmType: a placeholder gets 12 for shape type 75 and 14
        // otherwise, and a group gets 6.
        if (context.isPlaceholder()) {
            this.mfpMm = 100;
            this.bmType = context.getShapeType() == 75 ? 12 : 14;
        } else if (context.isGroup()) {
            this.mfpMm = 100;
            this.bmType = 6;
        } else {
            // Shape type 75 gets 8, with mfpMm 102 for a linked image; types 201 and -2 get 10;
            // any other type gets 2. mfpMm is 100 in every case but the linked image.
            switch (context.getShapeType()) {
                default:
                    this.mfpMm = 100;
                    this.bmType = 2;
                    break;
                case 75: {
                    boolean isDrawingShape = ((Block) context).isLinkedImage();
                    this.mfpMm = isDrawingShape ? 102 : 100;
                    this.bmType = 8;
                    break;
                }
                case 201:
                case -2:
                    this.mfpMm = 100;
                    this.bmType = 10;
                    break;
            }
        }

        // Scaled contexts have their size converted from points to twips. Otherwise the size is
        // truncated as given.
        if (context.isTopLevel()) {
            this.dxaGoal = Units.pointsToPixelsInt(context.getWidth());
            this.dyaGoal = Units.pointsToPixelsInt(context.getHeight());
        } else {
            this.dxaGoal = (int) context.getWidth();
            this.dyaGoal = (int) context.getHeight();
        }

        AttributeReader properties = context.getAttributes();

        // The four borders come from attribute keys 4106-4109, replacing the default LineFormat2
        // objects.
        this.borderTop = (LineFormat2) properties.get(4106);
        this.borderLeft = (LineFormat2) properties.get(4107);
        this.borderBottom = (LineFormat2) properties.get(4108);
        this.borderRight = (LineFormat2) properties.get(4109);

        // The scale is the size (axes swapped for 90/270 rotation) over the width or height, in
        // thousandths. A size x of 150 on width 100 gives mx = 1500.
        long origin = swapAxesForRotation(context.getSize(), context.getRotation());

        this.mx = (int) MathUtil.round(FloatPairBits.lowFloat(origin) / context.getWidth() * 1000.0);
        this.my = (int) MathUtil.round(FloatPairBits.highFloat(origin) / context.getHeight() * 1000.0);
    }

    /**
     * Fields are written in exactly the order the reading constructor expects.
     */
    void write(BinaryWriter writer) throws Exception {
        writer.writeInt(lcid);
        writer.writeShort(cbHeader);

        writer.writeShort(mfpMm);
        writer.writeShort(mfpXExt);
        writer.writeShort(mfpYExt);
        writer.writeShort(mfpHMF);
        writer.writeShort(bmType);
        writer.writeShort(bmWidth);
        writer.writeShort(bmHeight);
        writer.writeShort(bmWidthBytes);
        writer.writeShort(bmPlanes);
        writer.writeShort(bmBitsPixel);
        writer.writeShort(bmBits);

        writer.writeShort(dxaGoal);
        writer.writeShort(dyaGoal);

        writer.writeShort(mx);
        writer.writeShort(my);
        // The crop and origin values are narrowed to short before writing.
        writer.writeShort((short) dxaCropLeft);
        writer.writeShort((short) dyaCropTop);
        writer.writeShort((short) dxaCropRight);
        writer.writeShort((short) dyaCropBottom);

        // The flags word is rebuilt with the same bit layout the reader splits apart.
        int flags = 0x0000;
        flags |= brcl;
        flags |= fFrameEmpty ? 0x0010 : 0x0000;
        flags |= fBitmap ? 0x0020 : 0x0000;
        flags |= fDrawHatch ? 0x0040 : 0x0000;
        flags |= fError ? 0x0080 : 0x0000;
        flags |= (dataType << 8);
        writer.writeShort(flags);

        RecordCodec.writeShortRecord(borderTop, writer, false);
        RecordCodec.writeShortRecord(borderLeft, writer, false);
        RecordCodec.writeShortRecord(borderBottom, writer, false);
        RecordCodec.writeShortRecord(borderRight, writer, false);

        writer.writeShort((short) dxaOrigin);
        writer.writeShort((short) dyaOrigin);
        writer.writeShort((short) cProps);
    }

    /**
     * Goal 1000 with mx 1500 and no crop gives a multiplier of 1000/1000*1000 = 1000, a factor of
     * 1.5 and a width of 1500 before EMU conversion. Crops of 100 on each side give 1000/800*1000
     * = 1250, a factor of 1.2 and a width of 1200.
     */
    void applyLayout(Container context) throws Exception {
        long packed = FloatPairBits.packFloats((float) dxaGoal, (float) dyaGoal);

        packed = swapAxesForRotation(packed, context.getRotation());

        // A zero goal sets the multiplier to mx, so the factor becomes 1.
        double xMultiplier = dxaGoal == 0 ? mx : (FloatPairBits.lowFloat(packed) / (float) (dxaGoal - dxaCropLeft - dxaCropRight) * 1000);
        double yMultiplier = dyaGoal == 0 ? my : (FloatPairBits.highFloat(packed) / (float) (dyaGoal - dyaCropTop - dyaCropBottom) * 1000);

        double horizontal = MathUtil.isZero(xMultiplier) ? 1 : (mx / xMultiplier);
        double vertical = MathUtil.isZero(yMultiplier) ? 1 : (my / yMultiplier);

        // A zero factor is replaced by 1, so the container is never set to zero from a scale
        // alone.
        horizontal = MathUtil.isZero(horizontal) ? 1 : horizontal;
        vertical = MathUtil.isZero(vertical) ? 1 : vertical;

        int rotation = (int) normalizeAngle(context.getRotation());
        // The packed goal was already swapped for 90/270, so the two factors are exchanged again
        // to match the unrotated width and height.
        boolean swapAxes = (rotation == 90 || rotation == 270);

        double cx = (swapAxes ? vertical : horizontal) * dxaGoal;
        double cy = (swapAxes ? horizontal : vertical) * dyaGoal;
        context.setHeight(Units.pixelsToEmu(cy));
        context.setWidth(Units.pixelsToEmu(cx));
        // The size is committed before the borders are written back.
        context.commit();

        // Each border is paired with its colour attribute: left 924, top 923, right 926, bottom
        // 925.
        copyBorder(borderLeft, context, 4107, 924);
        copyBorder(borderTop, context, 4106, 923);
        copyBorder(borderRight, context, 4109, 926);
        copyBorder(borderBottom, context, 4108, 925);
    }

    /**
     * When the colour key is present, its colour becomes the border's fill and the key is removed;
     * the border is then stored under its border key either way.
     */
    private static void copyBorder(LineFormat2 border, Container context, int borderId, int colorId) throws Exception {
        AttributeReader properties = context.getAttributes();
        if (properties.containsKey(colorId)) {
            border.setFill((ArgbColor) properties.get(colorId));
            properties.removeKey(colorId);
        }
        properties.put(borderId, border);
    }

    /**
     * The result is false only when both goal sizes are zero; a single zero still counts as having
     * dimensions.
     */
    boolean hasDimensions() {
        boolean result = true;
        if (dxaGoal == 0 && dyaGoal == 0) {
            result = false;
        }
        return result;
    }

}
