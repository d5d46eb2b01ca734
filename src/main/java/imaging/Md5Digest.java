package imaging;

/**
 * MD5 from BouncyCastle's digest; doFinal writes the hash and starts over.
 */
public class Md5Digest extends org.bouncycastle.crypto.digests.MD5Digest implements Digest {
}
