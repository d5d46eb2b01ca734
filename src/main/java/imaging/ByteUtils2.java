/*
 * Static byte-array helpers: trim leading zero bytes, left-pad with zeros, and pass a value to an
 * RsaEncryptor.
 */
package imaging;

public class ByteUtils2
{
	public static byte[] stripLeadingZeros(byte[] value)
	{
		int start = 0;
		// Stops at length - 1 so one byte always remains: {0,0,5} becomes {5} and {0,0} becomes
		// {0}.
		while (start < value.length - 1 && value[start] == 0)
		{
			start++;
		}

		if (start > 0)
		{
			byte[] res = new byte[value.length - start];
			System.arraycopy(value, start, res, 0, res.length);
			return res;
		}
		else
		{
			return value;
		}
	}

	public static byte[] padLeft(byte[] value, int length)
	{
		byte[] res = new byte[length];
		// Copies into the right end of a zeroed array. length must be at least value.length or
		// arraycopy throws.
		System.arraycopy(value, 0, res, res.length - value.length, value.length);
		return res;
	}

	public static byte[] encodeWith(RsaEncryptor cipher, byte[] value)
	{
		return cipher.modPow2(value);
	}
}
