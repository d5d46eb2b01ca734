package imaging;

/**
 * SHA-512 from BouncyCastle's digest; doFinal writes the hash and starts over.
 */
public class Sha512Digest extends org.bouncycastle.crypto.digests.SHA512Digest implements Digest {
}
