package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import org.junit.jupiter.api.Test;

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

        assertEquals(3, context.offsetByType(0, 3));
        assertEquals(101, context.offsetByType(1, 1));
        assertEquals(120, context.offsetByType(2, 0));
        assertEquals(150, context.offsetByType(3, 0));
        assertEquals(155, context.offsetByType(4, 0));
        assertEquals(162, context.offsetByType(5, 0));
        assertEquals(170, context.offsetByType(6, 0));
        assertThrows(IllegalStateException.class, () -> context.offsetByType(7, 0));
    }

    /** A FibBase (wIdent, nFib 0xC1, unused, lid 0x0409, pnNext) with the given 16-bit flags word, up to cbMac. */
    private static StreamContext readFibFlags(int flags) throws Exception {
        byte[] fib = new byte[68];
        fib[2] = (byte) 0xC1;
        fib[6] = 0x09;
        fib[7] = 0x04;
        fib[10] = (byte) flags;
        fib[11] = (byte) (flags >> 8);
        return new StreamContext(new BinaryReader(new ByteBuffer2(fib)), null, 0);
    }

    @Test
    void encryptionIsTheFibBaseFEncryptedBitNotFHasPic() throws Exception {
        // F fEncrypted is bit 8, M fObfuscated bit 15; D fHasPic is bit 3 (MS-DOC 2.5.2 FibBase).
        StreamContext encrypted = readFibFlags(0x8100);
        assertTrue(encrypted.encrypted);
        assertTrue(encrypted.xorEncrypted);
        assertFalse(readFibFlags(0x0008).encrypted);
    }
}
