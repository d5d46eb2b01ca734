package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class DocumentSignerTest {

    @Test
    void signsEverythingOutsideTheContentsGapAndRecordsTheByteRange() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test Signer");
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
            name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000),
            new Date(System.currentTimeMillis() + 3600000), name, keys.getPublic())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        CertificateWrapper wrapper = CertificateWrapper.fromCertificate(certificate);
        wrapper.setPrivateKey(keys.getPrivate());
        wrapper.setChain(new Certificate[] { certificate });
        SignerCredentials credentials = SignerCredentials.create();
        credentials.setCertificateChain(wrapper);

        // An earlier object 5 without /Contents must be passed over; the signature dictionary is
        // laid out as SignatureDictionary writes it.
        char[] zeros = new char[32000];
        Arrays.fill(zeros, '0');
        String text = "%PDF-1.4\r\n5 0 obj\r\n<</Type /Page /Parent 2 0 R /MediaBox [0 0 612 792]>>\r\nendobj"
            + "\r\n5 0 obj\r\n<</ByteRange " + String.format("%-30s", "[0 0 0 0]") + "/Contents <" + new String(zeros)
            + ">/Type /Sig>>\r\nendobj\r\ntrailer\r\n<</Root 1 0 R>>\r\n%%EOF\r\n";
        ByteBuffer2 pdf = new ByteBuffer2(text.getBytes(StandardCharsets.ISO_8859_1));
        DocumentSigner.signDocument(pdf, 5, credentials, 1, null);
        byte[] signed = pdf.toArray();
        String result = new String(signed, StandardCharsets.ISO_8859_1);

        // ISO 32000-1 12.8.1: [0 a b c], a = offset of '<', b = just past '>', c = rest of file.
        int a = text.indexOf("/Contents <") + 10;
        int b = a + 32002;
        int c = text.length() - b;
        int rangeAt = text.indexOf("<</ByteRange ") + 13;
        assertEquals(String.format("%-30s", "[0 " + a + " " + b + " " + c + "]"), result.substring(rangeAt, rangeAt + 30));
        assertEquals(text.length(), signed.length);
        assertEquals('<', result.charAt(a));
        assertEquals('>', result.charAt(b - 1));
        assertEquals(text.substring(b), result.substring(b));

        // The gap holds the hex of a CMS object whose content is the SHA-1 of both ranges.
        byte[] der = new byte[16000];
        for (int i = 0; i < der.length; i++) {
            der[i] = (byte) Integer.parseInt(result.substring(a + 1 + 2 * i, a + 3 + 2 * i), 16);
        }
        CMSSignedData cms = new CMSSignedData(ContentInfo.getInstance(new ASN1InputStream(der).readObject()));
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(signed, 0, a);
        sha1.update(signed, b, c);
        assertArrayEquals(sha1.digest(), (byte[]) cms.getSignedContent().getContent());
        assertTrue(cms.getSignerInfos().getSigners().iterator().next()
            .verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
    }
}
