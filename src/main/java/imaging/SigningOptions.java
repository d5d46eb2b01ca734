package imaging;

public class SigningOptions {

	// Selects which certificates of the chain are included
	private int mode;

	/**
	 * CmsSigner reads this: 1 gives the chain without its last entry, 2 only the first entry, 3
	 * the whole chain, and other values none.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * The desired digest method
	 */
	private Oid digestMethod;

	/**
	 * CmsSigner uses the Oid's name, not its resolved value, to build the signature algorithm
	 * name.
	 */
	public void setDigestMethod(Oid oid) {
		this.digestMethod = oid;
	}

	public Oid getDigestMethod() {
		return digestMethod;
	}

	// The X509 Wrapper to get certificate chain and privateKey
	private CertificateWrapper certificate;

	public CertificateWrapper getCertificate() {
		return certificate;
	}

	public SigningOptions(CertificateWrapper certificate) {
		super();

		this.certificate = certificate;
	}

}
