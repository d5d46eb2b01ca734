package imaging;

/**
 * SHA-384 from BouncyCastle's digest; doFinal writes the hash and starts over.
 */
public class Sha384Digest extends org.bouncycastle.crypto.digests.SHA384Digest implements Digest {
}
