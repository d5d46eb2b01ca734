/*
 * Static helpers that wrap a decoded byte range in a ByteEncoder and compute a 32-bit hash over a
 * string's characters.
 */
package imaging;

public class DataUtil
{
    public static ByteEncoder fromBytes(byte[] value)
    {
        // Covers the whole array; a null array throws NullPointerException here when its length is
        // read.
        return fromBytes(value, 0, value.length);
    }

    public static ByteEncoder fromBytes(byte[] value, int offset, int count)
    {
        SliceDecoder source = new SliceDecoder();
        return new ByteEncoder(source.decode(value, offset, count));
    }

    // Two running hashes, each fed two characters at a time.
    public static int hashString(String s)
    {
        int hash1 = 352654597;
        int hash2 = hash1;
        int index = 0;
        // Each pass takes up to four chars and counts length down by 4, with missing chars read as
        // 0; an empty string skips the loop and returns the two seeds combined.
        for (int length = s.length(); length > 0; length -= 4)
        {
            char lo1 = s.charAt(index);
            char hi1 = (length > 1) ? s.charAt(index + 1) : 0;
            char lo2 = (length > 2) ? s.charAt(index + 2) : 0;
            char hi2 = (length > 3) ? s.charAt(index + 3) : 0;
            int v1 = ((hi1 << 16) + lo1);
            int v2 = ((hi2 << 16) + lo2);
            hash1 = ((hash1 << 5) + hash1 + (hash1 >> 27)) ^ v1;
            // A final group of one or two chars, such as "ab", feeds only hash1; hash2 keeps its
            // earlier value.
            if (length <= 2)
                break;
            hash2 = ((hash2 << 5) + hash2 + (hash2 >> 27)) ^ v2;
            index += 4;
        }
        return hash1 + (hash2 * 1566083941);
    }
}
