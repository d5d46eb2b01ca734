package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NumberFormat2Test {

    /** The padded forms are hexadecimal: CMap codes, WordML colours and ids, the style pane filter. */
    @Test
    void paddedIntegerFormatsAreHexadecimal() {
        assertEquals("5024", NumberFormat2.formatIntPad4(20516));
        assertEquals("0A", NumberFormat2.formatIntPad2(10));
        assertEquals("0a", NumberFormat2.formatIntNoPad2(10));
        assertEquals("f", NumberFormat2.formatIntNoPad(255 % 16));
        assertEquals("00001F", NumberFormat2.formatIntPad6(31));
    }
}
