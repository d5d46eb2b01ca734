package imaging;

abstract class ByteDecoder {

	/**
	 * Code page 2 gets the symbol decoder. Any other value goes through lookupCodePage with 1252
	 * passed alongside, and the resulting codec is wrapped.
	 */
	public static ByteDecoder forCodePage(int codepage) {
		if (codepage == 2) {
			return new SymbolByteDecoder();
		} else {
			codepage = CodePages.lookupCodePage(codepage, 1252);
			return new CharsetByteDecoder(ByteCodec.fromCodePage(codepage));
		}
	}

	/**
	 * Decodes raw string from raw bytes according to code page encoding.
	 * @param data Decoded data.
	 * @return Decoded string.
	 */
	public abstract String decodeRaw(byte[] data);

	/**
	 * Decodes string from raw bytes using code page encoding converter assuming windows code page.
	 * @param data Decoded data.
	 * @return Decoded string.
	 */
	public abstract String decode(byte[] data);

	/**
	 * Get flag indicating that current encoding is one byte encoding.
	 * @return Flag indicating that current encoding is one byte encoding.
	 */
	public abstract boolean isSingleByte();
}
