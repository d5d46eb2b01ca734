package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

/** A document's digest signed as CMS signed data with the signer's certificate. */
class CmsSignerTest {

    @Test
    void signsTheDigestSoThatTheCertificateVerifiesIt() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test Signer");
        // A self-signed certificate, valid from a minute ago to an hour from now, so the test
        // needs no stored keys or files.
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000),
                name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        CertificateWrapper wrapper = CertificateWrapper.fromCertificate(certificate);
        wrapper.setPrivateKey(keys.getPrivate());
        wrapper.setChain(new Certificate[] {certificate});
        SigningOptions options = new SigningOptions(wrapper);
        options.setMode(3);
        options.setDigestMethod(new Oid("SHA256"));
        byte[] digest = {1, 2, 3, 4, 5, 6, 7, 8};

        // With false the digest is carried inside the signed data, so its signed content reads
        // back as the digest bytes.
        CmsSigner signer = new CmsSigner(new DocumentDigest(digest), false);
        signer.sign(options, false);
        CMSSignedData signed = new CMSSignedData(signer.getSignature());
        // The content is the digest itself as given, not a further hash of it.
        assertArrayEquals(digest, (byte[]) signed.getSignedContent().getContent());
        SignerInformation info = signed.getSignerInfos().getSigners().iterator().next();
        // Verification uses only the certificate's public key, so it fails if the signer used any
        // other key.
        assertTrue(info.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
        // The chain holds the signer's own certificate, and it is embedded only once.
        assertEquals(1, signed.getCertificates().getMatches(null).size());

        // Detached: the digest is not carried, and the signature verifies against it.
        CmsSigner detached = new CmsSigner(new DocumentDigest(digest), true);
        detached.sign(options, false);
        // A detached signature verifies only when the same digest is supplied as external content.
        CMSSignedData outside = new CMSSignedData(new CMSProcessableByteArray(digest), detached.getSignature());
        assertTrue(outside.getSignerInfos().getSigners().iterator().next()
                .verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));

        // Without a private key a trial signing fails, a real one leaves no signature.
        SigningOptions keyless = new SigningOptions(CertificateWrapper.fromCertificate(certificate));
        keyless.setDigestMethod(new Oid("SHA256"));
        // With no private key on the wrapper, this signing throws instead of producing output.
        assertThrows(IllegalStateException.class, () -> new CmsSigner(new DocumentDigest(digest), false).sign(keyless, false));
        CmsSigner real = new CmsSigner(new DocumentDigest(digest), false);
        real.sign(keyless, true);
        // No exception here, but no signature bytes either.
        assertNull(real.getSignature());
    }
}
