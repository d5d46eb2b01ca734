package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Byte order mark detection and the candidate encodings of the format sniffer. */
class ByteSnifferTest {

    private static ByteSniffer sniff(int... values) throws Exception {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return new ByteSniffer(new ByteBuffer2(data));
    }

    @Test
    void aByteOrderMarkFixesTheEncodingAndIsSkipped() throws Exception {
        // FF FE 00 00 is the UTF-32LE mark, though it also starts like the UTF-16LE one.
        ByteSniffer utf32 = sniff(0xFF, 0xFE, 0, 0, '<', 0, 0, 0, 's', 0, 0, 0);
        assertEquals(12000, utf32.currentCodePage().getCodePage());
        assertTrue(utf32.containsText("<s"));
        assertFalse(utf32.nextOrder());

        ByteSniffer utf16be = sniff(0xFE, 0xFF, 0, '<', 0, 's');
        assertEquals(1201, utf16be.currentCodePage().getCodePage());
        assertEquals('<', utf16be.readChar());
        assertFalse(utf16be.nextOrder());
    }

    @Test
    void withoutAMarkUtf8ThenBothUtf16OrdersAreTried() throws Exception {
        ByteSniffer sniffer = sniff(0, '<', 0, 's', 0, 'v', 0, 'g');
        assertEquals(65001, sniffer.currentCodePage().getCodePage());
        assertFalse(sniffer.containsText("<svg"));
        assertTrue(sniffer.nextOrder());
        assertEquals(1200, sniffer.currentCodePage().getCodePage());
        assertTrue(sniffer.nextOrder());
        assertEquals(1201, sniffer.currentCodePage().getCodePage());
        assertTrue(sniffer.containsText("<svg"));
        assertFalse(sniffer.nextOrder());
        sniffer.leaveOrder();
        assertEquals(65001, sniffer.currentCodePage().getCodePage());
        assertTrue(sniffer.matchesPrefix("\0<"));
    }
}
