/*
 * Reads XML digital signatures from a byte stream and checks them. The input is either a single
 * Signature element or a document-signatures container with several of them. Each Signature is
 * parsed into a Signature object and added to the handler. The RSA signature over the
 * canonicalized SignedInfo is checked first, then each reference's digest, and a warning is raised
 * when the result is invalid. Element and algorithm names are matched through the signatureNames
 * index, whose positions are the case labels of every switch in this class.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteBuffer2;
import imaging.ByteEncoder;
import imaging.ByteSink;
import imaging.CertificateStore;
import imaging.CertificateUtil;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.Conversions;
import imaging.CultureData;
import imaging.DateTimeValue;
import imaging.Intent;
import imaging.StringUtils2;
import imaging.XmlStreamReader;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;

class SignatureReader2
{
	private ChangeListener warnings;
	
	/**
	 * Exact timestamp patterns tried by parseDate with invariant culture data; a value must match
	 * one of them to parse.
	 */
	private static String[] dateFormats = new String[] { "yyyy-MM-ddTHH:mm:ss,FF", "yyyy-MM-ddTHH:mm:ssZ", "yyyy-MM-ddTHH:mm:sszzz", "yyyy-MM-ddTHH:mm:ss.fzzz", "yyyy-MM-ddTHH:mm:ss.fffzzz" };
	
	private SignatureReader2(ChangeListener warnings)
	{
		this.warnings = warnings;
	}
	
	/**
	 * Without a key, each signature is checked against the X509Certificate embedded in it.
	 */
	static void readSignatures(ByteSink input, Resolver resolver, NamedItemCollection handler, ChangeListener warnings) throws Exception 
	{
		new SignatureReader2(warnings).readSignatureElements(input, null, resolver, handler);
	}

	/**
	 * A certificate given here replaces any certificate embedded in the signatures during
	 * verification.
	 */
	static void readSignaturesWithKey(ByteSink input, CertificateStore signingCert, Resolver resolver, NamedItemCollection handler, ChangeListener warnings) throws Exception 
	{
		new SignatureReader2(warnings).readSignatureElements(input, signingCert, resolver, handler);
	}
	
	private void readSignatureElements(ByteSink input, CertificateStore signingCert, Resolver resolver, NamedItemCollection handler) throws Exception 
	{
		// A null stream means there are no signatures, so the handler is left untouched.
		if (input == null)
			return;
		
		XmlStreamReader reader = new XmlStreamReader(input);
		
		if ("Signature".equals(reader.getName()))
		{
			// A Signature root means the whole stream is one signature and is parsed directly.
			handler.add(parseSignature(input, signingCert, resolver));
		}
		else
		{
			// Reading or skipping a child leaves the reader on its end tag; seekElement moves on to the next one.
			while (reader.seekElement("document-signatures"))
			{
				switch (signatureNames.indexOf(reader.getName()))
				{
					case 0: // Signature
						{
							// Each child signature is read out as text and re-encoded to UTF-8, so
							// parseSignature and its helpers see it as a separate stream.
							String xml = reader.readElementText();
							handler.add(parseSignature(new ByteBuffer2(ByteCodec.getUtf8().encode(xml)), signingCert, resolver));
						}

						break;
					default:
						reader.skipElement();
						break;
				}
			}
		}
	}

	private Signature parseSignature(ByteSink input, CertificateStore signingCert, Resolver resolver) throws Exception 
	{
		Signature signature = new Signature(2, resolver);
		byte[] signatureCert = null;
		byte[] signatureValue = null;
		// SignedInfo is captured as raw text before the main scan because its exact content is
		// what the signature value covers.
		String signedInfo = readSignedInfo(input);
		String signatureAlgorithm = "";
		
		XmlStreamReader reader = new XmlStreamReader(input);

		// A single pass over the descendants collects the algorithm, references, certificate,
		// value, line images and properties.
		while (reader.seekElement("Signature"))
		{
			switch (signatureNames.indexOf(reader.getName()))
			{
				case 1: // SignatureMethod
					signatureAlgorithm = reader.getAttributeValue("Algorithm", "");
					break;
				case 2: // Reference
					signature.getReferences().addReference(new SignatureReference(reader));
					break;
				case 3: // X509Certificate
					signatureCert = Conversions.toBytes(reader.getText());
					break;
				case 4: // SignatureValue
					signatureValue = Conversions.toBytes(reader.getText());
					break;
				case 5: // Object
					{
						String xadesId = reader.getAttributeValue("Id", "");
						// Only these two Object ids are read, as the valid and invalid
						// signature-line images; other Object elements are ignored.
						if ("idValidSigLnImg".equals(xadesId))
							signature.setValidImage(Conversions.toBytes(reader.getText()));
						else if ("idInvalidSigLnImg".equals(xadesId))
							signature.setInvalidImage(Conversions.toBytes(reader.getText()));
					}
					break;
				case 6: // SignatureProperty
					readSignatureProperties(reader, signature);
					break;
			}
		}
		
		// Without SignedInfo nothing is verified, and the signature keeps its default validity.
		if (Checks.hasText(signedInfo))
		{
			CertificateStore cer = signingCert == null ? CertificateUtil.parseCertificate(signatureCert) : signingCert;
			signature.setKeyStore(cer);

			boolean isValid = verifySignatureValue(signedInfo, signatureAlgorithm, cer, signatureValue);
			
			for (SignatureReference reference : (Iterable<SignatureReference>) signature.getReferences())
				isValid &= reference.isExternal() ? verifyDocumentReference(reference, resolver) : verifyExternalReference(reference, input);

			signature.setValid(isValid);

			// The warning is raised only for signatures that reached verification and failed.
			if (!signature.isValid())
				addWarning(16777216, 0, "Digital signature is invalid, document content was tampered.");
		}
		
		return signature;
	}
	
	private static String readSignedInfo(ByteSink input) throws Exception 
	{
		XmlStreamReader reader = new XmlStreamReader(input);
		// Only the first element reached inside Signature is checked; if it is not SignedInfo, the
		// result is null and verification is skipped.
		reader.seekElement("Signature");				
		return "SignedInfo".equals(reader.getName()) ? reader.readElementText() : null;	
	}
		
	private static boolean verifySignatureValue(String signedInfo, String signatureMethod, CertificateStore certificate, byte[] signatureValue) throws Exception
	{
		// The public key is taken from the certificate, and the RSA signer verifies the canonical
		// bytes with the digest named by the SignatureMethod algorithm.
		byte[] signedInfoBytes = canonicalizeSignedInfo(signedInfo);
		RSAKeyParameters publicKey = CertificateUtil.toSubjectPublicKey(certificate);
		RSADigestSigner rsa = new RSADigestSigner(createDigest(signatureMethod));
		rsa.init(false, new RSAKeyParameters(false, publicKey.getModulus(), publicKey.getExponent()));
		rsa.update(signedInfoBytes, 0, signedInfoBytes.length);
		return rsa.verifySignature(signatureValue);
	}
	
	private static boolean verifyDigest(byte[] value, String algotithm, byte[] expectedDigest)
	{
		Digest digest = createDigest(algotithm);
		byte[] actualDigest = new byte[digest.getDigestSize()];
		digest.update(value, 0, value.length);
		digest.doFinal(actualDigest, 0);
		// The length check comes before the byte comparison, so a digest of the wrong size fails
		// without reading past either array.
		return expectedDigest.length == actualDigest.length && Intent.bytesEqual(expectedDigest, actualDigest, expectedDigest.length);
	}
			
	private static boolean verifyDocumentReference(SignatureReference reference, Resolver resolver) throws Exception
	{
		// The resolved content is run through the reference's transforms before it is hashed, so
		// the digest covers the transformed bytes.
		byte[] transformedValue = reference.getTransforms().applyTransforms(resolver.resolve(reference)).toArray();
		reference.setProcessed(verifyDigest(transformedValue, reference.getDigestMethod(), Conversions.toBytes(reference.getDigestValue())));
		return reference.isProcessed();
	}
	
	private static boolean verifyExternalReference(SignatureReference reference, ByteSink input) throws Exception 
	{
		// A reference whose element cannot be found, or whose element has no text, is marked
		// unprocessed and fails.
		String referencedXml = findElementById(input, reference.getUri());
		reference.setProcessed(!Checks.hasText(referencedXml) ? false : verifyDigest(canonicalizeSignedInfo(referencedXml), reference.getDigestMethod(), Conversions.toBytes(reference.getDigestValue())));
		return reference.isProcessed();
	}
		
	private static byte[] canonicalizeSignedInfo(String xml) throws Exception 
	{
		// The xmldsig namespace is added before canonicalization so that a fragment cut from its
		// parent still canonicalizes with its namespace.
		xml = addNamespace(xml, "http://www.w3.org/2000/09/xmldsig#");
		ByteBuffer2 buffer = new ByteBuffer2(ByteCodec.getUtf8().encode(xml));
		return new C14nTransform().applyTransform(buffer).toArray();
	}
	
	private static Digest createDigest(String digestMethod)
	{
		// The RSA and plain forms of each algorithm map to the same digest. Any URI other than
		// these four throws IllegalStateException, which ends parsing of the signature.
		switch (signatureNames.indexOf(digestMethod))
		{
			case 7: // rsa-sha256
			case 8: // sha256
				return new SHA256Digest();
			case 9: // rsa-sha1
			case 10: // sha1
				return new SHA1Digest();
			default:
				throw new IllegalStateException(StringUtils2.format("Unsupported AlgorithmId value '{0}'.", new Object[] { digestMethod }));
		}
	}		
	
	private static String findElementById(ByteSink input, String uri) throws Exception 
	{
		// The first character of the URI is dropped before matching Ids, so "#obj1" is matched
		// against "obj1".
		String id = uri.substring(1);
		XmlStreamReader reader = new XmlStreamReader(input);		
		String elementName = reader.getName();
				
		// Descendants of the root element are scanned in order, and the first element with a
		// non-empty matching Id wins.
		while (reader.seekElement(elementName))
		{
			String xadesId = reader.getAttributeValue("Id", "");
			if (Checks.hasText(xadesId) && StringUtils2.equals(xadesId, id))
				return reader.readElementText();
		}
		
		return null;
	}
	
	private static String addNamespace(String xml, String xmlSignatureNs) 
	{
		XmlStreamReader reader = new XmlStreamReader(xml, null);
		String prefix = reader.getNamespaceUri();
		
		// If the root already declares the xmldsig namespace as its default namespace, the XML is
		// returned unchanged.
		while (reader.hasAttributes(false))
		{
			if ("xmlns".equals(reader.getAttributeName()) && StringUtils2.equals(reader.getValue(), xmlSignatureNs))
				return xml;
		}
		
		// String.replace changes every occurrence of the opening text, not just the root tag, and
		// inserts the xmlns declaration after each one.
		return xml.replace(StringUtils2.format("<{0}", new Object[] { prefix }), StringUtils2.format("<{0} xmlns=\"{1}\" ", new Object[] { prefix, xmlSignatureNs }));
	}
				
	private void readSignatureProperties(XmlStreamReader reader, Signature signature) 
	{	
		while (reader.seekElement("SignatureProperty"))
		{
			switch (signatureNames.indexOf(reader.getName()))
			{	
				case 11: // SignatureTime
					readSignatureTime(reader, signature);
					break;
				case 12: // SignatureInfoV1
					readSignatureInfo(reader, signature);
					break;
				case 13: // date
					signature.setTimestamp(parseDate(reader.getText()));					
					break;					
				default:
					// Unknown property elements are reported and then skipped, so the scan moves
					// on to the next property.
					reportUnsupported(reader);
					break;		
			}
		}
	}
	
	private void readSignatureTime(XmlStreamReader reader, Signature signature) 
	{
		while (reader.seekElement("SignatureTime"))
		{
			switch (signatureNames.indexOf(reader.getName()))
			{
				case 14: // Value
					signature.setTimestamp(parseDate(reader.getText()));
					break;
				default:
					reportUnsupported(reader);
					break;
			}
		}
	}
	
	private static void readSignatureInfo(XmlStreamReader reader, Signature signature) 
	{
		while (reader.seekElement("SignatureInfoV1"))
		{
			switch (signatureNames.indexOf(reader.getName()))
			{	
				case 15: // SignatureComments
					signature.setName(reader.getText());
					break;
				case 16: // SetupID
					String comments = reader.getText();
					// An empty SetupID gives ByteEncoder.EMPTY instead of an encoder built from
					// empty text.
					signature.setEncoder(Checks.hasText(comments) ? new ByteEncoder(comments) : ByteEncoder.EMPTY);
					break;
				case 17: // SignatureText
					signature.setSignatureText(reader.getText());
					break;
				case 18: // SignatureType
					// Only the exact text "2" marks a signature line; any other value clears the
					// flag.
					signature.setSignatureLine("2".equals(reader.getText()));
					break;
				case 19: // SignatureImage
					String image = reader.getText();
					signature.setSignatureImage(Checks.hasText(image) ? Conversions.toBytes(image) : null);
					break;							
				default:
					// Unrecognized children inside SignatureInfoV1 are skipped silently, without
					// the warning used for other unknown properties.
					reader.skipElement();
					break;
			}
		}
	}
	
	private static DateTimeValue parseDate(String node)
	{
		return DateTimeValue.parseExact(node, dateFormats, CultureData.getInvariantFormatInfo(), 16);
	}
	
	private void addWarning(int size, int name, String message)
	{
		// Warnings are optional; with no listener they are dropped.
		if (warnings != null)
			warnings.onChange(new WarningInfo(size, name, message));
	}
	
	private void reportUnsupported(XmlStreamReader reader) 
	{
		addWarning(251658240, 0, StringUtils2.format("Import of element '{0}' is not supported by Aspose.Words.", new Object[] { reader.getName() }));
		reader.skipElement();
	}

	/**
	 * Positions in this index are the case numbers used by the switches, so inserting or
	 * reordering an entry shifts every match after it.
	 */
	private static final AttributeIndex signatureNames = new AttributeIndex("Signature",
	"SignatureMethod",
	"Reference",
	"X509Certificate",
	"SignatureValue",
	"Object",
	"SignatureProperty",
	"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",
	"http://www.w3.org/2001/04/xmlenc#sha256",	
	"http://www.w3.org/2000/09/xmldsig#rsa-sha1",
	"http://www.w3.org/2000/09/xmldsig#sha1",
	"SignatureTime",
	"SignatureInfoV1",
	"date",
	"Value",
	"SignatureComments",
	"SetupID",
	"SignatureText",
	"SignatureType",
	"SignatureImage");
}
