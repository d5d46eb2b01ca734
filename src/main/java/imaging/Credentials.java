/*
 * Keeps at most one private key credential and one certificate credential; adding another of the
 * same type replaces the earlier one. getCertificate needs a certificate credential to have been
 * added first.
 */
package imaging;

public class Credentials {
	private PrivateKeyCredential keyCredential;
	private CertificateCredential certCredential;

	public void addCredential(Credential credential) {
		if (credential instanceof PrivateKeyCredential) {
			this.keyCredential = (PrivateKeyCredential) credential;
		}
		if (credential instanceof CertificateCredential) {
			this.certCredential = (CertificateCredential) credential;
		}
	}

	public CertificateWrapper getCertificate() {
		return certCredential.getCertificate();
	}

}
