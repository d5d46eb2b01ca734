package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DateFactoryTest {

    @Test
    void fileTimeTicksCountFromJanuaryFirst1601() {
        // FILETIME 0 is 1601-01-01; 2000-01-01 is 145731 days of 864000000000 ticks later.
        assertEquals(125911584000000000L, DateFactory.toTicks(new DateTimeValue(2000, 1, 1), "t"));

        // Days before 1601 have no FILETIME and are rejected.
        assertThrows(IllegalArgumentException.class, () -> DateFactory.toTicks(new DateTimeValue(1600, 12, 31), "t"));
    }

    @Test
    void createDateGivesTheMinimumDateForComponentsThatNameNoDay() {
        assertEquals(new DateTimeValue(2024, 2, 29, 23, 59, 0).getTicks(),
                DateFactory.createDate(2024, 2, 29, 23, 59, 0, 0).getTicks());
        // Components that name no real day give the MIN_VALUE instance itself rather than
        // throwing.
        assertSame(DateTimeValue.MIN_VALUE, DateFactory.createDate(2023, 2, 29, 0, 0, 0, 0)); // no leap day
        // Strict creation rejects hour 24.
        assertSame(DateTimeValue.MIN_VALUE, DateFactory.createDateStrict(2023, 1, 1, 24, 0, 0, 0));
    }
}
