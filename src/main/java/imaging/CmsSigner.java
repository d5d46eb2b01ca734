/*
 * Produces a DER-encoded CMS signed-data structure over the bytes held by a DocumentDigest, using
 * the certificate, private key, chain mode and digest method from SigningOptions. sign builds an
 * RSA algorithm name from the digest, looks up the signature and digest identifiers, and turns the
 * JCA key into Bouncy Castle CRT parameters for the content signer. It then adds the signer
 * certificate and the selected chain, and stores the encoding for getSignature. The content is
 * embedded in the output only when detached is false.
 */
package imaging;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;

public class CmsSigner {

	private DocumentDigest source;

	private boolean detached;

	private byte[] signature;

	public CmsSigner(DocumentDigest source, boolean detached) {
		this.source = source;
		this.detached = detached;
	}

	/**
	 * Returns without doing anything when options is null. On failure it throws
	 * IllegalStateException only when isReal is false; when isReal is true the exception is
	 * swallowed and signature keeps its previous value, which is null if sign never succeeded.
	 */
	public void sign(SigningOptions options, boolean isReal) {

		if (options == null)
			return;

		try {

			List<X509Certificate> chain = selectChain(options);

			JcaCertStore certSet = new JcaCertStore(chain);

			X509Certificate signCert = CertificateWrapper
					.decodeCertificate(options.getCertificate());

			PrivateKey privKey = options.getCertificate().getPrivateKey();

			// The name of the digest Oid becomes the lookup key; for example, an Oid built from
			// "SHA256" gives "SHA256withRSA".
			String algorithmName = options.getDigestMethod().getName() + "withRSA";

			AlgorithmDescriptor signatureAlgorithm = new AlgorithmFinder()
					.findAlgorithm(algorithmName);

			AlgorithmDescriptor digestAlgorithm = new DigestAlgorithmFinder()
					.findDigestAlgorithm(signatureAlgorithm);

			// The key must be an RSA key with CRT components, otherwise toRsaParameters throws and
			// the catch below handles it.
			ContentSigner signerInfo = new BcRSAContentSignerBuilder(toIdentifier(signatureAlgorithm),
					toIdentifier(digestAlgorithm)).build(toRsaParameters(privKey));

			CMSSignedDataGenerator signedDataBuilder = new CMSSignedDataGenerator();

			X509CertificateHolder certStore = new X509CertificateHolder(
					signCert.getEncoded());

			// The signer's certificate goes into the signed data with the selected chain.
			SignerInfoGenerator signerInfoStore = new SignerInfoGeneratorBuilder(
					new BcDigestCalculatorProvider()).build(
					signerInfo, certStore);

			signedDataBuilder.addSignerInfoGenerator(signerInfoStore);
			signedDataBuilder.addCertificates(certSet);

			// The second argument decides encapsulation, so a detached signer leaves the digest's
			// bytes out of the output.
			CMSSignedData parser = signedDataBuilder.generate(
					new CMSProcessableByteArray(source.getHash()), !detached);

			signature = parser.getEncoded("DER");

		} catch (Exception ex) {
			if ( !isReal)
			{
				throw new IllegalStateException("Select a valid signing certificate", ex);
			}
		}

	}

	public byte[] getSignature() {
		return signature;
	}

	/**
	 * Chooses certificates by mode: 1 takes all but the last, 2 takes only the first, 3 takes all,
	 * and any other mode takes none. For a chain of three, mode 1 gives the first two. Modes 1 to
	 * 3 need getChain to return a non-null array.
	 */
	private List<X509Certificate> selectChain(SigningOptions options) {
		List<X509Certificate> chain = new ArrayList<>();
		X509Certificate[] cc = options.getCertificate().getChain();
		switch (options.getMode()) {
		case 1:
			// all but the last certificate
			for (int i = 0; i < cc.length - 1; i++)
				chain.add(cc[i]);
			break;
		case 2:
			// only the first certificate
			if (cc.length > 0)
				chain.add(cc[0]);
			break;
		case 3:
			// the whole chain
			for (int i = 0; i < cc.length; i++)
				chain.add(cc[i]);
			break;
		default:
			break;
		}
		return chain;
	}

	public static RSAPrivateCrtKeyParameters toRsaParameters(PrivateKey key)
			throws Exception {
		// Extracts the CRT fields through the JCA RSA key factory; a key whose fields cannot be
		// expressed as a CRT spec makes getKeySpec throw.
		RSAPrivateCrtKeySpec spec = KeyFactory.getInstance("RSA").getKeySpec(
				key, RSAPrivateCrtKeySpec.class);

		return new RSAPrivateCrtKeyParameters(spec.getModulus(),
				spec.getPublicExponent(), spec.getPrivateExponent(),
				spec.getPrimeP(), spec.getPrimeQ(), spec.getPrimeExponentP(),
				spec.getPrimeExponentQ(), spec.getCrtCoefficient());
	}

	/** An RSA signature or digest algorithm by its object identifier, with NULL parameters. */
	private static AlgorithmIdentifier toIdentifier(AlgorithmDescriptor algorithm) {
		return new AlgorithmIdentifier(new ASN1ObjectIdentifier(algorithm.getAlgorithm()), DERNull.INSTANCE);
	}

}
