package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.ByteBuffer2;
import imaging.CertificateWrapper;
import imaging.DateTimeValue;
import imaging.Document2;
import imaging.OleStorage;
import imaging.SignerCredentials;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

/** The XML signature of a binary document: built into its _xmlsignatures storage and checked when it is read. */
class DigitalSignatureWriterTest {

    private static final byte[] WORD_DOCUMENT = "the main stream".getBytes(StandardCharsets.US_ASCII);
    private static final Date SIGNED = new Date(1700000000000L);

    private static X509Certificate certificate;

    private static Signature signer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test Signer");
        certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(SIGNED.getTime() - 60000), new Date(SIGNED.getTime() + 3600000),
                name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        SignerCredentials credentials = SignerCredentials.create();
        credentials.setCertificateChain(CertificateWrapper.fromCertificate(certificate));
        credentials.setPrivateKey(keys.getPrivate());
        return new Signature(credentials, "", DateTimeValue.fromDate(SIGNED));
    }

    private static Document2 document() {
        OleStorage root = new OleStorage();
        root.addStream("WordDocument", new ByteBuffer2(WORD_DOCUMENT));
        root.addStream("1Table", new ByteBuffer2(new byte[] {1, 2, 3}));
        return new Document2(root);
    }

    private static String storedXml(Document2 document) throws Exception {
        for (Map.Entry entry : (Iterable<Map.Entry>) document.getRoot().getStorage("_xmlsignatures")) {
            return new String(((ByteBuffer2) entry.getValue()).toArray(), StandardCharsets.UTF_8);
        }
        return null;
    }

    @Test
    void signatureOfTheStreamsVerifiesUntilAStreamChanges() throws Exception {
        Document2 document = document();
        DigitalSignatureWriter.writeSignature(document, signer(), 2);

        // Each stream is referenced with the SHA-1 digest of its bytes (xmldsig#sha1, no transform).
        String xml = storedXml(document);
        String digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(WORD_DOCUMENT));
        assertTrue(xml.contains("URI=\"/WordDocument?ContentType=application/octet-stream\""), xml);
        assertTrue(xml.contains("<DigestValue>" + digest + "</DigestValue>"), xml);

        NamedItemCollection signatures = new NamedItemCollection();
        List<String> warnings = new ArrayList<>();
        SignatureValidator.validateAll(document, signatures, info -> warnings.add(info.getDescription()));
        assertEquals(1, signatures.size());
        Signature read = signatures.get(0);
        assertTrue(read.isValid());
        assertEquals(SIGNED, read.getDate());
        assertArrayEquals(certificate.getEncoded(), read.getCredentials().getKeyStore().getEncoded());
        String tampered = "Digital signature is invalid, document content was tampered.";
        assertFalse(warnings.contains(tampered));

        document.getRoot().getStream("WordDocument").setLength(3);
        NamedItemCollection again = new NamedItemCollection();
        SignatureValidator.validateAll(document, again, info -> warnings.add(info.getDescription()));
        assertFalse(again.get(0).isValid());
        assertTrue(warnings.contains(tampered));

        // The stream's new digest written into the signature: the references match again, the signature value does not.
        OleStorage storage = document.getRoot().getStorage("_xmlsignatures");
        String name = (String) ((Map.Entry) storage.iterator().next()).getKey();
        String redigested = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOf(WORD_DOCUMENT, 3)));
        storage.addStream(name, new ByteBuffer2(xml.replace(digest, redigested).getBytes(StandardCharsets.UTF_8)));
        NamedItemCollection forged = new NamedItemCollection();
        SignatureValidator.validateAll(document, forged, null);
        assertFalse(forged.get(0).isValid());
        for (Object reference : forged.get(0).getReferences()) {
            assertTrue(((SignatureReference) reference).isProcessed());
        }
    }
}
