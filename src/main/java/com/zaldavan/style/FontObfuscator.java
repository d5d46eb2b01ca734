package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.ByteSink;
import imaging.Checks;
import imaging.HashUtil;

class FontObfuscator
{
	/**
	 * Writes the font with its first min(length, 32) bytes XORed by a hash of the whole font,
	 * followed by the rest unchanged. Returns that hash formatted as upper case.
	 */
	static String writeObfuscatedFont(FontEntry2 fe, ByteSink part) throws Exception
	{
		 byte[] data = fe.getData();
		 if (data == null) throw new IllegalArgumentException("fontData");

		 // The header is at most 32 bytes. A 100-byte font masks 32 bytes, and a 10-byte font
		 // masks all 10.
		 byte[] obfuscatedKey = new byte[Math.min(data.length, 32)];
		 System.arraycopy(data, 0, obfuscatedKey, 0, obfuscatedKey.length);
		 ByteEncoder fileKey = ByteEncoder.fromUuid(java.util.UUID.nameUUIDFromBytes(data));

		 xorFontBytes(obfuscatedKey, fileKey);

		 part.write(obfuscatedKey, 0, obfuscatedKey.length);
		 part.write(data, obfuscatedKey.length, fe.getData().length - obfuscatedKey.length);
		 return fileKey.format("B").toUpperCase();
	}

	static void obfuscateFont(byte[] fontData, String fileName)
	 {
		 if (fontData == null) throw new IllegalArgumentException("fontData");
		 ByteEncoder fileKey = new ByteEncoder(fileName);
		 xorFontBytes(fontData, fileKey);
	 }

	/**
	 * XOR is its own inverse, so a second call with the same key restores the data. At most twice
	 * the key length of bytes change, and later bytes are untouched.
	 */
	private static void xorFontBytes(byte[] data, ByteEncoder fileKey)
	{
		int index = 0;
		byte[] keyBytes = new HexReader(fileKey.format("N")).readAllBytes();
		// The key bytes are applied in reverse order, twice in a row
		for (int pass = 0; pass < 2; pass++)
		{
			for (int keyIndex = keyBytes.length - 1; keyIndex >= 0 && index < data.length; keyIndex--)
			{
				data[index++] ^= keyBytes[keyIndex];
			}
		}
	}
}
