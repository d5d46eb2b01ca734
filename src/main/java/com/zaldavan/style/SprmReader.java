/*
 * Decodes a byte sequence of sprms, each a 16-bit code and an operand, and hands each one to a
 * PixelVisitor with the reader at its operand. Operand lengths come from bits 13-15 of the code or
 * from a length stored before the operand. A qualifying sprm instead names a record read from
 * source, whose data a lazily created child reader decodes in its place. The visitor must consume
 * exactly the operand or none of it.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Intent;
import imaging.StringUtils2;

class SprmReader {
    private BinaryReader reader;
    private PixelVisitor visitor;
    private BinaryReader source;
    private boolean nested = true;
    private SprmReader child;

    // Operand sizes indexed by bits 13-15 of the sprm; 0 means the size is stored in the operand.
    private static byte[] OPERAND_SIZES = new byte[]
    {
            1, 1, 2, 4, 2, 2, 0, 3
    };

    static boolean debugEnabled = false;

    SprmReader(PixelVisitor visitor, BinaryReader source) throws Exception {
        ByteSink stream = new ByteBuffer2();
        ((ByteBuffer2) stream).setCapacity(1024);
        reader = new BinaryReader(stream);

        this.visitor = visitor;
        this.source = source;
    }

    private boolean isSpecialSprm(int value, int sprmIndex) {
        // 26182 counts only as the first sprm and 25707 only while nested is set; both have size
        // bits 3, a 4-byte operand, matching the readInt that follows.
        return (value == 26182 && sprmIndex == 0) || (value == 25707 && nested);
    }

    void readSprms(byte[] data) throws Exception {
        if (data == null)
            return;
        ByteSink stream = reader.getStream();
        stream.setPosition(0);
        stream.write(data, 0, data.length);
        stream.setPosition(0);
        int sprmIndex = 0;
        // The loop stops at data.length, not at the buffer's end, so bytes left from an earlier,
        // longer call are never read.
        while (stream.position() < data.length) {
            int sprmOffset = (int) stream.position();
            int value = (int) reader.readShort() & 0xffff;
            int size = readOperandLength(reader, value);
            // Bits 10-12 of the code, passed to the visitor as sprmCode.
            int sprmCode = (value & 0x1c00) >> 10;
            if (debugEnabled) {
                byte[] bytes = new byte[size];
                long position = stream.position();
                stream.read(bytes, 0, bytes.length);
                stream.setPosition(position);
            }
            if (isSpecialSprm(value, sprmIndex)) {
                int index = reader.readInt();
                DataRecord block = ExtendedRecord.readRecord(source, index);
                if (child == null)
                    child = new SprmReader(visitor, source);
                child.setNested(nested);
                child.readSprms(block.getData());
                // Jumping to the end drops any sprms after the indirect one.
                stream.setPosition(data.length);
            } else {
                // sprmOffset marks the code, sprmStart the operand after any length prefix, and
                // sprmEnd is sprmStart + size.
                int sprmStart = (int) stream.position();
                int sprmEnd = sprmStart + size;
                boolean result = visitor.onPixelVisit(value, sprmCode, size, reader);
                if (!result && debugEnabled) {
                    int sprmLength = Math.min(sprmEnd - sprmOffset, data.length - sprmOffset);
                    StringUtils2.format("Found undocumented SPRM:{0:X} parameter length:{1}, sprm: {2}.",
                            value, size,
                            Intent.toHexString(data, sprmOffset, sprmLength));
                }
                if (stream.position() != sprmEnd) {
                    // A handler that read nothing has its operand skipped; one that stopped
                    // elsewhere throws, unless the code is one of the four listed.
                    if (stream.position() == sprmStart) {
                        // The handler did not consume the operand; skip it.
                        stream.setPosition(sprmEnd);
                    }
                    else if (value != 54802 && value != 54896 && value != 50701 && value != 51825)  {
                        throw new java.lang.IllegalStateException(StringUtils2.format("Incorrectly read SPRM:{0:X}. Expected {1}, but read {2} bytes.",
                                value, size, stream.position() - sprmStart));
                    }
                }
            }
            ++sprmIndex;
        }
    }

    static int getSizeCode(int value) {
        // 57344 is 0xE000 and keeps bits 13-15; 0x6646 has 3 there, giving OPERAND_SIZES[3] = 4
        // bytes.
        return (int) OPERAND_SIZES[(value & 57344) >> 13] & 0xff;
    }

    private static int readOperandLength(BinaryReader reader, int value) throws Exception {
        int size;
        int sizeCode = getSizeCode(value);
        // Size code 0 means the operand carries its length: 50709 and the default read one length
        // byte, with 0xff for 50709 throwing, while 54790 and 54792 read a two-byte value minus
        // one. The prefix is consumed here, so the caller's operand start lies past it.
        if (sizeCode == 0) {
            switch (value) {
                case 50709:
                    size = (int) reader.readByte() & 0xff;
                    if (size == 0xff)
                        throw new java.lang.IllegalStateException("Complex custom tab stops with tolerance encountered.");
                    break;
                case 54790:
                case 54792:
                    size = ((int) reader.readShort() & 0xffff) - 1;
                    break;
                default:
                    size = (int) reader.readByte() & 0xff;
                    break;
            }
        } else {
            size = sizeCode;
        }
        return size;
    }

    void setNested(boolean nested) {
        this.nested = nested;
    }
}
