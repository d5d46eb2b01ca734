/*
 * Converts boxed primitive values between the type codes that classOf maps to classes: 4 char, 6
 * byte, 7 short, 9 int, 11 long, 13 float and 14 double. Each toX method unboxes by the source
 * code and applies Java's primitive conversions, so narrowing wraps or truncates rather than
 * failing. convertValue dispatches on the target code, and coerce skips it when both codes match.
 * A box that does not match its code fails with ClassCastException, and the converters throw on an
 * unknown code.
 */
package imaging;

class PrimitiveConversions
{
    static Class classOf(int typeCode)
    {
        switch(typeCode)
        {
        case 6: // '\006'
            return Byte.TYPE;

        case 7: // '\007'
            return Short.TYPE;

        case 9: // '\t'
            return Integer.TYPE;

        case 11: // '\013'
            return Long.TYPE;

        case 13: // '\r'
            return Float.TYPE;

        case 14: // '\016'
            return Double.TYPE;

        case 4: // '\004'
            return Character.TYPE;
        }
        // The message names the typeCode parameter only, not the rejected value.
        throw new IllegalArgumentException((new StringBuilder()).append("Parameter name: ").append("typeCode").toString());
    }

    static boolean isCharCode(int typeCode)
    {
        switch(typeCode)
        {
        case 4: // '\004'
            return true;
        }
        return false;
    }

    static boolean isIntegralCode(int typeCode)
    {
        switch(typeCode)
        {
        case 6: // '\006'
        case 7: // '\007'
        case 9: // '\t'
        case 11: // '\013'
        // Char counts as integral, so isNumericCode is also true for it.
        case 4: // '\004'
            return true;
        }
        return false;
    }

    static boolean isNumericCode(int typeCode)
    {
        switch(typeCode)
        {
        case 13: // '\r'
        case 14: // '\016'
            return true;
        }
        return isIntegralCode(typeCode);
    }

    static Object coerce(Object value, int from, int to)
    {
        // Equal codes return the very same object with no new boxing.
        if(from == to)
            return value;
        else
            return convertValue(value, from, to);
    }

    static Object convertValue(Object value, int from, int to)
    {
        switch(to)
        {
        case 6: // '\006'
            return Byte.valueOf(toByte(value, from));

        case 7: // '\007'
            return Short.valueOf(toShort(value, from));

        case 9: // '\t'
            return Integer.valueOf(toInt(value, from));

        case 11: // '\013'
            return Long.valueOf(toLong(value, from));

        case 13: // '\r'
            return Float.valueOf(toFloat(value, from));

        case 14: // '\016'
            return Double.valueOf(toDouble(value, from));

        case 4: // '\004'
            return Character.valueOf(toChar(value, from));
        }
        // An unknown target code throws here even when the source code is valid.
        throw new IllegalStateException();
    }

    static char toChar(Object value, int typeCode)
    {
        switch(typeCode)
        {
        case 4: // '\004'
            return ((Character)value).charValue();

        case 6: // '\006'
            return (char)((Byte)value).byteValue();

        case 7: // '\007'
            return (char)((Short)value).shortValue();

        case 9: // '\t'
            return (char)((Integer)value).intValue();

        case 11: // '\013'
            return (char)(int)((Long)value).longValue();

        case 13: // '\r'
            // Floating values go through int first and truncate toward zero, so 65.9 becomes 65,
            // which is 'A'.
            return (char)(int)((Float)value).floatValue();

        case 14: // '\016'
            return (char)(int)((Double)value).doubleValue();
        }
        throw new IllegalStateException();
    }

    static byte toByte(Object value, int typeCode)
    {
        switch(typeCode)
        {
        case 6: // '\006'
            return ((Byte)value).byteValue();

        case 7: // '\007'
            return ((Short)value).byteValue();

        case 9: // '\t'
            // Keeps the low 8 bits: Integer 300 becomes 44, and Integer 200 becomes -56.
            return ((Integer)value).byteValue();

        case 11: // '\013'
            return ((Long)value).byteValue();

        case 13: // '\r'
            return ((Float)value).byteValue();

        case 14: // '\016'
            return ((Double)value).byteValue();

        case 4: // '\004'
            return (byte)((Character)value).charValue();
        }
        throw new IllegalStateException();
    }

    static short toShort(Object value, int typeCode)
    {
        switch(typeCode)
        {
        case 6: // '\006'
            return ((Byte)value).shortValue();

        case 7: // '\007'
            return ((Short)value).shortValue();

        case 9: // '\t'
            // Keeps the low 16 bits: Integer 70000 becomes 4464.
            return ((Integer)value).shortValue();

        case 11: // '\013'
            return ((Long)value).shortValue();

        case 13: // '\r'
            return ((Float)value).shortValue();

        case 14: // '\016'
            return ((Double)value).shortValue();

        case 4: // '\004'
            return (short)((Character)value).charValue();
        }
        throw new IllegalStateException();
    }

    static int toInt(Object value, int typeCode)
    {
        switch(typeCode)
        {
        case 6: // '\006'
            return ((Byte)value).intValue();

        case 7: // '\007'
            return ((Short)value).intValue();

        case 9: // '\t'
            return ((Integer)value).intValue();

        case 11: // '\013'
            // Long 4294967297 (2^32 + 1) keeps its low 32 bits and becomes 1.
            return ((Long)value).intValue();

        case 13: // '\r'
            return ((Float)value).intValue();

        case 14: // '\016'
            // Truncates toward zero and saturates: 3.9 becomes 3, NaN becomes 0, and 1e10 becomes
            // Integer.MAX_VALUE.
            return ((Double)value).intValue();

        case 4: // '\004'
            return ((Character)value).charValue();
        }
        throw new IllegalStateException();
    }

    static long toLong(Object value, int typeCode)
    {
        switch(typeCode)
        {
        case 6: // '\006'
            // Byte, short and int sources widen with their sign kept, so Byte -1 gives -1L.
            return ((Byte)value).longValue();

        case 7: // '\007'
            return ((Short)value).longValue();

        case 9: // '\t'
            return ((Integer)value).longValue();

        case 11: // '\013'
            return ((Long)value).longValue();

        case 13: // '\r'
            return ((Float)value).longValue();

        case 14: // '\016'
            // Values beyond the long range saturate, so 1e19 becomes Long.MAX_VALUE.
            return ((Double)value).longValue();

        case 4: // '\004'
            return ((Character)value).charValue();
        }
        throw new IllegalStateException();
    }

    static float toFloat(Object value, int typeCode)
    {
        switch(typeCode)
        {
        case 6: // '\006'
            return ((Byte)value).floatValue();

        case 7: // '\007'
            return ((Short)value).floatValue();

        case 9: // '\t'
            // Float has a 24-bit significand, so Integer 16777217 (2^24 + 1) rounds to 16777216.0.
            return ((Integer)value).floatValue();

        case 11: // '\013'
            return ((Long)value).floatValue();

        case 13: // '\r'
            return ((Float)value).floatValue();

        case 14: // '\016'
            // A double outside the float range becomes infinity, so 1e40 gives
            // Float.POSITIVE_INFINITY.
            return ((Double)value).floatValue();

        case 4: // '\004'
            return ((Character)value).charValue();
        }
        throw new IllegalStateException();
    }

    static double toDouble(Object value, int typeCode)
    {
        switch(typeCode)
        {
        case 6: // '\006'
            // Byte, short, int, char and float sources convert exactly; only long can lose
            // precision.
            return ((Byte)value).doubleValue();

        case 7: // '\007'
            return ((Short)value).doubleValue();

        case 9: // '\t'
            return ((Integer)value).doubleValue();

        case 11: // '\013'
            // Longs above 2^53 may round, because a double keeps 53 significant bits.
            return ((Long)value).doubleValue();

        case 13: // '\r'
            return ((Float)value).doubleValue();

        case 14: // '\016'
            return ((Double)value).doubleValue();

        case 4: // '\004'
            return ((Character)value).charValue();
        }
        // Codes other than the seven handled ones throw IllegalStateException, as in every
        // converter here.
        throw new IllegalStateException();
    }
}
