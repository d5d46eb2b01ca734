/*
 * Static helpers that reverse the byte order of 16-, 32- and 64-bit values, set or clear masked
 * bits, and test whether any masked bit is set, with the narrower variants masking both operands
 * to their width first.
 */
package imaging;

public class ConnectorFactory 
{

    public static long reverseLong(long value)
    {
        long b0 = value & 0xFF;
        long b1 = (value & 0xFF00) >> 8;
        long b2 = (value & 0xFF0000) >> 16;
        long b3 = (value & 0xFF000000L) >> 24;
        long b4 = (value & 0xFF00000000l) >> 32;
        long b5 = (value & 0xFF0000000000l) >> 40;
        long b6 = (value & 0xFF000000000000l) >> 48;
        // The top byte is shifted first and then masked, so sign extension from a negative value
        // cannot leak into b7.
        long b7 = (value >> 56) & 0xFF;		
        return (b0 << 56) | (b1 << 48) | (b2 << 40) | (b3 << 32) | (b4 << 24) | (b5 << 16) | (b6 << 8) | b7;
    }
    public static int reverseInt(int value)
    {
        // Widening a negative int sign-extends, but reverseLowInt reads only the low four bytes,
        // so 0x12345678 becomes 0x78563412 either way.
        return (int)(reverseLowInt((long)value) & 0xFFFFFFFFL);
    }

    public static long reverseLowInt(long value)
    {
        long b0 = value & 0xFF;
        long b1 = (value & 0xFF00) >> 8;
        long b2 = (value & 0xFF0000) >> 16;
        long b3 = (value & 0xFF000000L) >> 24;		
        return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }

    public static short reverseShort(short value)
    {
        // Masking to 0xFFFF drops the sign extension before swapping; 0x1234 becomes 0x3412.
        return (short)reverseLowShort((int)value & 0xFFFF);
    }

    public static int reverseLowShort(int value)
    {
        int b0 = value & 0xFF;
        int b1 = (value & 0xFF00) >> 8;
        return (b0 << 8) | b1;
    }
    
    public static int setBits(int value, int mask, boolean state)
    {
        return state ? value | mask : value & ~mask;
    }
    
    public static boolean anyBitSet(int value, int mask)
    {
        return (value & mask) != 0;
    }

    public static boolean anyLowBitSet(long value, long mask)
    {
        return ((value & 0xFFFFFFFFL) & (mask & 0xFFFFFFFFL)) != 0;
    }
    
    public static boolean anyLowShortBitSet(int value, int mask)
    {
        return ((value & 0xFFFF) & (mask & 0xFFFF)) != 0;
    }

    public static boolean anyByteBitSet(byte value, byte mask)
    {
        return ((value & 0xFF) & (mask & 0xFF)) != 0;
    }
}
