package imaging;

/**
 * SHA-256 from BouncyCastle's digest; doFinal writes the hash and starts over.
 */
public class Sha256Digest extends org.bouncycastle.crypto.digests.SHA256Digest implements Digest {
}
