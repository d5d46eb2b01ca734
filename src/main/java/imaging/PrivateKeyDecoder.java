package imaging;

import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.util.PrivateKeyFactory;

/**
 * Reads a PKCS#8 encoded RSA private key into its CRT parameters.
 */
class PrivateKeyDecoder {
	static SignatureProfile decode(byte[] encoded) throws Exception {
		// A key that is not RSA with CRT parameters fails this cast with a ClassCastException.
		RSAPrivateCrtKeyParameters key = (RSAPrivateCrtKeyParameters) PrivateKeyFactory.createKey(encoded);
		return new SignatureProfile(key.getModulus(), key.getPublicExponent(), key.getExponent(), key.getP(),
				key.getQ(), key.getDP(), key.getDQ(), key.getQInv());
	}
}
