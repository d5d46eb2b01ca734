package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Numeric promotion and result conversion of template expressions; codes 4 char, 6 byte, 7 short, 9 int, 11 long, 13 float, 14 double. */
class PrimitiveConversionsTest {

    @Test
    void operandsWidenKeepingTheirValueAndSign() {
        // JLS 5.1.2: widening keeps the value; char is unsigned, byte and short are signed.
        assertEquals(65, PrimitiveConversions.toInt('A', 4));
        assertEquals(-1, PrimitiveConversions.toInt((byte) -1, 6));
        assertEquals(-2L, PrimitiveConversions.toLong((short) -2, 7));
        assertEquals(7L, PrimitiveConversions.toLong(7, 9));
        assertEquals(2.5f, PrimitiveConversions.toFloat(2.5f, 13));
        assertEquals(65535.0, PrimitiveConversions.toDouble('\uffff', 4));
        assertEquals(1.0E10, PrimitiveConversions.toDouble(10_000_000_000L, 11));
    }

    @Test
    void resultsNarrowAsJavaCastsDo() {
        // JLS 5.1.3: integers keep their low-order bits, floating values truncate toward zero first.
        assertEquals((byte) 44, PrimitiveConversions.coerce(300, 9, 6));
        assertEquals((short) 4464, PrimitiveConversions.coerce(70000L, 11, 7));
        assertEquals(3, PrimitiveConversions.coerce(3.9, 14, 9));
        assertEquals(-3L, PrimitiveConversions.coerce(-3.9f, 13, 11));
        assertEquals('A', PrimitiveConversions.coerce(0x10041, 9, 4));
        assertEquals((byte) 0x41, PrimitiveConversions.coerce((char) 0x141, 4, 6));
        assertEquals(0.5f, PrimitiveConversions.coerce(0.5, 14, 13));
        // The same code gives the value back as it is; other codes are refused.
        Integer boxed = 1234567;
        assertSame(boxed, PrimitiveConversions.coerce(boxed, 9, 9));
        assertThrows(IllegalStateException.class, () -> PrimitiveConversions.coerce(1, 9, 3));
        assertThrows(IllegalArgumentException.class, () -> PrimitiveConversions.classOf(3));
    }
}
