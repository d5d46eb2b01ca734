/*
 * A credential that holds one certificate, wrapped from its encoded bytes when the credential is
 * built.
 */
package imaging;

public class CertificateCredential extends Credential {
	private CertificateWrapper certificate;

	public CertificateWrapper getCertificate() {
		return certificate;
	}

	public CertificateCredential(byte[] certificate) {
		super();

		this.certificate = new CertificateWrapper(certificate);

	}
}
