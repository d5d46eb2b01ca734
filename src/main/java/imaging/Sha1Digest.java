package imaging;

/**
 * SHA-1 from BouncyCastle's digest; doFinal writes the hash and starts over.
 */
public class Sha1Digest extends org.bouncycastle.crypto.digests.SHA1Digest implements Digest {
}
