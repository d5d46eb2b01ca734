package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteCodec;
import imaging.XmlTextWriter;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

/**
 * Builds the xml signature that a binary document keeps in its _xmlsignatures storage: a SignedInfo
 * with a digest of each referenced stream, signed (RSA-SHA1 over its canonical form) with the
 * signer's private key, then the signature value, the signer's certificate and the signing time, in
 * the form SignatureReader2 reads back.
 */
class OfficeSignatureBuilder {

    private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

    ByteBuffer2 buildSignature(ReferenceCollection references, Signature options) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        XmlTextWriter writer = new XmlTextWriter(buffer, false);
        writer.writeStartElement("SignedInfo");
        writer.writeAttribute("xmlns", DSIG);
        writer.writeStartElement("CanonicalizationMethod");
        writer.writeAttribute("Algorithm", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        writer.writeEndElement();
        writer.writeStartElement("SignatureMethod");
        writer.writeAttribute("Algorithm", DSIG + "rsa-sha1");
        writer.writeEndElement();
        // Each reference writes its own Reference element with its digest, and this order is the
        // order that gets signed.
        for (Object reference : references) {
            ((SignatureReference) reference).writeTo(writer);
        }
        writer.writeEndElement();
        writer.flush();
        // Decoded to a string so the part before SignedInfo can be cut off.
        String signedInfo = ByteCodec.getUtf8().decode(buffer.toArray());
        // The writer may open with an xml declaration; SignedInfo is embedded in the Signature below.
        signedInfo = signedInfo.substring(signedInfo.indexOf("<SignedInfo"));

        // The same canonical form that SignatureReader2 verifies against is what gets signed.
        byte[] canonical = new C14nTransform().applyTransform(new ByteBuffer2(ByteCodec.getUtf8().encode(signedInfo))).toArray();
        // SHA1withRSA has to match the rsa-sha1 SignatureMethod in SignedInfo, or the signature
        // fails to verify.
        java.security.Signature rsa = java.security.Signature.getInstance("SHA1withRSA");
        rsa.initSign(options.getCredentials().getPrivateKey());
        rsa.update(canonical);
        Base64.Encoder base64 = Base64.getEncoder();

        // The time is written in UTC with a literal Z: 14:30 local time at UTC+2 is written as
        // 12:30:00Z.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Without a date in the options, the signing time is now.
        Date date = options.getDate() != null ? options.getDate() : new Date();
        StringBuilder xml = new StringBuilder();
        // idPackageSignature is the Id that the SignatureTime property targets below.
        xml.append("<Signature xmlns=\"").append(DSIG).append("\" Id=\"idPackageSignature\">");
        // Inside Signature, SignedInfo takes the xml-signature namespace from it, as Office writes it; SignatureReader2
        // declares it again on SignedInfo before canonicalizing, so a declaration of its own would be doubled.
        xml.append(signedInfo.replaceFirst(" xmlns=\"" + DSIG + "\"", ""));
        // The value covers only the canonical SignedInfo, not the KeyInfo or Object written after
        // it.
        xml.append("<SignatureValue>").append(base64.encodeToString(rsa.sign())).append("</SignatureValue>");
        // The certificate goes in as its encoded bytes in Base64.
        xml.append("<KeyInfo><X509Data><X509Certificate>").append(base64.encodeToString(options.getX509Certificate().getEncoded())).append("</X509Certificate></X509Data></KeyInfo>");
        xml.append("<Object><SignatureProperties><SignatureProperty Id=\"idSignatureTime\" Target=\"#idPackageSignature\">");
        xml.append("<mdssi:SignatureTime xmlns:mdssi=\"http://schemas.openxmlformats.org/package/2006/digital-signature\"><mdssi:Format>YYYY-MM-DDThh:mm:ssTZD</mdssi:Format><mdssi:Value>");
        xml.append(format.format(date)).append("</mdssi:Value></mdssi:SignatureTime></SignatureProperty></SignatureProperties></Object></Signature>");
        // The whole signature is returned as UTF-8 bytes.
        return new ByteBuffer2(ByteCodec.getUtf8().encode(xml.toString()));
    }
}
