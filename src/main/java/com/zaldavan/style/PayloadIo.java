/*
 * Static helpers read and write the string layouts of the binary format: length-prefixed,
 * fixed-size and null-terminated strings in the Unicode codec, code page 1252 or a given code
 * page. Other helpers look up values between language ids, code-page indices, sprm codes and
 * subdocument types. Where a boolean isFffType is taken, true means two-byte units with 16-bit
 * length prefixes and false means one-byte ANSI with 8-bit prefixes. Several readers return an
 * empty string instead of reading when the declared length exceeds the remaining bytes. The lookup
 * tables are filled once in the static block before any method runs.
 */
package com.zaldavan.style;

import imaging.BiIntMap;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.StringUtils2;

class PayloadIo {

    private static ByteCodec unicodeCharset = ByteCodec.getUnicode();
    private static ByteCodec ansiCharset = ByteCodec.fromCodePage(1252);

    private static BiIntMap langIdMap = new BiIntMap();
    private static BiIntMap codePageIndexMap = new BiIntMap();

    /**
     * true selects the Unicode codec and false the code page 1252 codec; every isFffType parameter
     * is routed through here.
     */
    static ByteCodec charsetFor(boolean isFffType) {
        return isFffType ? unicodeCharset : ansiCharset;
    }

    static String readPrefixedString(BinaryReader reader, boolean isFffType, boolean readSkip) throws java.lang.Exception {
        if (isFffType) {
            // The prefix counts characters, so 5 becomes 10 bytes; if fewer remain, nothing more
            // is read and the result is empty, though the prefix is already consumed.
            int length = (reader.readUnsignedShort() & 0xffff) * 2;
            length = Checks.hasRemaining(reader, length) ? length : 0;
            byte[] bytes = reader.readBytes(length);
            String str = charsetFor(isFffType).decode(bytes);
            // The trailing unit is consumed without being checked, in the same width as the
            // prefix.
            if(readSkip) reader.readUnsignedShort();
            return str;
        } else {
            // In the ANSI layout the one-byte prefix already counts bytes, so it is not doubled.
            int length = reader.readUnsignedByte() & 0xff;
            length = Checks.hasRemaining(reader, length) ? length : 0;
            byte[] bytes = reader.readBytes(length);
            String str = charsetFor(isFffType).decode(bytes);
            if(readSkip) reader.readUnsignedByte();
            return str;
        }
    }

    /**
     * Null becomes empty and text is cut to limit characters; the return value is measured from
     * stream positions, so Unicode "abc" with termination gives 2 + 6 + 2 = 10.
     */
    static int writeLimitedString(String s, int limit, BinaryWriter writer, boolean asFff, boolean writeTermination) throws java.lang.Exception {
        int startPosition = (int)writer.getStream().position();

        s = s != null ? s : "";
        if (s.length() > limit)
            s = s.substring(0,0 + limit);

        if (asFff) {
            writer.writeShort(s.length());
            writer.write(charsetFor(true).encode(s));
            if (writeTermination)
                writer.writeShort(0);
        } else {
            // 255 char limit for the ansi char sets.
            int size = (byte)Math.min(s.length(), 255) & 0xff;
            // size is 0 to 255, so 300 characters give a prefix of 255, and only the first 255
            // encoded bytes are written.
            writer.writeByte((byte)size);
            writer.write(charsetFor(false).encode(s), 0, size);
            if (writeTermination)
                writer.writeByte((byte)0);
        }

        return (int)writer.getStream().position() - startPosition;
    }

    static String readBoundedString(BinaryReader reader, int fixedLegth) throws java.lang.Exception {
        int start = (int)reader.getStream().position();
        // The field spans fixedLegth bytes including its 2-byte count, so data is capped at
        // fixedLegth - 2: with 64 and a count of 40, min(80, 62) = 62 bytes are read.
        int length = Math.min((reader.readUnsignedShort() & 0xffff) * 2, fixedLegth - 2);

        byte[] data = reader.readBytes(length);
        String result = unicodeCharset.decode(data);

        // position has to move back to proper place.
        reader.getStream().setPosition(start + fixedLegth);
        return result;
    }

    static void writeFixedLengthString(String s, BinaryWriter writer, int fixedLegth) throws java.lang.Exception {
        // One character slot is reserved for the count, so fixedLegth 64 allows 31 characters;
        // "abc" writes count 3, 6 data bytes and 56 zero bytes, filling exactly 64.
        int maxLength = fixedLegth / 2 - 1;
        int len = Math.min(s.length(), maxLength);

        writer.writeShort(len);
        byte[] bytes = unicodeCharset.encode(s);

        int dataLength = len * 2;
        writer.write(bytes, 0, dataLength);

        // fill unused bytes.
        writer.write(new byte[fixedLegth - dataLength - 2]);
    }

    // a C-style string (including terminating null)
    static String readTerminatedString(BinaryReader reader, int byteCount) throws java.lang.Exception {
        // All byteCount bytes are consumed, but the last two are dropped as the terminator; a
        // count of 1 decodes max(-1, 0) = 0 bytes.
        if (byteCount <= 0 || !Checks.hasRemaining(reader, byteCount))
            return "";

        byte[] data = reader.readBytes(byteCount);
        return unicodeCharset.decode(data, 0, Math.max(byteCount - 2, 0));
    }

    static String readShortString(BinaryReader reader) throws java.lang.Exception {
        // Despite the name, the byte count is a 32-bit int.
        int byteCount = reader.readInt();
        return readTerminatedString(reader, byteCount);
    }

    static String readLongString(BinaryReader reader) throws java.lang.Exception {
        int byteCount = reader.readInt();
        // The count is in characters and is doubled, so negatives and values whose doubling would
        // overflow int give an empty string.
        if (byteCount < 0 || byteCount > Integer.MAX_VALUE / 2)
            return "";
        return readTerminatedString(reader, byteCount * 2);
    }

    // returns bytes written
    static int writeUnicodeWithCount(String text, BinaryWriter writer) throws java.lang.Exception {
        // The buffer is sized for the text plus a null at two bytes per character and starts
        // zeroed, so "ab" yields 6 bytes with the last two left as the terminator.
        int byteCount = unicodeByteLength(text);
        byte[] data = new byte[byteCount];
        unicodeCharset.encodeInto(text, 0, text.length(),data, 0);
        writer.write(data);
        return data.length;
    }

    // a LENGTH field followed by '[C-style string with terminating null]' (as wide characters)
    static void writeLengthPrefixedUnicode(String text, BinaryWriter writer) throws java.lang.Exception {
        // The prefix counts characters including the null, so "ab" writes 3 and then 6 bytes.
        writer.writeInt(charCountWithNull(text));
        writeUnicodeWithCount(text, writer);
    }

    /**
     * The output is Unicode as in writeLengthPrefixedUnicode; only the prefix differs, giving 6
     * for "ab".
     */
    static void writeLengthPrefixedAnsi(String text, BinaryWriter writer) throws java.lang.Exception {
        // Writes the byte length of the wide-character data, not the character count.
        writer.writeInt(unicodeByteLength(text));
        writeUnicodeWithCount(text, writer);
    }

    static int unicodeByteLength(String text) {
        return charCountWithNull(text) * 2;
    }

    // adds null byte and returns character count
    static int charCountWithNull(String text) {
        return text.length() + 1;
    }

    // The string size includes the null termination characters which will be stripped out on input
    static String readAnsiTerminated(BinaryReader reader, int byteCount) throws java.lang.Exception {
        if (byteCount <= 0 || !Checks.hasRemaining(reader, byteCount))
            return "";

        byte[] data = reader.readBytes(byteCount);
        // Exactly one trailing byte is dropped as the terminator.
        return ansiCharset.decode(data, 0, byteCount - 1);
    }

    // A C-style string (null-terminated) (ANSI)
    static String readAnsiShort(BinaryReader reader) throws java.lang.Exception {
        int byteCount = reader.readInt();
        return readAnsiTerminated(reader, byteCount);
    }

    // Reads a string of fixed size.
    static char[] readCharArray(BinaryReader reader, boolean isFffType, int len) throws java.lang.Exception {
        // len counts characters, so Unicode reads twice as many bytes; there is no remaining-bytes
        // check here.
        int size = isFffType ? len * 2 : len;

        byte[] data = reader.readBytes(size);
        return charsetFor(isFffType).decodeChars(data);
    }

    // A C-style string (including terminating null)
    static String readStringWithCodePage(BinaryReader reader, int byteCount, int codePage) throws java.lang.Exception {
        if (byteCount <= 0 || !Checks.hasRemaining(reader, byteCount))
            return "";

        // Reads all but one byte, then consumes that byte as the terminator; the codec is built
        // per call from codePage.
        byte[] data = reader.readBytes(byteCount - 1);
        reader.readUnsignedByte(); // skip null-character
        return ByteCodec.fromCodePage(codePage).decode(data);
    }

    static String readPrefixedString(BinaryReader reader, int codePage) throws java.lang.Exception {
        // readShort is signed, so a negative count falls into the byteCount <= 0 case and returns
        // empty.
        int byteCount = reader.readShort();
        return readStringWithCodePage(reader, byteCount, codePage);
    }

    // Writes a null-terminated string in the given code page, optionally preceded by its character count.
    static void writeString(BinaryWriter writer, String text, int codePage, boolean writeCount) throws java.lang.Exception {
        if (writeCount)
            writer.writeShort((short)(text.length() + 1)); // Cch includes null-character

        writer.write(ByteCodec.fromCodePage(codePage).encode(text));
        writer.writeByte((byte)0); // null-terminated string
    }

    /**
     * Only subdocument types 0 and 2 map (to 5 and 6); any other value throws.
     */
    static int subdocumentToSegmentType(int st) {
        switch (st) {
            case 0:
                return 5;

            case 2:
                return 6;

            default:
                throw new IllegalStateException("Requested text box subdocument type for invalid current subdocument type.");
        }
    }

    /**
     * Segment types 0 and 2 map to 0 and 1; anything else throws.
     */
    static int segmentToSubdocumentType(int segmentType) {
        switch (segmentType) {
            case 0:
                return 0;

            case 2:
                return 1;

            default:
                throw new IllegalStateException("Unexpected subdocument type.");
        }
    }

    static int codePageForLang(int langId) {
        // Keys absent from the table give 0.
        return langIdMap.getForwardOrDefault(langId, 0);
    }

    static int langIdForCodePage(int codePageIndex) {
        int langId;

        // 17 and 1041 collapse to 1041, and 18 and 1042 to 1042, before the reverse lookup, so
        // each pair always gives the same result; unmatched values give 0.
        switch (codePageIndex) {
            case 17:
            case 1041:
                langId = 1041;
                break;

            case 18:
            case 1042:
                langId = 1042;
                break;

            default:
                langId = codePageIndex;
                break;
        }

        return langIdMap.getReverseOrDefault(langId, 0);
    }

    static int codePageIndex(int index) {
        return codePageIndexMap.getForward(index);
    }

    static int codePageFromIndex(int index) {
        return codePageIndexMap.getReverseOrMin(index);
    }

    /**
     * Maps a sprm code to its segment type.
     * @param sprm The Sprm.
     * @return The segment type.
     */
    static int sprmToTextFlag(int sprm) {
        // Codes fall into three groups returning 0, 2 and 1; any other code throws
        // IllegalStateException naming it.
        switch (sprm) {
            case 54793:
            case 54802:
            case 54896:
                return 0;

            case 54796:
            case 54898:
                return 2;

            case 54806:
            case 54897:
                return 1;

            default:
                throw new IllegalStateException(StringUtils2.format("Invalid SprmCode value {0}.", new Object[]{sprm}));
        }
    }

    static {
        // Language id table.
        langIdMap.put(0, 0);
        langIdMap.put(1, 1041);
        langIdMap.put(2, 4100);
        langIdMap.put(3, 1042);
        langIdMap.put(4, 1028);

        // Code page index table.
        codePageIndexMap.put(0, 6);
        codePageIndexMap.put(65279, 1);
        codePageIndexMap.put(65023,2);
        codePageIndexMap.put(64255,3);
        codePageIndexMap.put(64511,4);
        codePageIndexMap.put(65535,5);
        codePageIndexMap.put(64767,7);
    }
}
