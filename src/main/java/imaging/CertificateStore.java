package imaging;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * One X.509 certificate, read from its DER encoding.
 */
public class CertificateStore {

	private final X509Certificate certificate;

	public CertificateStore(byte[] encoded) throws CertificateException {
		// Undecodable data makes generateCertificate throw CertificateException. The X.509 factory
		// yields an X509Certificate.
		certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(encoded));
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public byte[] getEncoded() throws CertificateException {
		return certificate.getEncoded();
	}

	/**
	 * The DER encoding of the subject's public key info.
	 */
	public byte[] getSubjectPublicKeyInfo() {
		// An X.509 public key's encoded form is its SubjectPublicKeyInfo.
		return certificate.getPublicKey().getEncoded();
	}
}
