/*
 * Stores a complex property that is an array of fixed-size entries, kept as raw bytes in data. The
 * body is a 6-byte header of count, maxCount and entrySize, each an unsigned 16-bit value,
 * followed by count times entrySize bytes. Each typed constructor packs one kind of entry into
 * data through a BinaryWriter, and the matching read method unpacks data into new objects,
 * returning null when there are no entries. Coordinates in point and control entries pass through
 * encodeSk and decodeSk, which carry a relative flag in the top bit for small indexes.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;

class EntryTable2 extends VersionedRecord {

    /**
     * Number of entries in data; every read method sizes its result array from this.
     */
    private int count;
    /**
     * Read and written as given; the typed constructors set it equal to count.
     */
    private int maxCount;
    /**
     * Bytes per entry, which also selects how readPoints decodes each point.
     */
    private int entrySize;
    private byte[] data;

    /**
     * Used when the body is filled later by readBody; count, entrySize and data stay unset until
     * then.
     */
    EntryTable2(int typeInt1, int version) {
        super(typeInt1, version);
    }

    private static int computeSize(int count, int entrySize) {
        // The 6 covers the three 16-bit header fields; for example, 3 entries of 8 bytes give 6 +
        // 24 = 30.
        return 6 + count * entrySize;
    }

    private EntryTable2(int typeInt1, int count, int entrySize) {
        // The computed byte size is passed as the second argument, so getInstance holds the body
        // size for tables built here.
        super(typeInt1, computeSize(count, entrySize));
        this.count = count;
        this.maxCount = count;
        this.entrySize = entrySize;
        // data is sized exactly, so each constructor below must write exactly entrySize bytes per
        // element to fill it.
        this.data = new byte[this.entrySize * this.count];
    }

    EntryTable2(int typeInt1, LabeledValue[] pairs) throws Exception {
        this(typeInt1, pairs.length, 8);
        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);

        try {
            BinaryWriter writer = new BinaryWriter(dataBufSrc);
            for (int i = 0; i < pairs.length; i++) {
                // Each pair takes 8 bytes: the style reference packed by ColorPalette.packArgb,
                // then the count.
                writer.writeInt(ColorPalette.packArgb((pairs[i].styleRef)));
                writer.writeInt(pairs[i].count);
            }
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    EntryTable2(int typeInt1, ShapeRelation[] triples) throws Exception {
        this(typeInt1, triples.length, 12);
        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);

        try {
            BinaryWriter writer = new BinaryWriter(dataBufSrc);
            for (int i = 0; i < triples.length; i++) {
                // Each triple takes 12 bytes, three ints in start, end, length order, matching
                // readTriples.
                writer.writeInt(triples[i].start);
                writer.writeInt(triples[i].end);
                writer.writeInt(triples[i].length);
            }
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    EntryTable2(int typeInt1, Point2[] points) throws Exception {
        this(typeInt1, points.length, 8);
        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);

        try {
            BinaryWriter writer = new BinaryWriter(dataBufSrc);
            for (int i = 0; i < points.length; i++) {
                // Each point takes 8 bytes, an encoded horizontal then vertical coordinate;
                // readPoints reverses this only when entrySize is 8.
                writer.writeInt(encodeSk(points[i].getHorizontal()));
                writer.writeInt(encodeSk(points[i].getVertical()));
            }
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    EntryTable2(int typeInt1, LayoutFlags[] typeFlags) throws Exception {
        this(typeInt1, typeFlags.length, 8);
        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);

        try {
            BinaryWriter writer = new BinaryWriter(dataBufSrc);
            for (int i = 0; i < typeFlags.length; i++) {
                // Each entry takes 8 bytes, two single bytes then three shorts, so values outside
                // the byte or short range lose their high bits.
                writer.writeByte((byte) typeFlags[i].startPos);
                writer.writeByte((byte) typeFlags[i].flags);
                writer.writeShort((short) typeFlags[i].endPos);
                writer.writeShort((short) typeFlags[i].length);
                writer.writeShort((short) typeFlags[i].index);
            }
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    EntryTable2(int typeInt1, HandleSpec[] shapeInfos) throws Exception {
        this(typeInt1, shapeInfos.length, 36);
        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);

        try {
            BinaryWriter writer = new BinaryWriter(dataBufSrc);
            for (int i = 0; i < shapeInfos.length; i++) {
                // Each entry takes 36 bytes: the packed flags, then eight coordinate values
                // written raw through getValue, without encodeSk.
                writer.writeInt(shapeInfos[i].packFlags());
                writer.writeInt((shapeInfos[i].leftIndent).getValue());
                writer.writeInt((shapeInfos[i].rightIndent).getValue());
                writer.writeInt((shapeInfos[i].topBorder).getValue());
                writer.writeInt((shapeInfos[i].bottomBorder).getValue());
                writer.writeInt((shapeInfos[i].leftBorder).getValue());
                writer.writeInt((shapeInfos[i].rightBorder).getValue());
                writer.writeInt((shapeInfos[i].betweenBorder).getValue());
                writer.writeInt((shapeInfos[i].barBorder).getValue());
            }
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    EntryTable2(int typeInt1, Bounds[] controls) throws Exception {
        this(typeInt1, controls.length, 16);
        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);

        try {
            BinaryWriter writer = new BinaryWriter(dataBufSrc);
            for (int i = 0; i < controls.length; i++) {
                Bounds control = controls[i];
                // Each entry takes 16 bytes of four encoded coordinates, in the same order
                // readSnEntries decodes them.
                writer.writeInt(encodeSk(control.start));
                writer.writeInt(encodeSk(control.end));
                writer.writeInt(encodeSk(control.control1));
                writer.writeInt(encodeSk(control.control2));
            }
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    EntryTable2(int typeInt1, int[] ints) throws Exception {
        this(typeInt1, ints.length, 4);
        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);

        try {
            BinaryWriter writer = new BinaryWriter(dataBufSrc);
            for (int i = 0; i < ints.length; i++) {
                writer.writeInt(ints[i]);
            }
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    EntryTable2(int typeInt1, PathCommand[] commands) throws Exception {
        this(typeInt1, commands.length, 2);
        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);

        try {
            BinaryWriter writer = new BinaryWriter(dataBufSrc);
            for (int i = 0; i < commands.length; i++) {
                // Each command is one 16-bit code from PathCommandCodec.encode, matching
                // readSpEntries.
                writer.writeShort(PathCommandCodec.encode(commands[i]));
            }
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    @Override
    void readBody(BinaryReader reader) throws Exception {
        // An instance of zero means there is no array body, so nothing is read and the header
        // fields keep their prior values.
        if (this.getInstance() == 0) {
            return;
        }

        this.count = reader.readUnsignedShort() & 0xFFFF;
        this.maxCount = reader.readUnsignedShort() & 0xFFFF;
        this.entrySize = reader.readUnsignedShort() & 0xFFFF;

        // An entry size field of 0xFFF0 is treated as 4-byte entries.
        if (this.entrySize == 0xFFF0) {
            this.entrySize = 4;
        }

        // Computed as a long so the product cannot overflow before the check; for example, 10
        // entries of 8 bytes need 80 bytes, which must not exceed the instance value read as
        // unsigned.
        long dataLength = (long) this.count * this.entrySize;
        if (dataLength > (this.getInstance() & 0xFFFFFFFFL)) {
            throw new IllegalStateException("Array entries exceed the size of the complex property.");
        }

        this.data = reader.readBytes((int) dataLength);
    }

    @Override
    void writeBody(BinaryWriter writer) throws Exception {
        // The header fields are written back from the fields, so a table read with entry size
        // 0xFFF0 is written with 4.
        writer.writeShort((short) this.count);
        writer.writeShort((short) this.maxCount);
        writer.writeShort((short) this.entrySize);
        writer.write(this.data);
    }

    LabeledValue[] readPairs() throws Exception {
        if (this.count == 0) {
            return null;
        }

        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(dataBufSrc);
            LabeledValue[] pairs = new LabeledValue[this.count];

            for (int i = 0; i < pairs.length; i++) {
                LabeledValue pair = new LabeledValue();
                pair.styleRef = (ColorPalette.unpackArgb((reader.readInt())));
                pair.count = reader.readInt();
                pairs[i] = pair;
            }

            return pairs;
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    ShapeRelation[] readTriples() throws Exception {
        if (this.count == 0) {
            return null;
        }

        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(dataBufSrc);
            ShapeRelation[] triples = new ShapeRelation[this.count];

            for (int i = 0; i < triples.length; i++) {
                ShapeRelation triple = new ShapeRelation();
                triple.start = reader.readInt();
                triple.end = reader.readInt();
                triple.length = reader.readInt();
                triples[i] = triple;
            }

            return triples;
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    Point2[] readPoints() throws Exception {
        if (this.count == 0) {
            return null;
        }

        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(dataBufSrc);
            Point2[] points = new Point2[this.count];

            switch (this.entrySize) {
                case 4:
                    for (int i = 0; i < points.length; i++) {
                        // Four-byte entries hold two unsigned 16-bit values, passed straight to
                        // Point2 as plain ints without decodeSk.
                        int xu = reader.readUnsignedShort() & 0xFFFF;
                        int yu = reader.readUnsignedShort() & 0xFFFF;
                        points[i] = new Point2(xu, yu);
                    }
                    break;
                case 8:
                    for (int i = 0; i < points.length; i++) {
                        int xu = reader.readInt();
                        int yu = reader.readInt();
                        // Eight-byte entries hold two encoded 32-bit values, each turned into a
                        // Coordinate by decodeSk.
                        points[i] = new Point2(decodeSk(xu), decodeSk(yu));
                    }
                    break;
                default:
                    // Any other entry size is rejected, so such a table cannot be read as points.
                    throw new IllegalStateException("Unknown format for shape path.");
            }

            return points;
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    HandleSpec[] readShapeInfos() throws Exception {
        if (this.count == 0) {
            return null;
        }

        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(dataBufSrc);
            HandleSpec[] shapeInfos = new HandleSpec[this.count];

            for (int i = 0; i < shapeInfos.length; i++) {
                HandleSpec shapeInfo = new HandleSpec();
                int flags = reader.readInt();
                // Flag bits 0 to 5 and 13 set the boolean fields; bits 7 to 12 set the relative
                // default of the six border coordinates below.
                shapeInfo.rightToLeft = (flags & (1 << 0x0D)) != 0;
                shapeInfo.keepNext = (flags & (1 << 0x05)) != 0;
                shapeInfo.keepTogether = (flags & (1 << 0x04)) != 0;
                shapeInfo.pageBreakBefore = (flags & (1 << 0x03)) != 0;
                shapeInfo.widowControl = (flags & (1 << 0x02)) != 0;
                shapeInfo.justifyLastLine = (flags & (1 << 0x01)) != 0;
                shapeInfo.suppressLineNumbers = (flags & (1 << 0x00)) != 0;

                // The two indents always take the relative default true, and only their integer
                // value is kept in an IndexCode.
                shapeInfo.leftIndent = new IndexCode(readSkEntry(reader, true).getValue());
                shapeInfo.rightIndent = new IndexCode(readSkEntry(reader, true).getValue());

                shapeInfo.topBorder = readSkEntry(reader, (flags & (1 << 0x0B)) != 0);
                shapeInfo.bottomBorder = readSkEntry(reader, (flags & (1 << 0x0C)) != 0);
                shapeInfo.leftBorder = readSkEntry(reader, (flags & (1 << 0x07)) != 0);
                shapeInfo.rightBorder = readSkEntry(reader, (flags & (1 << 0x08)) != 0);
                shapeInfo.betweenBorder = readSkEntry(reader, (flags & (1 << 0x09)) != 0);
                shapeInfo.barBorder = readSkEntry(reader, (flags & (1 << 0x0A)) != 0);

                shapeInfos[i] = shapeInfo;
            }

            return shapeInfos;
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    private static Coordinate readSkEntry(BinaryReader reader, boolean fRelDefault) throws Exception {
        int skEntry = reader.readInt();
        // The raw int becomes the Coordinate value as is; unlike decodeSk, the relative flag comes
        // from the caller, not from the top bit.
        return new Coordinate(skEntry, fRelDefault);
    }

    Bounds[] readSnEntries() throws Exception {
        // This checks entrySize rather than count, so a table with a non-zero entry size and zero
        // count returns an empty array instead of null.
        if (this.entrySize == 0) {
            return null;
        }

        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);
        try {
            Bounds[] controls = new Bounds[this.count];

            for (int i = 0; i < this.count; i++) {
                BinaryReader reader = new BinaryReader(dataBufSrc);
                Bounds control = new Bounds();
                control.start = decodeSk(reader.readInt());
                control.end = decodeSk(reader.readInt());
                control.control1 = decodeSk(reader.readInt());
                control.control2 = decodeSk(reader.readInt());
                controls[i] = control;
            }

            return controls;
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    static int encodeSk(Coordinate sk) {
        int val = sk.getValue();

        // Only relative values from 0 to 127 get the top bit; for example, relative 5 becomes
        // 0x80000005, while relative 200 or any absolute value is written unchanged.
        if (sk.isRelative() && isSmallIndex(val)) {
            val |= 0x80000000;
        }

        return val;
    }

    static Coordinate decodeSk(int skVal) {
        // Example: 0x80000005 decodes to relative 5, but -1 (0xFFFFFFFF) has low bits 0x7FFFFFFF,
        // outside 0 to 127, so it stays absolute -1.
        if ((skVal & 0x80000000) != 0) {
            int iVal = skVal & 0x7FFFFFFF;
            if (isSmallIndex(iVal)) {
                return new Coordinate(iVal, true);
            }
        }

        return new Coordinate(skVal, false);
    }

    private static boolean isSmallIndex(int val) {
        return val >= 0 && val <= 127;
    }

    LayoutFlags[] readSmallEntries() throws Exception {
        if (this.count == 0) {
            return null;
        }

        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(dataBufSrc);
            LayoutFlags[] typeFlags = new LayoutFlags[this.count];

            for (int i = 0; i < typeFlags.length; i++) {
                LayoutFlags typeFlag = new LayoutFlags();
                // Fields are read back in the same byte, byte, short, short, short order that the
                // LayoutFlags constructor writes them.
                typeFlag.startPos = reader.readUnsignedByte() & 0xFF;
                typeFlag.flags = reader.readUnsignedByte() & 0xFF;
                typeFlag.endPos = reader.readShort();
                typeFlag.length = reader.readShort();
                typeFlag.index = reader.readShort();
                typeFlags[i] = typeFlag;
            }

            return typeFlags;
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    PathCommand[] readSpEntries() throws Exception {
        if (this.count == 0) {
            return null;
        }

        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(dataBufSrc);
            PathCommand[] commands = new PathCommand[this.count];

            for (int i = 0; i < commands.length; i++) {
                // Each 16-bit code is read unsigned and handed to PathCommandCodec.decode.
                int instruction = reader.readUnsignedShort() & 0xFFFF;
                commands[i] = PathCommandCodec.decode(instruction);
            }

            return commands;
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }

    int[] readInts() throws Exception {
        if (this.count == 0) {
            return null;
        }

        ByteBuffer2 dataBufSrc = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(dataBufSrc);
            int[] ints = new int[this.count];

            for (int i = 0; i < ints.length; i++) {
                // Each entry is read as one int, matching the 4-byte layout written by the int
                // array constructor.
                ints[i] = reader.readInt();
            }

            return ints;
        } finally {
            if (dataBufSrc != null) {
                dataBufSrc.close();
            }
        }
    }
}
