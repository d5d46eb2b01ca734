package imaging;

/**
 * A signed span of time, held in milliseconds: an offset from UTC, a duration, or the difference of
 * two dates. The hour and minute components carry the span's sign.
 */
public final class UtcOffset {
    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long MILLIS_PER_MINUTE = 60L * MILLIS_PER_SECOND;
    private static final long MILLIS_PER_HOUR = 60L * MILLIS_PER_MINUTE;
    private static final long MILLIS_PER_DAY = 24L * MILLIS_PER_HOUR;

    private final long millis;

    public UtcOffset(long millis) {
        this.millis = millis;
    }

    public UtcOffset(int days, int hours, int minutes, int seconds) {
        // Each int is widened to long before multiplying, so 30 days (2,592,000,000 ms) do not
        // overflow.
        this(days * MILLIS_PER_DAY + hours * MILLIS_PER_HOUR + minutes * MILLIS_PER_MINUTE + seconds * MILLIS_PER_SECOND);
    }

    public static UtcOffset of(long millis) {
        return new UtcOffset(millis);
    }

    /**
     * @param minutes a span in minutes; fractions are kept to the millisecond
     */
    public static UtcOffset of(double minutes) {
        // -330 minutes give -19,800,000 ms; 0.00001 minute (0.6 ms) rounds to 1.
        return new UtcOffset(Math.round(minutes * MILLIS_PER_MINUTE));
    }

    public static UtcOffset fromHours(double hours) {
        return new UtcOffset(Math.round(hours * MILLIS_PER_HOUR));
    }

    public static long toLong(UtcOffset offset) {
        return offset.millis;
    }

    public long toMillis() {
        return millis;
    }

    public long getMillis() {
        return millis;
    }

    /**
     * @return the whole span in minutes
     */
    public double toDouble() {
        return (double) millis / MILLIS_PER_MINUTE;
    }

    /**
     * @return the whole days of the span
     */
    public int getDays() {
        // Division truncates toward zero: -36 hours give -1 day, not -2.
        return (int) (millis / MILLIS_PER_DAY);
    }

    /**
     * @return the hours component, from -23 to 23
     */
    public int getHours() {
        // Java's / and % keep the sign, so -90 minutes give hours -1 and minutes -30.
        return (int) (millis / MILLIS_PER_HOUR % 24);
    }

    /**
     * @return the minutes component, from -59 to 59
     */
    public int getMinutes() {
        return (int) (millis / MILLIS_PER_MINUTE % 60);
    }

    public UtcOffset negate() {
        return new UtcOffset(-millis);
    }

    @Override
    public boolean equals(Object other) {
        // Compares the milliseconds alone, so 60 minutes equal one hour.
        return other instanceof UtcOffset && ((UtcOffset) other).millis == millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(millis);
    }
}
