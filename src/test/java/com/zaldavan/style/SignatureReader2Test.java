package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.ByteBuffer2;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

/** An ODF document-signatures file: RSA-SHA256 signatures over an element of the signature itself. */
class SignatureReader2Test {

    private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

    /** A signature whose one reference is the Object with Id "o", holding the text objectText. */
    private static String odfSignatures(String signatureMethod, String objectText, String signedObjectText) throws Exception {
        // A fresh 2048-bit RSA key per call, so each built file carries its own self-signed
        // certificate.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Odf Signer");
        // Issuer and subject are the same name. The validity runs from a minute ago to an hour
        // ahead, so the certificate is current while the test runs.
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000),
                name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        Base64.Encoder base64 = Base64.getEncoder();

        // Canonical XML (c14n 1.0) of the referenced element: the inherited default namespace declared, no empty-element tags.
        String canonicalObject = "<Object xmlns=\"" + DSIG + "\" Id=\"o\">" + signedObjectText + "</Object>";
        // The digest covers signedObjectText, not objectText. Passing two different texts gives a
        // Reference whose DigestValue no longer matches the Object written into the file.
        String digest = base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(canonicalObject.getBytes(StandardCharsets.UTF_8)));
        // Every element is written with an end tag. The bytes signed here and the SignedInfo
        // placed in the file must be identical apart from the namespace declaration.
        String signedInfoBody = "<CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"></CanonicalizationMethod>"
                + "<SignatureMethod Algorithm=\"" + signatureMethod + "\"></SignatureMethod>"
                + "<Reference URI=\"#o\"><DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"></DigestMethod>"
                + "<DigestValue>" + digest + "</DigestValue></Reference>";
        java.security.Signature rsa = java.security.Signature.getInstance("SHA256withRSA");
        rsa.initSign(keys.getPrivate());
        // The signed form of SignedInfo declares the xmldsig namespace itself. In the file it
        // inherits it from Signature, so the reader has to add the declaration before verifying.
        rsa.update(("<SignedInfo xmlns=\"" + DSIG + "\">" + signedInfoBody + "</SignedInfo>").getBytes(StandardCharsets.UTF_8));

        // The dc:date value is 1700000000000 ms after the epoch, the Date the first test expects.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<document-signatures xmlns=\"urn:oasis:names:tc:opendocument:xmlns:digitalsignature:1.0\">"
                + "<Signature xmlns=\"" + DSIG + "\" Id=\"s\"><SignedInfo>" + signedInfoBody + "</SignedInfo>"
                + "<SignatureValue>" + base64.encodeToString(rsa.sign()) + "</SignatureValue>"
                + "<KeyInfo><X509Data><X509Certificate>" + base64.encodeToString(certificate.getEncoded()) + "</X509Certificate></X509Data></KeyInfo>"
                + "<Object Id=\"o\">" + objectText + "</Object>"
                + "<Object><SignatureProperties><SignatureProperty Id=\"p\" Target=\"#s\">"
                + "<dc:date xmlns:dc=\"http://purl.org/dc/elements/1.1/\">2023-11-14T22:13:20Z</dc:date>"
                + "</SignatureProperty></SignatureProperties></Object></Signature></document-signatures>";
    }

    private static NamedItemCollection read(String xml) throws Exception {
        NamedItemCollection signatures = new NamedItemCollection();
        SignatureReader2.readSignatures(new ByteBuffer2(xml.getBytes(StandardCharsets.UTF_8)), null, signatures, null);
        return signatures;
    }

    @Test
    void odfSignatureOverItsOwnObjectIsCheckedWithSha256() throws Exception {
        NamedItemCollection signatures = read(odfSignatures("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", "signed", "signed"));
        assertEquals(1, signatures.size());
        assertTrue(signatures.get(0).isValid());
        // The date comes from the SignatureProperty that targets the signature's Id "s".
        assertEquals(new Date(1700000000000L), signatures.get(0).getDate());

        // The object no longer matches its digest.
        assertFalse(read(odfSignatures("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", "changed", "signed")).get(0).isValid());
    }

    @Test
    void unknownSignatureMethodIsRefused() {
        String md5 = "http://www.w3.org/2001/04/xmldsig-more#rsa-md5";
        // The message quotes the SignatureMethod Algorithm URI exactly as written in the file.
        assertEquals("Unsupported AlgorithmId value '" + md5 + "'.",
                assertThrows(IllegalStateException.class, () -> read(odfSignatures(md5, "signed", "signed"))).getMessage());
    }

    @Test
    void referencedElementDeclaringTheSignatureNamespaceItselfIsChecked() throws Exception {
        // xmlns on the Object itself: its canonical form is the same, and no second xmlns may be added.
        String xml = odfSignatures("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", "signed", "signed")
                .replace("<Object Id=\"o\">", "<Object xmlns=\"" + DSIG + "\" Id=\"o\">");
        assertTrue(read(xml).get(0).isValid());
    }
}
