package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

import imaging.BinaryReader;
import imaging.ByteBuffer2;

/** The FIB character counts of a binary document and where each story's text starts (MS-DOC 2.4.1). */
class StreamContextTest {

    @Test
    void storiesStartWhereTheCharacterCountsBeforeThemEnd() {
        StreamContext context = new StreamContext();
        context.mainTextLength = 100;      // ccpText
        context.footnoteLength = 20;       // ccpFtn
        context.headerLength = 30;         // ccpHdd (ccpMcr is 0)
        context.commentLength = 5;         // ccpAtn
        context.endnoteLength = 7;         // ccpEdn
        context.textboxLength = 8;         // ccpTxbx
        context.headerTextboxLength = 9;   // ccpHdrTxbx

        // Each story starts at the sum of the lengths before it, plus the given cp. For example,
        // comments start at 100 + 20 + 30 = 150, and the header textbox story at 162 + 8 = 170.
        // Type 7 has no story.
        assertEquals(3, context.offsetByType(0, 3));
        assertEquals(101, context.offsetByType(1, 1));
        assertEquals(120, context.offsetByType(2, 0));
        assertEquals(150, context.offsetByType(3, 0));
        assertEquals(155, context.offsetByType(4, 0));
        assertEquals(162, context.offsetByType(5, 0));
        assertEquals(170, context.offsetByType(6, 0));
        assertThrows(IllegalStateException.class, () -> context.offsetByType(7, 0));
    }

    /** A Word 2003 FIB (MS-DOC 2.5.1): cbRgFcLcb 0xA4, so cswNew sits 0xA4 * 8 bytes after fibRgFcLcbBlob. */
    private static ByteBuffer fib(int nFib, int flags) {
        // 154 is the end of cbRgFcLcb, then 0xA4 * 8 = 1312 bytes of FibRgFcLcb. The last 6 bytes
        // hold cswNew and two more 16-bit words.
        ByteBuffer fib = ByteBuffer.allocate(154 + 0xA4 * 8 + 6).order(ByteOrder.LITTLE_ENDIAN);
        // Offsets 4 and 8 stay zero.
        fib.putShort(0, (short) 0xA5EC).putShort(2, (short) nFib).putShort(6, (short) 0x0409);
        fib.putShort(10, (short) flags).putInt(14, 0x1234ABCD); // flags A..M, lKey
        fib.putShort(152, (short) 0xA4);                        // cbRgFcLcb
        return fib;
    }

    private static StreamContext read(ByteBuffer fib, boolean rest) throws Exception {
        BinaryReader reader = new BinaryReader(new ByteBuffer2(fib.array()));
        StreamContext context = new StreamContext(reader, null, 0);
        if (rest) {
            context.initialize(reader, 0);
        }
        return context;
    }

    @Test
    void headerFlagsFollowTheFibBaseBits() throws Exception {
        // FibBase: fDot 0x0001, fHasPic 0x0008, fEncrypted 0x0100, fWhichTblStm 0x0200, fObfuscated 0x8000.
        StreamContext encrypted = read(fib(0xC1, 0x8301), false);
        assertFalse(encrypted.isPreWord97());
        assertTrue(encrypted.isTemplate);
        assertTrue(encrypted.encrypted);
        assertTrue(encrypted.xorEncrypted);
        assertEquals(0x1234ABCD, encrypted.encryptionKey);
        assertEquals("1Table", encrypted.getTableStreamName());

        // A Word 6 file (nFib 101) whose only flag says it has pictures.
        StreamContext word6 = read(fib(0x65, 0x0008), false);
        assertTrue(word6.isPreWord97());
        assertFalse(word6.encrypted);
        assertFalse(word6.isTemplate);
        assertEquals("0Table", word6.getTableStreamName());
    }

    @Test
    void initializeReadsTheStoryLengthsAndTheVersionOfFibRgCswNew() throws Exception {
        // 0x0200 in the flags is fWhichTblStm; fEncrypted is clear, so the story lengths are read
        // as stored.
        ByteBuffer fib = fib(0xC1, 0x1200);
        for (int i = 0; i < 8; i++) {
            // Offset 76 is ccpText: 32 bytes of FibBase, csw, 28 bytes of FibRgW97 and cslw come
            // before FibRgLw97, and ccpText sits 12 bytes into it. ccpMcr gets 40 and is read but
            // not kept.
            fib.putInt(76 + 4 * i, 10 * (i + 1));   // ccpText .. ccpHdrTxbx of FibRgLw97
        }
        // cswNew sits at 154 + 1312 = 1466, with nFibNew right after it.
        fib.putShort(154 + 0xA4 * 8, (short) 2).putShort(156 + 0xA4 * 8, (short) 0x010C); // cswNew, nFibNew
        StreamContext context = read(fib, true);

        assertEquals(0x010C, context.version);
        assertEquals(10, context.mainTextLength);
        assertEquals(20, context.footnoteLength);
        assertEquals(30, context.headerLength);
        assertEquals(50, context.commentLength);
        assertEquals(60, context.endnoteLength);
        assertEquals(70, context.textboxLength);
        assertEquals(80, context.headerTextboxLength);
        // The header story starts after main and footnotes; comments after headers and macros (ccpMcr 40).
        assertEquals(30, context.offsetByType(2, 0));
        assertEquals(100, context.offsetByType(3, 0));
    }
}
