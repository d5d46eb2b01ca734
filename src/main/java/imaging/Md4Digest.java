package imaging;

/**
 * MD4 from BouncyCastle's digest; doFinal writes the hash and starts over.
 */
public class Md4Digest extends org.bouncycastle.crypto.digests.MD4Digest implements Digest {
}
