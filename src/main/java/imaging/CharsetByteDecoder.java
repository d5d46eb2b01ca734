package imaging;

/**
 * Wraps a ByteCodec. decode and decodeRaw give the same result here.
 */
class CharsetByteDecoder extends ByteDecoder {

	/**
	 * Creates one byte encoding for specified code page encoding.
	 * @param charset Code page encoding.
	 */
	public CharsetByteDecoder(ByteCodec charset) {
		this.charset = charset;
	}

	@Override
	public String decodeRaw(byte[] data) {
		return charset.decode(data);
	}

	@Override
	public String decode(byte[] data) {
		return decodeRaw(data);
	}

	/**
	 * Single-byte means the codec is listed by CodePages.isSupported. When this is false,
	 * MetafileParser reads no spacing array.
	 */
	@Override
	public boolean isSingleByte() {
		return CodePages.isSupported(charset);
	}

	private ByteCodec charset;
}
