package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ObjectUtils;

/**
 * {@code RecordCodec} converts {@code LineFormat2} instances to and from
 * packed binary records.
 * <p/>
 * <b>Long record</b> (8 bytes):
 * <pre>
 *   offset 0  : int32  colour
 *   offset 4  : uint8  scale
 *   offset 5  : uint8  formulaOrType
 *               0xFF   → automatic
 *   offset 6  : uint8  options bits
 *               bits 0-4 : distanceInt (0-31)
 *               bit  5   : smooth
 *               bit  6   : inverted
 *   offset 7  : uint8  padding (0x00)
 * </pre>
 * <p/>
 * <b>Short record</b> (4 bytes):
 * <pre>
 *   offset 0  : uint8  scale
 *   offset 1  : uint8  formulaOrType
 *               0xFF   → automatic
 *   offset 2  : uint8  colourIndex  (ColorPalette palette index)
 *   offset 3  : uint8  options      (same bit layout as long record byte 6)
 * </pre>
 * <p/>
 * An automatic format is written with every byte set to 0xFF.
 */
class RecordCodec
{
    /** Sentinel written for an automatic format. */
    private static final long AUTOMATIC_KEY = 0xFFFFFFFFL;

    // =========================================================================
    // Read
    // =========================================================================

    /**
     * Reads a 4-byte short record from {@code reader}.
     * If the type byte is 0xFF, the remaining 2 bytes are consumed and
     * {@code LineFormat2.createUnset()} is returned.
     *
     * @param reader source stream
     * @param target if non-null, updated in-place; otherwise a new instance is returned
     * @return the decoded format, or {@code LineFormat2.createUnset()} for automatic records
     * @throws Exception on read errors
     */
    static LineFormat2 readShortRecord(BinaryReader reader, LineFormat2 target) throws Exception
    {
        int scale = reader.readUnsignedByte() & 0xFF;
        int type  = reader.readUnsignedByte() & 0xFF;

        // 0xFF in the type byte marks an automatic record. The colour and options bytes are still
        // consumed so the reader stays aligned on the next 4-byte record.
        if (type == 0xFF)
        {
            // Automatic: skip the remaining 2 bytes as well
            reader.readUnsignedByte();
            reader.readUnsignedByte();
            return LineFormat2.createUnset();
        }

        // ensureTarget never hands back the shared DEFAULT instance, so decoding cannot change it.
        LineFormat2 f = ensureTarget(target);
        f.setType(type);
        f.setScale(scale);
        f.setColor(ColorPalette.toColor(reader.readUnsignedByte() & 0xFF));

        int options = reader.readUnsignedByte() & 0xFF;
        // Options byte: bits 0-4 give the distance (0-31), 0x20 is smooth and 0x40 is inverted.
        // For example, 0x65 decodes to distance 5, smooth and inverted. Bit 7 is ignored.
        f.setDistanceInt((byte)(options & 0x1F));
        f.setSmooth((options & 0x20) != 0);
        f.setInverted((options & 0x40) != 0);
        return f;
    }

    /**
     * Reads an 8-byte long record from {@code reader}.
     * If the type byte is 0xFF, returns {@code LineFormat2.createUnset()}.
     *
     * @param reader source stream
     * @param target if non-null, updated in-place; otherwise a new instance is returned
     * @return the decoded format, or {@code LineFormat2.createUnset()} for automatic records
     * @throws Exception on read errors
     */
    static LineFormat2 readLongRecord(BinaryReader reader, LineFormat2 target) throws Exception
    {
        // The colour precedes the type byte, so its four bytes are consumed even when the record
        // turns out to be automatic.
        int  argb       = reader.readInt();
        int  scale      = reader.readUnsignedByte() & 0xFF;
        int  formulaOrType = reader.readUnsignedByte() & 0xFF;

        // With the two bytes below, an automatic long record still consumes exactly 8 bytes.
        if (formulaOrType == 0xFF)
        {
            // Automatic: consume remaining 2 bytes
            reader.readUnsignedByte();
            reader.readUnsignedByte();
            return LineFormat2.createUnset();
        }

        LineFormat2 f = ensureTarget(target);
        f.setColor(ColorPalette.unpackArgb(argb));
        f.setScale(scale);
        f.setType(formulaOrType);

        int options = reader.readUnsignedByte() & 0xFF;
        f.setDistanceInt((byte)(options & 0x1F));
        f.setSmooth((options & 0x20) != 0);
        f.setInverted((options & 0x40) != 0);

        reader.readUnsignedByte(); // padding byte — value discarded
        return f;
    }

    // =========================================================================
    // Write
    // =========================================================================

    /**
     * Writes a 4-byte short record to {@code writer}.
     *
     * @param fmt             format to encode; an automatic format writes the
     *                        automatic sentinel (4 bytes of 0xFF)
     * @param writer          destination stream
     * @param isDrawingFormat {@code true} to include distanceInt in the options byte;
     *                        smooth and inverted are always written
     * @throws Exception wraps I/O errors
     */
    static void writeShortRecord(LineFormat2 fmt, BinaryWriter writer, boolean isDrawingFormat)
            throws Exception
    {
        if (fmt.isAutomatic())
        {
            // Writes four 0xFF bytes whatever the byte order. A reader recognises the record by
            // the 0xFF at offset 1.
            writer.writeInt(AUTOMATIC_KEY);
            return;
        }

        writer.writeByte((byte) fmt.getScale());
        // In short records, types 2, 0x1A and 0x1B are all written as 1.
        writer.writeByte((byte) mapRecordType(fmt.getType(), false));
        writer.writeByte((byte) ColorPalette.toPaletteIndex(fmt.getFill()));

        int options = 0;
        if (isDrawingFormat)
        {
            // distanceInt is ORed in unmasked, so it must stay within 0-31. For example, 33 would
            // also set bit 5, the smooth flag.
            options |= fmt.getDistanceInt();
        }
        options |= (fmt.isSmooth()            ? 0x20 : 0);
        options |= (fmt.isInverted() ? 0x40 : 0);
        writer.writeByte((byte) options);
    }

    /**
     * Writes an 8-byte long record to {@code writer}.
     *
     * @param fmt             format to encode; automatic format writes the long automatic sentinel
     * @param writer          destination stream
     * @param isDrawingFormat {@code true} to include distanceInt in the options byte;
     *                        smooth and inverted are always written
     * @throws Exception wraps I/O errors
     */
    static void writeLongRecord(LineFormat2 fmt, BinaryWriter writer, boolean isDrawingFormat)
            throws Exception
    {
        if (fmt.isAutomatic())
        {
            // Two 4-byte sentinels keep the automatic long record at its fixed 8 bytes.
            writer.writeInt(AUTOMATIC_KEY);
            writer.writeInt(AUTOMATIC_KEY);
            return;
        }

        // Long records carry the packed ARGB colour, whereas short records carry a palette index.
        writer.writeInt(ColorPalette.packArgb(fmt.getFill()));
        writer.writeByte((byte) fmt.getScale());
        writer.writeByte((byte) mapRecordType(fmt.getType(), true));

        int options = 0;
        if (isDrawingFormat)
        {
            options |= fmt.getDistanceInt();
        }
        options |= (fmt.isSmooth()            ? 0x20 : 0);
       options |= (fmt.isInverted() ? 0x40 : 0);
        writer.writeByte((byte) options);
        writer.writeByte((byte) 0); // padding
    }

    // =========================================================================
    // Convenience dispatch
    // =========================================================================

    /**
     * Writes either a long or a short record depending on {@code useLongFormat}.
     *
     * @param fmt           format to encode; {@code null} is written as automatic
     * @param writer        destination stream
     * @param useLongFormat {@code true} for 8-byte long record, {@code false} for 4-byte short record
     * @throws Exception wraps I/O errors
     */
    static void writeRecord(LineFormat2 fmt, BinaryWriter writer,
                            boolean isDrawingFormat, boolean useLongFormat) throws Exception
    {
        // A null format is encoded exactly like an automatic one.
        if (fmt == null) fmt = LineFormat2.createUnset();
        if (useLongFormat)
        {
            writeLongRecord(fmt, writer, isDrawingFormat);
        }
        else
        {
            writeShortRecord(fmt, writer, isDrawingFormat);
        }
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    /**
     * Returns the byte count of a single record in the chosen format.
     *
     * @param useLongFormat {@code true} → 8 bytes; {@code false} → 4 bytes
     */
    static int recordSize(boolean useLongFormat)
    {
        // Must match the byte counts written by writeShortRecord and writeLongRecord.
        return useLongFormat ? 8 : 4;
    }

    /**
     * Type 2 always maps to 1. 0x1A and 0x1B are kept only when extended is true and become 1
     * otherwise. For example, (0x1B, true) gives 0x1B and (0x1B, false) gives 1. Every other type
     * passes through unchanged.
     */
    private static int mapRecordType(int type, boolean extended)
    {
        if (type != 0x1B && type != 0x1A)
        {
            return (type == 2) ? 1 : type;
        }

        return extended ? type : 1;
    }

    /**
     * Returns the caller's target for in-place update unless it is null or the shared DEFAULT,
     * which must never be mutated. In those two cases a fresh instance is returned.
     */
    private static LineFormat2 ensureTarget(LineFormat2 target)
    {
        if (target != null && ! ObjectUtils.isSameReference(target, LineFormat2.DEFAULT)) return target;
        return new LineFormat2();
    }
}
