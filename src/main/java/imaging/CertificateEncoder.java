package imaging;

import java.security.cert.X509Certificate;

/**
 * Gives the JCA X.509 certificate of a held certificate, whose getEncoded is its DER form.
 */
class CertificateEncoder {
	X509Certificate encode(CertificateStore holder) {
		// Returns the held object itself; nothing is encoded here.
		return holder.getCertificate();
	}
}
