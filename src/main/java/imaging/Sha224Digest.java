package imaging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-224 over the JDK's message digest; doFinal writes the hash and starts over.
 */
public class Sha224Digest implements Digest {
	private final MessageDigest digest;

	public Sha224Digest() {
		try {
			digest = MessageDigest.getInstance("SHA-224");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getDigestSize() {
		return digest.getDigestLength();
	}

	public void update(byte[] input, int offset, int length) {
		digest.update(input, offset, length);
	}

	public int doFinal(byte[] output, int offset) {
		byte[] hash = digest.digest();
		System.arraycopy(hash, 0, output, offset, hash.length);
		return hash.length;
	}
}
