package imaging;

/**
 * MD2 from BouncyCastle's digest; doFinal writes the hash and starts over.
 */
public class Md2Digest extends org.bouncycastle.crypto.digests.MD2Digest implements Digest {
}
