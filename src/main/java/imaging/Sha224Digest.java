package imaging;

/**
 * SHA-224 from BouncyCastle's digest; doFinal writes the hash and starts over.
 */
public class Sha224Digest extends org.bouncycastle.crypto.digests.SHA224Digest implements Digest {
}
