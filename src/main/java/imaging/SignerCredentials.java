package imaging;

import java.security.PrivateKey;

/**
 * What a signer signs with: the certificate (as a store), its chain, the RSA key parameters and the
 * private key.
 */
public class SignerCredentials {
	/**
	 * All four fields are null until set. The getters return whatever was last set, or null.
	 */
	private CertificateStore keyStore;
	private SignatureProfile profile;
	private CertificateWrapper certificateChain;
	private PrivateKey privateKey;

	/** Empty credentials, to be filled in through the setters. */
	public static SignerCredentials create() {
		return new SignerCredentials();
	}

	public CertificateStore getKeyStore() {
		return keyStore;
	}

	public void setKeyStore(CertificateStore keyStore) {
		this.keyStore = keyStore;
	}

	public SignatureProfile getProfile() {
		return profile;
	}

	public void setProfile(SignatureProfile profile) {
		this.profile = profile;
	}

	/** The chain set, else the certificate of the key store (all a signature read from a document has). */
	public CertificateWrapper getCertificateChain() {
		// The fallback is built from the key store on every call and is not cached. A chain set
		// later takes precedence. With neither a chain nor a store, the result is null.
		return certificateChain == null && keyStore != null ? CertificateUtil.toCertificateBytes(keyStore) : certificateChain;
	}

	public void setCertificateChain(CertificateWrapper certificateChain) {
		this.certificateChain = certificateChain;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}
}
