package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

/** The signer's certificate and key as a document signing reads them from a key store or a signature. */
class CertificateUtilTest {

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(String cn, KeyPair keys) throws Exception {
        X500Name name = new X500Name("CN=" + cn);
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000),
                name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    private static ByteBuffer2 pkcs12(KeyStore store) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, "pw".toCharArray());
        ByteBuffer2 buffer = new ByteBuffer2(out.toByteArray());
        // Left at its end, as after a first reading.
        buffer.setPosition(buffer.length());
        return buffer;
    }

    @Test
    void keyStoreGivesTheSignerWithItsPrivateKey() throws Exception {
        KeyPair signerKeys = keys();
        X509Certificate signer = certificate("Signer", signerKeys);
        KeyPair otherKeys = keys();
        X509Certificate other = certificate("Other", otherKeys);
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("ca", other);
        store.setKeyEntry("signer", signerKeys.getPrivate(), "pw".toCharArray(), new Certificate[] {signer});

        // Without an alias: the first entry holding a private key (the certificate-only entry is passed over).
        SignerCredentials credentials = CertificateUtil.loadKeyStore(pkcs12(store), "pw");
        assertArrayEquals(signer.getEncoded(), credentials.getKeyStore().getEncoded());
        assertArrayEquals(signerKeys.getPrivate().getEncoded(), credentials.getPrivateKey().getEncoded());
        assertEquals(signer, credentials.getCertificateChain().getChain()[0]);
        // With an alias: that entry.
        store.setKeyEntry("second", otherKeys.getPrivate(), "pw".toCharArray(), new Certificate[] {other});
        assertArrayEquals(otherKeys.getPrivate().getEncoded(),
                CertificateUtil.loadKeyStoreWithPassword(pkcs12(store), "pw", "second").getPrivateKey().getEncoded());

        assertNull(CertificateUtil.loadKeyStore(pkcs12(store), "wrong"));
        assertNull(CertificateUtil.loadKeyStore(pkcs12(store), null));
        KeyStore certificatesOnly = KeyStore.getInstance("PKCS12");
        certificatesOnly.load(null, null);
        certificatesOnly.setCertificateEntry("ca", other);
        assertNull(CertificateUtil.loadKeyStore(pkcs12(certificatesOnly), "pw"));
    }

    @Test
    void rsaKeyPartsGiveTheSameKeyBack() throws Exception {
        KeyPair keys = keys();
        SignatureProfile profile = CertificateUtil.toRsaKeyParams(keys.getPrivate());
        assertArrayEquals(keys.getPrivate().getEncoded(), CertificateUtil.toPrivateKey(profile).getEncoded());
    }

    @Test
    void certificateIsReadFromDerOrBase64Text() throws Exception {
        X509Certificate certificate = certificate("Signer", keys());
        byte[] der = certificate.getEncoded();
        byte[] pemBody = Base64.getMimeEncoder().encodeToString(der).getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(der, CertificateUtil.parseCertificate(der).getEncoded());
        assertArrayEquals(der, CertificateUtil.parseCertificate(pemBody).getEncoded());
        assertNull(CertificateUtil.parseCertificate(new byte[] {0x30, 0x03, 0x02, 0x01, 0x05}));
    }
}
