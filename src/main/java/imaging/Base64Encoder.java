package imaging;

/**
 * UTF-8 codec whose preamble is either the UTF-8 preamble or empty.
 */
public class Base64Encoder extends ByteCodec {
	/**
	 * When true, {@link #getPreamble()} returns the UTF-8 preamble; otherwise
	 * an empty preamble.
	 */
	private boolean urlSafe;

	public Base64Encoder() {
		this(Boolean.valueOf(false));
	}

	public Base64Encoder(Boolean urlSafe) {
		super(CodePageInfo.UTF8);
		this.urlSafe = urlSafe;
	}

	@Override
	public byte[] getPreamble() {
		return urlSafe ? utf8Preamble : emptyBytes;
	}

	/**
	 * Returns a new codec with the same preamble choice; copy() relies on it.
	 */
	public Base64Encoder createDecoder() {
		return new Base64Encoder(Boolean.valueOf(urlSafe));
	}

	@Override
	public ByteCodec copy() {
		return createDecoder();
	}
}
