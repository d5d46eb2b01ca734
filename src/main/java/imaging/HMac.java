package imaging;

/**
 * HMAC (RFC 2104) over a Digest. The block size is 64 bytes for digests of up to 256 bits and
 * 128 bytes for longer ones, as for the SHA family.
 */
public class HMac {
	private final Digest digest;
	private final int blockSize;
	private byte[] outerPad;

	public HMac(Digest digest) {
		this.digest = digest;
		// A 32-byte digest such as SHA-256 gets a 64-byte block, while a 48- or 64-byte digest
		// gets 128.
		this.blockSize = digest.getDigestSize() <= 32 ? 64 : 128;
	}

	public int getMacSize() {
		return digest.getDigestSize();
	}

	public void init(KeyParameter parameter) {
		byte[] key = parameter.getKey();
		// A key longer than the block is hashed first, so a 100-byte key becomes 32 bytes under
		// SHA-256.
		if (key.length > blockSize) {
			byte[] hashed = new byte[digest.getDigestSize()];
			digest.update(key, 0, key.length);
			digest.doFinal(hashed, 0);
			key = hashed;
		}
		// Both pads are zero past the key's length before the XOR.
		byte[] innerPad = new byte[blockSize];
		outerPad = new byte[blockSize];
		System.arraycopy(key, 0, innerPad, 0, key.length);
		System.arraycopy(key, 0, outerPad, 0, key.length);
		for (int i = 0; i < blockSize; i++) {
			innerPad[i] ^= 0x36;
			outerPad[i] ^= 0x5c;
		}
		// The inner pad starts the inner hash, and update then feeds the message after it.
		digest.update(innerPad, 0, blockSize);
	}

	public void update(byte[] input, int offset, int length) {
		digest.update(input, offset, length);
	}

	/**
	 * Writes the MAC at the offset and returns its length. Call init again before the next MAC.
	 */
	public int doFinal(byte[] output, int offset) {
		byte[] inner = new byte[digest.getDigestSize()];
		digest.doFinal(inner, 0);
		// The outer hash is the outer pad followed by the inner digest.
		digest.update(outerPad, 0, blockSize);
		digest.update(inner, 0, inner.length);
		return digest.doFinal(output, offset);
	}
}
