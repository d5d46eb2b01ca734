package imaging;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.ArrayList;
import java.util.List;

public class CmsSigner {

	private DocumentDigest source;

	private boolean detached;

	private byte[] signature;

	public CmsSigner(DocumentDigest source, boolean detached) {
		this.source = source;
		this.detached = detached;
	}

	public void sign(SigningOptions options, boolean isReal) {

		if (options == null)
			return;

		try {

			List<X509Certificate> chain = selectChain(options);

			CertificateSet certSet = new CertificateSet(chain);

			X509Certificate signCert = CertificateWrapper
					.decodeCertificate(options.getCertificate());

			PrivateKey privKey = options.getCertificate().getPrivateKey();

			String algorithmName = options.getDigestMethod().getName() + "withRSA";

			AlgorithmDescriptor signatureAlgorithm = new AlgorithmFinder()
					.findAlgorithm(algorithmName);

			AlgorithmDescriptor digestAlgorithm = new DigestAlgorithmFinder()
					.findDigestAlgorithm(signatureAlgorithm);

			SignerInfo signerInfo = new SignerInfoBuilder(signatureAlgorithm,
					digestAlgorithm).build(toRsaParameters(privKey));

			SignedDataBuilder signedDataBuilder = new SignedDataBuilder();

			CertificateStore certStore = new CertificateStore(
					signCert.getEncoded());

			SignerInfoStore signerInfoStore = new CertificateSetBuilder(
					new DefaultDigestCalculator()).setIncludeCerts(true).build(
					signerInfo, certStore);

			signedDataBuilder.add(signerInfoStore);
			signedDataBuilder.add(certSet);

			XmlSignatureParser parser = signedDataBuilder.build(
					new ContentData(source.getHash()), !detached);

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			DerWriter writer = new DerWriter(outputStream);

			writer.writeObject((Renderable) parser.getContent().getValue());

			writer.close();

			signature = outputStream.toByteArray();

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

	public static RsaParameters toRsaParameters(PrivateKey key)
			throws Exception {
		RSAPrivateCrtKeySpec spec = KeyFactory.getInstance("RSA").getKeySpec(
				key, RSAPrivateCrtKeySpec.class);

		return new RsaParametersImpl(spec.getModulus(),
				spec.getPublicExponent(), spec.getPrivateExponent(),
				spec.getPrimeP(), spec.getPrimeQ(), spec.getPrimeExponentP(),
				spec.getPrimeExponentQ(), spec.getCrtCoefficient());
	}

}
