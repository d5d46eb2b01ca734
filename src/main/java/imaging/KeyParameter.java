package imaging;

/**
 * A secret key given to a cipher or MAC.
 */
public class KeyParameter {
	private final byte[] key;

	public KeyParameter(byte[] key) {
		// Copied, so later changes to the caller's array do not change the key.
		this.key = key.clone();
	}

	public byte[] getKey() {
		return key;
	}
}
