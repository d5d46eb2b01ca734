package imaging;

class SymbolByteDecoder extends ByteDecoder {

	/**
	 * Decodes raw string from raw bytes according to code page encoding.
	 * @param data Decoded data.
	 * @return Decoded string.
	 */
	@Override
	public String decodeRaw(byte[] data) {
		// Each byte becomes U+F000 plus its value. Example: byte 0x41 gives U+F041.
		StringBuilder builder = new StringBuilder(data.length);
		for (int i = 0; i < data.length; i++) {
			builder.append((char)(((int)data[i] & 0xff) + 0xf000));
		}
		return builder.toString();
	}

	/**
	 * Decodes string from raw bytes using code page encoding converter assuming windows code page.
	 * @param data Decoded data.
	 * @return Decoded string.
	 */
	@Override
	public String decode(byte[] data) {
		// Unlike decodeRaw, this uses code page 1252 with no symbol offset.
		return ByteCodec.fromCodePage(1252).decode(data);
	}

	/**
	 * Get flag indicating that current encoding is one byte encoding.
	 * @return Flag indicating that current encoding is one byte encoding.
	 */
	@Override
	public boolean isSingleByte() {
		// Always false, so text in this encoding never gets a spacing array.
		return false;
	}
}
