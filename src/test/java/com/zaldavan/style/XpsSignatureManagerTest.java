package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.CertificateWrapper;
import imaging.DateTimeValue;
import imaging.Part;
import imaging.SignerCredentials;
import imaging.ZipPackage;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The package signature of an XPS or OOXML file (Open Packaging Conventions, part 2, clause 13). */
class XpsSignatureManagerTest {

    private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
    private static final String RELS = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/";
    private static final String PAGE_TYPE = "application/vnd.ms-package.xps-fixedpage+xml";
    private static final byte[] PAGE = "<FixedPage Width=\"816\" Height=\"1056\"/>".getBytes(StandardCharsets.UTF_8);

    private static X509Certificate certificate;
    private static KeyPair keys;

    private static Signature signer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Package Signer");
        certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000),
                name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        SignerCredentials credentials = SignerCredentials.create();
        credentials.setCertificateChain(CertificateWrapper.fromCertificate(certificate));
        credentials.setPrivateKey(keys.getPrivate());
        return new Signature(credentials, "", DateTimeValue.fromDate(new Date(1700000000000L)));
    }

    private static ZipPackage xpsPackage() throws Exception {
        ZipPackage packageFile = new ZipPackage();
        Part page = packageFile.addPart(null, "/Documents/1/Pages/1.fpage", PAGE_TYPE, "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation");
        page.getStream().write(PAGE, 0, PAGE.length);
        return packageFile;
    }

    @Test
    void signatureCoversTheDigestOfEachContentPart() throws Exception {
        ZipPackage packageFile = xpsPackage();
        new XpsSignatureManager(packageFile).sign(signer());

        Part origin = packageFile.findPart(null, RELS + "origin");
        assertEquals("/package/services/digital-signature/origin.psdsor", origin.getName());
        Part signaturePart = packageFile.findPart(origin, RELS + "signature");
        assertEquals("/package/services/digital-signature/xml-signature/1.psdsxs", signaturePart.getName());
        assertArrayEquals(certificate.getEncoded(), packageFile.findPart(signaturePart, RELS + "certificate").getOutputStream().toArray());

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document xml = factory.newDocumentBuilder().parse(new ByteArrayInputStream(signaturePart.getOutputStream().toArray()));
        // The manifest names the one content part (not the relationships nor the content types) with its SHA-1 digest.
        NodeList references = ((Element) xml.getElementsByTagNameNS(DSIG, "Manifest").item(0)).getElementsByTagNameNS(DSIG, "Reference");
        assertEquals(1, references.getLength());
        Element reference = (Element) references.item(0);
        assertEquals("/Documents/1/Pages/1.fpage?ContentType=" + PAGE_TYPE, reference.getAttribute("URI"));
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(PAGE)),
                reference.getElementsByTagNameNS(DSIG, "DigestValue").item(0).getTextContent());

        // The signature over the package object verifies with the signer's public key.
        Element signature = xml.getDocumentElement();
        for (int i = 0; i < signature.getElementsByTagNameNS(DSIG, "Object").getLength(); i++) {
            Element object = (Element) signature.getElementsByTagNameNS(DSIG, "Object").item(i);
            if (object.hasAttribute("Id")) {
                object.setIdAttribute("Id", true);
            }
        }
        DOMValidateContext context = new DOMValidateContext(keys.getPublic(), signature);
        // RSA-SHA1, which the package signature uses, is refused by the JDK's secure validation policy.
        context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
        assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context));
    }
}
