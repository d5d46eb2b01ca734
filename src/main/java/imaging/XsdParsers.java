/*
 * Static parsers that turn XML Schema lexical strings into Java values. Most delegate directly to
 * JDK or project parse methods and let their exceptions propagate. parseDuration scans the string
 * once, using a state counter to enforce designator order and summing days, hours, minutes,
 * seconds and a seven-digit fraction before converting the total to a UtcOffset in milliseconds.
 */
package imaging;

public class XsdParsers {
    public static boolean parseBoolean(String s) {
        // Trimmed and lower-cased, so " TRUE " gives true. Only "1" and "true" give true; any
        // other string, including "yes" or an empty one, gives false without an error, and null
        // throws from trim.
        s = s.trim().toLowerCase();
        if ("1".equals(s))
            return true;
        else if ("true".equals(s))
            return true;
        if ("0".equals(s)) {
            return false;
        } else if ("false".equals(s))
            return false;
        else
            return false;
    }

    public static Class getStringClass(String typeName) {
        return String.class;
    }

    public static ByteEncoder parseAnyUri(String s) {
        return new ByteEncoder(s);
    }

    // Parses an xs:duration value; years and months are folded into a day count.
    public static UtcOffset parseDuration(String s)
    {
        s = s.trim();
        if (s.length() == 0) {
            throw new IllegalArgumentException("Invalid format string for duration schema datatype.");
        }
        // Last designator seen: 0 start, 1 Y, 2 date M, 3 D, 4 T, 5 H, 6 time M, 7 the decimal
        // point, 8 S; each designator checks it, so the parts must come in this order.
        int state = 0;
        boolean negative = false;
        boolean time = false;
        // Counts days, not years: for "P1Y2M3D" it sums 365, 60 and 3 to 428.
        int years = 0;
        int hour = 0;
        int min = 0;
        int sec = 0;
        long ms = 0;
        int error = 0;

        int j = 0;
        int num;
        int end = 0;

        // The sign is remembered and applied to the finished millisecond total.
        if (s.charAt(0) == '-') {
            negative = true;
            j = 1;
        }
        if (s.charAt(j++) != 'P') {
            throw new IllegalArgumentException("Invalid format string for duration schema datatype.");
        } else {
            int i = j;
            state = 0;

            while (i < s.length()) {
                if (s.charAt(i) == 'T') {
                    time = true;
                    state = 4;
                    j = ++i;
                } else {
                    while (i < s.length() && s.charAt(i) >= '0' && '9' >= s.charAt(i)) {
                        ++i;
                    }

                    if (state == 7) {
                        end = i - j;
                    }

                    // More digits than an int holds make parseInt throw NumberFormatException
                    // instead of the format error below.
                    num = Integer.parseInt(s.substring(j, j + i - j));
                    // Scales the fraction to exactly seven digits: ".5" becomes 5000000, and
                    // ".123456789" is cut to 1234567.
                    if (state == 7) {
                        while (end > 7) {
                            num /= 10;
                            --end;
                        }

                        while (end < 7) {
                            num *= 10;
                            ++end;
                        }
                    }

                    switch(s.charAt(i)) {
                        // The digits before the point are whole seconds; the next number is read
                        // as the fraction.
                        case '.':
                            if (state > 7) {
                                error = 1;
                            }

                            sec = num;
                            state = 7;
                            break;
                        case 'D':
                            years += num;
                            if (state > 2) {
                                error = 1;
                            } else {
                                state = 3;
                            }
                            break;
                        case 'H':
                            hour = num;
                            if (!time || state > 4) {
                                error = 1;
                            } else {
                                state = 5;
                            }
                            break;
                        // M means months only before any D, date M or T, where 14 months adds 365
                        // + 60 = 425 days; after T it means minutes, so "P2M" and "PT2M" differ.
                        case 'M':
                            if (state < 2) {
                                years += 365 * (num / 12) + 30 * (num % 12);
                                state = 2;
                                break;
                            } else {
                                if (!time || state >= 6) {
                                    error = 1;
                                    break;
                                }

                                min = num;
                                state = 6;
                            }
                            break;
                        case 'S':
                            if (state == 7) {
                                // After a dot, S closes the fraction, so num is the seven-digit
                                // scaled value (100 ns units), taken down to milliseconds.
                                ms = num / 10000L;
                            } else {
                                sec = num;
                            }

                            // S needs the T part and may not repeat.
                            if (!time || state > 7) {
                                error = 1;
                            } else {
                                state = 8;
                            }
                            break;
                        case 'Y':
                            years += num * 365;
                            if (state > 0) {
                                error = 1;
                            } else {
                                state = 1;
                            }
                            break;
                        default:
                            error = 1;
                    }

                    if (error != 0) {
                        break;
                    }

                    j = ++i;
                }
            }

            if (error != 0) {
                // Order errors surface as IllegalStateException, while an empty string or a
                // missing P raise IllegalArgumentException.
                throw new IllegalStateException("Invalid format string for duration schema datatype.");
            } else {
                // Fractional milliseconds are added before the sign is applied, so "-PT1.5S"
                // negates both the second and the 500 ms.
                UtcOffset offset = new UtcOffset(years, hour, min, sec);
                if (negative) {
                    return UtcOffset.of(-(offset.toMillis() + ms));
                } else {
                    return UtcOffset.of(offset.toMillis() + ms);
                }
            }
        }
    }

    /**
     * Takes the first character and ignores the rest; an empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static Character parseCharacter(String s) {
        return s.charAt(0);
    }

    public static DateTimeValue parseValue(String s) {
        return DateTimeValue.parse(s);
    }

    /**
     * The numeric parsers keep JDK rules: Double and Float accept surrounding whitespace and the
     * integral ones do not, and out-of-range input such as "128" for a byte throws
     * NumberFormatException.
     */
    public static Double parseDouble(String s) {
        return Double.parseDouble(s);
    }

    public static Float parseFloat(String s) {
        return Float.parseFloat(s);
    }

    public static Long parseLong(String s) {
        return Long.parseLong(s);
    }

    public static Integer parseInteger(String s) {
        return Integer.parseInt(s);
    }

    public static Short parseShort(String s) {
        return Short.parseShort(s);
    }

    public static Byte parseByte(String s) {
        return Byte.parseByte(s);
    }
}
