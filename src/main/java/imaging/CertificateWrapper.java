/*
 * Holds an X.509 certificate with its encoded bytes and, when loaded from a PKCS#12 file, also the
 * private key and the alias used to fetch its chain. The file constructor loads the store, picks
 * an alias and takes the certificate and key from it. The byte constructor copies the bytes and
 * parses them; toPemBytes first turns PEM text, bare Base64 text or other bytes into PEM, and then
 * one X.509 factory call parses the result. getChain reads the chain from the key store on first
 * use and caches it, unless setChain has already supplied one. Only the file constructor sets
 * keyStore and alias.
 */
package imaging;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class CertificateWrapper {

	private X509Certificate certificate;

	private byte[] encoded;
	
	private PrivateKey privateKey;

	private String alias;

	private KeyStore keyStore;

	private X509Certificate[] chain;

	public CertificateWrapper(String fileName, String password) {

		InputStream in = null;
		try {
			in = new FileInputStream(fileName);
			// The same password opens the store here and unlocks the private key further down.
			keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, password.toCharArray());

			alias = findAlias();

			X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);

			// The encoded form is kept next to the parsed certificate, so getEncoded and
			// decodeCertificate behave the same as for wrappers built from bytes.
			this.encoded = cert.getEncoded();
			this.certificate = cert;

			this.privateKey = (PrivateKey) keyStore.getKey(alias,password.toCharArray());
		} catch (Exception e) {
			// Any failure is reported as IllegalArgumentException with the cause attached,
			// including a missing file, a wrong password, or an alias that has no certificate
			// (getEncoded on null).
			throw new IllegalArgumentException("Unable to load key store", e);
		} finally {
			// The stream is closed on both success and failure; errors from close are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}

	}

	public CertificateWrapper(byte[] bytes) {	
	    loadBytes(bytes);
	
	}

	private void loadBytes(byte[] bytes) {
		if (bytes == null || bytes.length < 1)
			throw new IllegalArgumentException(
					"Bytes array cannot be null or empty");
		// The caller's array is copied, so changing it later does not change this wrapper.
		this.encoded = new byte[bytes.length];
		System.arraycopy(bytes, 0, this.encoded, 0, bytes.length);

		// Decode the Certificate
		X509Certificate abstractCert = decodeCertificate(this);

		// decodeCertificate returns null when parsing fails, so certificate can be null while
		// encoded still holds the bytes.
		this.certificate = abstractCert;
	}

	public byte[] getEncoded() {
		return encoded;
	}

	/**
	 * Returns the cached chain if there is one. Otherwise it asks the key store for the alias's
	 * chain, casts each entry to X509Certificate and caches the array. A store with no chain for
	 * the alias gives an empty array. Any exception, for example when no key store was loaded,
	 * gives null and caches nothing.
	 */
	public X509Certificate[] getChain() {
		if (chain != null)
			return chain;

		try {
			List<X509Certificate> chainCerts = new ArrayList<X509Certificate>();
			Certificate[] keyChain = keyStore.getCertificateChain(alias);
			int chainLen = (keyChain == null) ? 0 : keyChain.length;
			for (int i = 0; i < chainLen; i++) {
				chainCerts.add((X509Certificate) keyChain[i]);
			}

			this.chain = chainCerts
					.toArray(new X509Certificate[chainCerts.size()]);

			return chain;

		} catch (Exception e) {
		}

		return null;

	}

	public void setChain(Certificate[] chain) {
		// Every element must be an X509Certificate, otherwise arraycopy throws
		// ArrayStoreException.
		this.chain = new X509Certificate[chain.length];
		System.arraycopy(chain, 0, this.chain, 0, chain.length);

	}

	/**
	 * Parses the wrapper's encoded bytes into a certificate and returns null instead of throwing
	 * on any failure.
	 */
	public static X509Certificate decodeCertificate(
			CertificateWrapper certificate) {
		try {

			return parseCertificate(certificate.getEncoded());
		} catch (Exception ex) {

		}
		return null;
	}

	/**
	 * Null or empty input gives null before the factory is reached.
	 */
	private static X509Certificate parseCertificate(byte[] raw) throws Exception {
		if (raw == null || raw.length < 1)
			return null;

		ByteArrayInputStream bis = new ByteArrayInputStream(
				CertificateWrapper.toPemBytes(raw));
		CertificateFactory fcf = CertificateFactory.getInstance("X.509");
		X509Certificate cert = (X509Certificate) fcf.generateCertificate(bis);
		bis.close();
		return cert;
	}

	/**
	 * Collects the aliases in enumeration order and returns the last one. An empty store makes
	 * get(-1) throw, and the file constructor reports that as IllegalArgumentException.
	 */
	private String findAlias() throws KeyStoreException {
		Enumeration<String> aliases = keyStore.aliases();
		List<String> aliasStrings = new ArrayList<>();
		while (aliases.hasMoreElements()) {
			aliasStrings.add(aliases.nextElement());
		}
		return aliasStrings.get(aliasStrings.size() - 1);
	}

	/**
	 * Passes only when every ASCII byte is in the Base64 alphabet or is '='. For example, "QUJD"
	 * passes and "QU JD" fails on the space.
	 */
	private static boolean isBase64(String str) {
		try {
			byte[] bytes = str.getBytes("US-ASCII");
			int length;

			if ((length = bytes.length) == 0) {
				// Data is empty and is by definition true base64.
				return true;
			}

			for (int i = 0; i < length; i++) {
				if (!isBase64Char(bytes[i]))
					return false;
			}
			return true;
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Indexed by ASCII code: 'A'-'Z' hold 0-25, 'a'-'z' hold 26-51, '0'-'9' hold 52-61, '+' holds
	 * 62 and '/' holds 63. Every other entry is 0xff, which isBase64Char reads as -1.
	 */
	private static final byte[] base64Table = new byte[255];

	private static String base64Pad = "=";

	@SuppressWarnings("unused")
	private static String separator = ",";

	static {
		for (int i = 0; i < 255; i++)
			base64Table[i] = (byte) 0xff;

		for (int i = 'Z'; i >= 'A'; i--)
			base64Table[i] = (byte) (i - 'A');

		for (int i = 'z'; i >= 'a'; i--)
			base64Table[i] = (byte) (i - 'a' + 26);

		for (int i = '9'; i >= '0'; i--)
			base64Table[i] = (byte) (i - '0' + 52);

		base64Table['+'] = 62;
		base64Table['/'] = 63;
	}

	private static boolean isBase64Char(byte token) {

		// '=' padding is checked on its own because the table gives it no value.
		return (token == '=') || (base64Table[token] != -1);
	}

	/**
	 * Encodes the raw binary contents in PEM format.
	 * 
	 * @param raw
	 *            The raw binary contents to be encoded.
	 * @return The bytes of the encoded certificate, or null on failure.
	 */
	private static byte[] toPemBytes(byte[] raw) {
		try {

			StringBuilder sb = new StringBuilder();
			String pemData;

			String text = new String(raw);
			// Whitespace is stripped only for the Base64 test and for the wrapped output; text
			// that already has both PEM markers is used unchanged.
			pemData = text.replaceAll(" ", "").replaceAll("\r", "")
					.replaceAll("\n", "").replaceAll("\t", "");

			boolean hasPemHeader = text
					.contains("-----BEGIN CERTIFICATE-----")
					&& text.contains("-----END CERTIFICATE-----");

			if (hasPemHeader)
				pemData = text;

			// Text that is neither PEM nor Base64, such as binary DER, goes through Base64.encode
			// first. Base64 text is wrapped as it is.
			if (!hasPemHeader && !isBase64(pemData)) {
				pemData = Base64.encode(raw, false);
			}

			// BEGIN and END lines are added only when the input had no PEM markers.
			if (!hasPemHeader)
				sb.append("-----BEGIN CERTIFICATE-----\n");

			sb.append(pemData);

			if (!hasPemHeader)
				sb.append("\n-----END CERTIFICATE-----");

			// String.getBytes without an argument uses the platform default charset.
			return sb.toString().getBytes();

		} catch (Exception ex) {

		}

		return null;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * True once a private key was loaded from the key store or set through setPrivateKey.
	 */
	public boolean hasPrivateKey() {
		return getPrivateKey() != null;

	}

	/**
	 * Goes through the byte constructor, so the result has no key store; on failure it prints the
	 * stack trace and returns null.
	 */
	public static CertificateWrapper fromCertificate(X509Certificate cert) {
		CertificateWrapper cw = null;

		try {
			cw = new CertificateWrapper(cert.getEncoded());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cw;
	}

}
