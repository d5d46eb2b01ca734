/*
 * Builds an XML signature inside a document's root element with the javax.xml.crypto DOM API. The
 * Document constructor creates the reference and object lists and takes the root element. After
 * setSigningKey, and optionally setCredentials, sign2 makes one reference per entry in the
 * reference list, signs with RSA-SHA1 over Canonical XML 1.0, and adds the certificate's key value
 * and X.509 data when credentials are set. It then moves the children of the Signature element in
 * front of the root's first child. The static block initialises the Apache XML security library
 * when the class loads.
 */
package imaging;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlSigner {

	/**
	 * The private key, used to sign document content
	 */
	private PrivateKey signingKey;

	/**
	 * The signer credentials, whose certificate goes into the key info
	 */
	private Credentials credentials;

	private ReferenceList references;
	/**
	 * The root element of the Xml document to sign
	 */
	private Element documentElement;

	/**
	 * The signature object list
	 */
	private ObjectList objects;

	private Element signatureElement;

	/**
	 * Throws only when no signing key is set; any other failure is printed, and sign2 returns with
	 * signatureElement unchanged.
	 */
	public void sign2() {
		if (signingKey == null) {
			throw new IllegalStateException("SigningKey cannot be null");
		}

		try {
			KeyInfoFactory domKisf = KeyInfoFactory.getInstance("DOM");
			XMLSignatureFactory domSigFact = null;
			domSigFact = XMLSignatureFactory.getInstance("DOM");

			DOMSignContext domCtx = new DOMSignContext(signingKey,
					documentElement);

			// Same-document URIs are resolved by a DocumentUriDereferencer built on the root
			// element.
			domCtx.setURIDereferencer(new DocumentUriDereferencer(
					documentElement));

			List<javax.xml.crypto.dsig.Reference> refs = new ArrayList<javax.xml.crypto.dsig.Reference>();

			for (final imaging.Reference ref : getReferences().getReferences()) {

				// Each reference gets its own Canonical XML transform and a SHA-1 digest method.
				final Transform tf = domSigFact.newTransform(
						"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
						(TransformParameterSpec) null);

				DigestMethod digestMethod = domSigFact.newDigestMethod(
						"http://www.w3.org/2000/09/xmldsig#sha1", null);

				// The reference URI is formatted into the "#{0}" template to make a fragment
				// reference, and the reference is typed as an XML signature Object.
				javax.xml.crypto.dsig.Reference refChecker = domSigFact.newReference(StringUtils2
						.format("#{0}", new Object[] { ref.getUri() }), digestMethod, Arrays
						.asList(tf), "http://www.w3.org/2000/09/xmldsig#Object",
						null);

				refs.add(refChecker);
			}

			SignedInfo si = domSigFact.newSignedInfo(
					domSigFact.newCanonicalizationMethod(
							"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
							(C14NMethodParameterSpec) null), domSigFact
							.newSignatureMethod(
									"http://www.w3.org/2000/09/xmldsig#rsa-sha1",
									null), refs);
			// Without credentials the signature carries no KeyInfo.
			KeyInfo kif = null;
			if (credentials != null) {
				X509Certificate certificate = CertificateWrapper
						.decodeCertificate(credentials.getCertificate());
				KeyInfoFactory kisfac = domSigFact.getKeyInfoFactory();
				List<X509Certificate> certs = new ArrayList<X509Certificate>();
				certs.add(certificate);
				List<XMLStructure> x509Content = new ArrayList<XMLStructure>();
				// KeyInfo lists the public key value first, then X.509 data holding the single
				// certificate.
				x509Content.add(domKisf.newKeyValue(certificate.getPublicKey()));
				x509Content.add(kisfac.newX509Data(certs));
				kif = kisfac.newKeyInfo(x509Content);
			}

			// The Signature element gets the Id "idPackageSignature".
			XMLSignature signature = domSigFact.newXMLSignature(si, kif, null,
					"idPackageSignature", null);

			// DOMSignContext appends the new Signature element as the root's last child, and
			// rearrangeSignature depends on that.
			signature.sign(domCtx);

			rearrangeSignature(documentElement);

			// signatureElement is set to the root element, not to a separate Signature node.
			signatureElement = documentElement;

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	static {
		// Runs once when the class loads, before any signing.
		org.apache.xml.security.Init.init();
	}

	/**
	 * Moves the children of the last child in front of the first child and
	 * removes the emptied last child.
	 */
	private static void rearrangeSignature(Element signature) {

		// Every child of the last child is cast to Element. Copies are inserted in order before
		// the original first child, so root [A, Signature[SignedInfo, SignatureValue, KeyInfo]]
		// becomes [SignedInfo, SignatureValue, KeyInfo, A]. The copies go into the root rather
		// than into the node being iterated, so its live child list does not change during the
		// loop.
		Node firstChild = signature.getFirstChild();

		Node parentNode = firstChild.getParentNode();

		Node keyInfo = signature.getLastChild();

		NodeList items = keyInfo.getChildNodes();

		for (int i = 0; i < items.getLength(); i++) {

			Element item = (Element) items.item(i);

			Node cloneItem = item.cloneNode(true);

			parentNode.insertBefore(cloneItem, firstChild);
		}

		parentNode.removeChild(keyInfo);

	}

	public void setSigningKey(PrivateKey signingKey) {
		this.signingKey = signingKey;
	}

	public void addObject(SignatureObject object) {
		// The object list exists only when the Document constructor was used.
		objects.getObjects().add(object);
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	public ReferenceList getReferences() {
		return references;
	}
	
	
	public Element getSignatureElement() {
		return signatureElement;
	}
	
	/**
	 * Leaves the reference list, the object list and the root element null.
	 */
	public XmlSigner() {
	}
	
	public XmlSigner (Document document){
		references = new ReferenceList();
		objects = new ObjectList();
		documentElement = document.getDocumentElement();
	}

}
