package com.zaldavan.style;

import imaging.CertificateCredential;
import imaging.Credentials;
import imaging.Part;
import imaging.Reference;
import imaging.XmlSigner;
import imaging.ZipPackage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Signs an XPS package the package way: a manifest of the SHA-1 digests of the parts and the
 * signing time is signed into an xml-signature part, which the origin part (related from the
 * package root) points to; the signer's certificate goes into the signature's KeyInfo and, for XPS,
 * into a part of its own as well. The signing comment is a SignatureInfoV1 property. Relationship
 * parts and the content types are left out of the manifest, as they are written again.
 */
class XpsSignatureManager {

    private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
    private static final String MDSSI = "http://schemas.openxmlformats.org/package/2006/digital-signature";
    private static final String RELS = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/";
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
    private static final String TYPES = "application/vnd.openxmlformats-package.digital-signature-";
    private static final String DIGSIG = "http://schemas.microsoft.com/office/2006/digsig";

    private ZipPackage packageFile;

    XpsSignatureManager(ZipPackage packageFile) {
        this.packageFile = packageFile;
    }

    void sign(Signature signature) throws Exception {
        ArrayList parts = new ArrayList();
        for (Iterator it = packageFile.getParts().iterator(); it.hasNext();) {
            Part part = (Part) it.next();
            // Relationship parts, the content types part and earlier signature parts (content type
            // starting with TYPES) are left out. Parts without a content type are left out too,
            // since each reference URI carries one.
            if (!"rels".equals(part.getExtension()) && !"/[Content_Types].xml".equals(part.getName()) && part.getContentType() != null && !part.getContentType().startsWith(TYPES)) {
                parts.add(part);
            }
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().newDocument();
        Element root = element(document, document, DSIG, "Signature");
        // The signature-time property points back to this Id through its Target, #SignatureId.
        root.setAttribute("Id", "SignatureId");
        Element object = element(document, root, DSIG, "Object");
        // The package-object reference given to the signer names this Id, so the two strings must
        // stay equal.
        object.setAttribute("Id", "idPackageObject");
        Element manifest = element(document, object, DSIG, "Manifest");
        for (Object item : parts) {
            Part part = (Part) item;
            Element reference = element(document, manifest, DSIG, "Reference");
            // The part is named with its content type appended as a query.
            reference.setAttribute("URI", part.getName() + "?ContentType=" + part.getContentType());
            element(document, reference, DSIG, "DigestMethod").setAttribute("Algorithm", DSIG + "sha1");
            // The digest covers the part's bytes as they are now. A part changed after this point
            // no longer matches its manifest entry.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(part.getOutputStream().toArray());
            element(document, reference, DSIG, "DigestValue").setTextContent(Base64.getEncoder().encodeToString(digest));
        }
        Element properties = element(document, object, DSIG, "SignatureProperties");
        Element property = element(document, properties, DSIG, "SignatureProperty");
        property.setAttribute("Id", "idSignatureTime");
        property.setAttribute("Target", "#SignatureId");
        Element time = element(document, property, MDSSI, "mdssi:SignatureTime");
        // Declared as an attribute too: the canonical form that the object's digest is taken over has only the
        // declarations the DOM holds, and the written part carries this one.
        time.setAttributeNS(XMLNS, "xmlns:mdssi", MDSSI);
        element(document, time, MDSSI, "mdssi:Format").setTextContent("YYYY-MM-DDThh:mm:ssTZD");
        // Formatted in UTC with a literal Z, so the value fits the stated format whatever the
        // default time zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A signature without a date is stamped with the time of signing.
        Date date = signature.getDate() != null ? signature.getDate() : new Date();
        element(document, time, MDSSI, "mdssi:Value").setTextContent(format.format(date));
        // The signing comment, where Office keeps it (SignatureReader2 reads it back from there).
        Element details = element(document, properties, DSIG, "SignatureProperty");
        details.setAttribute("Id", "idOfficeV1Details");
        details.setAttribute("Target", "#SignatureId");
        Element info = element(document, details, DIGSIG, "SignatureInfoV1");
        info.setAttributeNS(XMLNS, "xmlns", DIGSIG);
        element(document, info, DIGSIG, "SignatureComments").setTextContent(signature.getName());

        XmlSigner signer = new XmlSigner(document);
        Reference packageObject = new Reference();
        packageObject.setUri("idPackageObject");
        // Only the package object is referenced. Its manifest carries the part digests, so they
        // are signed through it.
        signer.getReferences().addReference(packageObject);
        signer.setSigningKey(signature.getCredentials().getPrivateKey());
        // The signer's certificate goes into the signature's KeyInfo, where SignatureReader2 reads it.
        byte[] certificate = signature.getX509Certificate().getEncoded();
        Credentials credentials = new Credentials();
        credentials.addCredential(new CertificateCredential(certificate));
        signer.setCredentials(credentials);
        signer.sign2();
        // Nothing has been added to the package yet, so a failed signing leaves the package
        // unchanged.
        if (signer.getSignatureElement() == null) {
            throw new IllegalStateException("The package could not be signed.");
        }

        // A package has one origin part, which later signatures reuse; only the first signature
        // creates it.
        Part origin = packageFile.findPart(null, RELS + "origin");
        if (origin == null) {
            origin = packageFile.addPart(null, originName(), TYPES + "origin", RELS + "origin");
        }
        // The first free number names the new part, so earlier signatures stay in place. With
        // 1.psdsxs present, this one becomes 2.psdsxs.
        int index = 1;
        while (packageFile.getPart(signatureName(index)) != null) {
            index++;
        }
        Part signaturePart = packageFile.addPart(origin, signatureName(index), TYPES + "xmlsignature+xml", RELS + "signature");
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        // The document is serialised after signing, so the part holds the document as the signer
        // left it.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
        signaturePart.getStream().write(xml.toByteArray(), 0, xml.size());

        if (certificateName(index) != null) {
            // The certificate part is related from the signature part and shares its number.
            Part certificatePart = packageFile.addPart(signaturePart, certificateName(index), TYPES + "certificate", RELS + "certificate");
            certificatePart.getStream().write(certificate, 0, certificate.length);
        }
        // The relationship parts and the content types are written again from the package, now
        // with the signature parts.
        packageFile.stripMetadataParts();
    }

    /** The name of the origin part, which the package root relates to. */
    String originName() {
        return "/package/services/digital-signature/origin.psdsor";
    }

    /** The name of the index-th xml-signature part. */
    String signatureName(int index) {
        return "/package/services/digital-signature/xml-signature/" + index + ".psdsxs";
    }

    /** The name of the certificate part of the index-th signature, or null when it has none. */
    String certificateName(int index) {
        return "/package/services/digital-signature/certificate/" + index + ".cer";
    }

    /**
     * Creates a namespaced element and appends it as the last child of parent. A prefixed name
     * such as mdssi:Value keeps its prefix.
     */
    private static Element element(Document document, org.w3c.dom.Node parent, String namespace, String name) {
        Element element = document.createElementNS(namespace, name);
        parent.appendChild(element);
        return element;
    }
}
