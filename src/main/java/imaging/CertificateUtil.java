/*
 * Converts certificates, RSA keys and key stores between several holder types and loads signing
 * credentials from a byte sink. Key store loading rewinds the sink and tries PKCS12 and then JKS.
 * It picks an alias and rejects DSA keys. buildKeyBundle then copies the RSA CRT fields into a
 * SignatureProfile and rebuilds a PrivateKey from them through toPrivateKey. Most helpers swallow
 * exceptions and return null, so callers must check results; signAndWrite lets failures propagate.
 * parseCertificate decides whether to MIME-decode its input with isBase64, which reads the byte
 * list built at class load.
 */
package imaging;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.util.PublicKeyFactory;

public class CertificateUtil {
	/**
	 * Bytes of the alphabet string below, filled once at class load; isBase64 tests membership
	 * with List.contains on boxed bytes.
	 */
	private static final List<Byte> base64Alphabet = new ArrayList<Byte>(65);
	static {
		try {
			String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwx yz0123456789+/";
			for (byte current : alphabet.getBytes(StandardCharsets.US_ASCII)) {
				base64Alphabet.add(current);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Re-parses the wrapper's encoded bytes; any failure, including a null wrapper, yields null.
	 */
	public static CertificateStore toCertificateHolder(final CertificateWrapper wrapper) {
		try {
			return new CertificateStore(wrapper.getEncoded());
		} catch (Exception ignored) {
			return null;
		}
	}

	public static CertificateWrapper toCertificateBytes(CertificateStore holder) {
		try {
			CertificateEncoder encoder = new CertificateEncoder();
			return new CertificateWrapper(encoder.encode(holder).getEncoded());
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * A null key or a decoding failure leaves the result null.
	 */
	public static SignatureProfile toRsaKeyParams(PrivateKey privateKey) {
		SignatureProfile result = null;
		try {
			result = PrivateKeyDecoder.decode(privateKey.getEncoded());
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Rebuilds the key from all eight CRT values through the JCA RSA KeyFactory; on failure the
	 * stack trace is printed and null returned.
	 */
	public static PrivateKey toPrivateKey(SignatureProfile rsaParams) {
		PrivateKey result = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			result = keyFactory.generatePrivate(
					new RSAPrivateCrtKeySpec(rsaParams.getModulus(), rsaParams.getPublicExponent(), rsaParams.getPrivateExponent(),
							rsaParams.getPrimeP(), rsaParams.getPrimeQ(), rsaParams.getPrimeExponentP(),
							rsaParams.getPrimeExponentQ(), rsaParams.getCrtCoefficient()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * CR, LF and '=' are accepted besides the alphabet bytes, so line-wrapped bodies pass, and a
	 * null or empty array counts as base64. Example: the bytes of "QUJD\r\n" pass, while any byte
	 * outside ASCII, such as 0x82, fails at once.
	 */
	public static boolean isBase64(final byte[] bytes) {
		boolean result = true;
		if (bytes == null) {
			return true;
		}
		for (int i = 0; i < bytes.length; ++i) {
			if (bytes[i] != 0x0D && bytes[i] != 0x0A &&
					(bytes[i] != 0x3D && !base64Alphabet.contains(bytes[i]))) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * MIME-decodes only when every byte passes isBase64, otherwise treats the data as binary; a
	 * parse failure returns null.
	 */
	public static CertificateStore parseCertificate(byte[] data) {
		CertificateStore result = null;
		if (isBase64(data)) {
			data = java.util.Base64.getMimeDecoder().decode(data);
		}
		try {
			result = new CertificateStore(data);
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Streams the source through a DigestSigner built from options into the output sink;
	 * exceptions reach the caller.
	 */
	public static void signAndWrite(ByteSink sourceStream, ByteSink outputStream, BufferedCipher options) throws Exception {
		SourceInputStream input = new SourceInputStream(sourceStream);
		DigestSigner signer = new DigestSigner(input, options);
		StreamUtils.copyToSink(signer, outputStream);
	}

	/**
	 * Matching is exact and case-sensitive, so "SHA-256", "sha256", null or any unlisted name
	 * return null.
	 */
	public static Digest digestForName(String hashAlgName) {
		Digest result = null;
		if ("SHA1".equals(hashAlgName)) {
			result = new Sha1Digest();
		} else if ("SHA224".equals(hashAlgName)) {
			result = new Sha224Digest();
		} else if ("SHA256".equals(hashAlgName)) {
			result = new Sha256Digest();
		} else if ("SHA384".equals(hashAlgName)) {
			result = new Sha384Digest();
		} else if ("SHA512".equals(hashAlgName)) {
			result = new Sha512Digest();
		} else if ("MD2".equals(hashAlgName)) {
			result = new Md2Digest();
		} else if ("MD4".equals(hashAlgName)) {
			result = new Md4Digest();
		} else if ("MD5".equals(hashAlgName)) {
			result = new Md5Digest();
		}
		return result;
	}

	/**
	 * A non-RSA key fails the cast and, like any other failure here, yields null.
	 */
	public static RSAKeyParameters toSubjectPublicKey(CertificateStore holder) {
		RSAKeyParameters result = null;
		try {
			result = (RSAKeyParameters) PublicKeyFactory.createKey(holder.getSubjectPublicKeyInfo());
		} catch (Exception ignored) {
		}
		return result;
	}

	public static SignerCredentials loadKeyStore(ByteSink sourceStream, String password) {
		return loadKeyStoreWithPassword(sourceStream, password, null);
	}

	public static SignerCredentials loadKeyStoreWithPassword(ByteSink sourceStream, String password, String certificateAlias) {
		rewindStream(sourceStream);
		SignerCredentials result = null;
		SourceInputStream input = null;
		try {
			input = new SourceInputStream(sourceStream);
			try {
				// PKCS12 is tried first; only an IOException from it leads to the JKS attempt,
				// with the sink set back to position 0 and the same input wrapper reused. Any
				// other exception, including the ones readKeyStore throws on purpose, ends in a
				// null result.
				result = readKeyStore(password, input, "PKCS12", certificateAlias);
			} catch (IOException e) {
				rewindStream(sourceStream);
				result = readKeyStore(password, input, "JKS", certificateAlias);
			}
		} catch (Exception ignored) {
		} finally {
			if (input != null) try {
				input.close();
			} catch (Exception ignored) {
			}
		}
		return result;
	}

	/**
	 * The same password chars unlock both the store and its keys, so a key under a different
	 * password fails here.
	 */
	private static SignerCredentials readKeyStore(String password, InputStream stream, final String keyStoreType, String certificateAlias) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException {
		if (password == null) {
			throw new IllegalArgumentException("Password cannot be empty or null");
		}
		char[] buff = password.toCharArray();
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		keyStore.load(stream, buff);
		Enumeration<String> el = keyStore.aliases();
		String alias = certificateAlias;
		// Without a requested alias, aliases are scanned in the store's order and the first key
		// entry holding a PrivateKey wins; certificate-only entries are skipped.
		if (alias == null) {
			while (el.hasMoreElements()) {
				String entry = el.nextElement();
				if (keyStore.isKeyEntry(entry)) {
					if (keyStore.getKey(entry, buff) instanceof PrivateKey) {
						alias = entry;
						break;
					}
				}
			}
		}
		if (alias == null) {
			throw new SecurityException("At least one certificate and its private key must be present.");
		}
		Key key = keyStore.getKey(alias, buff);
		if (key == null) {
			throw new SecurityException("Private key was not found by alias '" + alias + "'");
		} else if (key instanceof DSAPrivateKey) {
			throw new IllegalStateException("DSA is not supported as algorithm of keys");
		}
		return buildKeyBundle(buff, keyStore, alias, (X509Certificate) keyStore.getCertificate(alias));
	}

	/**
	 * Order matters: the chain wrapper must be set before its private key is assigned, and the
	 * result then copies that key, so both share one rebuilt key.
	 */
	private static SignerCredentials buildKeyBundle(char[] buff, KeyStore keyStore, String alias, X509Certificate certificate) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, IOException, CertificateException {
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) keyStore.getKey(alias, buff);
		SignatureProfile params = new SignatureProfile(key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(), key.getPrimeP(),
				key.getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(), key.getCrtCoefficient());
		SignerCredentials result = new SignerCredentials();
		result.setKeyStore(new CertificateStore(certificate.getEncoded()));
		result.setProfile(params);
		// The certificate goes through CertificateStore and the encoder to get a wrapper that also
		// carries the alias's chain.
		CertificateWrapper bytes = toCertificateBytes(result.getKeyStore());
		bytes.setChain(keyStore.getCertificateChain(alias));
		result.setCertificateChain(bytes);
		result.getCertificateChain().setPrivateKey(toPrivateKey(result.getProfile()));
		result.setPrivateKey(result.getCertificateChain().getPrivateKey());
		return result;
	}

	private static void rewindStream(ByteSink sourceStream) {
		try {
			sourceStream.setPosition(0);
		} catch (Exception ignored) {
		}
	}
}
