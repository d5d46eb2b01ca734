package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class XsdParsersTest {

    @Test
    void durationsFollowTheSchemaLexicalForm() {
        // XML Schema Part 2, 3.2.6: PnDTnHnMnS, a leading minus, seconds with a fraction.
        assertEquals((86400 + 2 * 3600 + 3 * 60 + 4) * 1000L, XsdParsers.parseDuration("P1DT2H3M4S").toMillis());
        // The leading minus negates the whole duration: -1 h is -3600000 ms.
        assertEquals(-3600000L, XsdParsers.parseDuration("-PT1H").toMillis());
        // Fractional seconds are kept to the millisecond: 1.25 s is 1250 ms.
        assertEquals(1250L, XsdParsers.parseDuration("PT1.25S").toMillis());
    }

    @Test
    void durationsOutOfTheLexicalFormAreRejected() {
        // A missing P designator, or blank input, gives IllegalArgumentException. Misplaced
        // components below give IllegalStateException instead, and each test expects its own type.
        assertThrows(IllegalArgumentException.class, () -> XsdParsers.parseDuration("1D"));
        assertThrows(IllegalArgumentException.class, () -> XsdParsers.parseDuration(" "));
        // Hours need the T designator; components must come in Y M D T H M S order.
        assertThrows(IllegalStateException.class, () -> XsdParsers.parseDuration("P1H"));
        assertThrows(IllegalStateException.class, () -> XsdParsers.parseDuration("PT1D"));
        assertThrows(IllegalStateException.class, () -> XsdParsers.parseDuration("PT1S2M"));
    }

    @Test
    void booleansTakeTheFourSchemaLiterals() {
        // XML Schema Part 2, 3.2.2: {true, false, 1, 0}.
        assertEquals(true, XsdParsers.parseBoolean("1"));
        // Surrounding whitespace is ignored, and so is the case of the word literals.
        assertEquals(true, XsdParsers.parseBoolean(" TRUE "));
        assertEquals(false, XsdParsers.parseBoolean("0"));
        assertEquals(false, XsdParsers.parseBoolean("false"));
    }
}
