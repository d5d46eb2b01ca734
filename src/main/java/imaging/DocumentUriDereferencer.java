package imaging;

import javax.xml.crypto.Data;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignatureFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Resolves the same-document references ("#id") of a signature: the element of the document whose
 * Id attribute has that value is marked as carrying an XML ID, and the reference is then resolved
 * by the platform's dereferencer.
 */
class DocumentUriDereferencer implements URIDereferencer {
	/**
	 * The element searched for "#id" references; only it and its descendants can be marked.
	 */
	private final Element documentElement;

	DocumentUriDereferencer(Element documentElement) {
		this.documentElement = documentElement;
	}

	@Override
	public Data dereference(URIReference reference, XMLCryptoContext context) throws URIReferenceException {
		String uri = reference.getURI();
		// Only same-document references get an ID marked. Null and other URIs go to the platform
		// dereferencer unchanged.
		if (uri != null && uri.startsWith("#")) {
			markId(documentElement, uri.substring(1));
		}
		// Resolution itself is left to the DOM factory's default dereferencer, which finds the
		// element by the ID marked above.
		return XMLSignatureFactory.getInstance("DOM").getURIDereferencer().dereference(reference, context);
	}

	/**
	 * Depth-first in document order. The first element whose Id matches is marked and the search
	 * stops, so a later duplicate is never marked.
	 */
	private static boolean markId(Element element, String id) {
		if (id.equals(element.getAttribute("Id"))) {
			element.setIdAttribute("Id", true);
			return true;
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && markId((Element) child, id)) {
				return true;
			}
		}
		return false;
	}
}
