package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

/** The signer's certificate as a document's signature carries it. */
class CertificateUtilTest {

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Generates a fresh 2048-bit RSA key for each call.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(String cn, KeyPair keys) throws Exception {
        X500Name name = new X500Name("CN=" + cn);
        // Issuer and subject share one name, so the certificate is self-signed. It is valid from
        // one minute ago to one hour ahead, so it is current while the test runs.
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000),
                name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    @Test
    void certificateIsReadFromDerOrBase64Text() throws Exception {
        X509Certificate certificate = certificate("Signer", keys());
        byte[] der = certificate.getEncoded();
        // Base64 text with MIME line breaks and no PEM header lines. parseCertificate must tell
        // this apart from DER.
        byte[] pemBody = Base64.getMimeEncoder().encodeToString(der).getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(der, CertificateUtil.parseCertificate(der).getEncoded());
        assertArrayEquals(der, CertificateUtil.parseCertificate(pemBody).getEncoded());
        // Bytes that are not a certificate give null rather than an exception.
        assertNull(CertificateUtil.parseCertificate(new byte[] {0x30, 0x03, 0x02, 0x01, 0x05}));
    }
}
