package imaging;

import java.io.ByteArrayOutputStream;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * readFully drains a ByteSink into a byte array. collectNodes walks a DOM subtree depth-first and
 * adds its nodes to a set, skipping one excluded node with everything beneath it, and adding
 * comments only when asked.
 */
public final class XmlNodeUtil {

	public static byte[] readFully(ByteSink srcStream) throws Exception {
		if (srcStream == null)
			throw new IllegalArgumentException("srcStream");

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int nRead;
		byte[] data = new byte[4096];
		// Reads in chunks of 4096 bytes until read returns 0 or less.
		while ((nRead = srcStream.read(data, 0, data.length)) > 0)
			buffer.write(data, 0, nRead);
		return buffer.toByteArray();
	}

	/**
	 * A document node adds only its descendants. An element adds itself, then its attributes, then
	 * its children. A comment is added only when bIncludeComments is set. A doctype, and the
	 * excluded node with its subtree, are skipped. Any other node is added without descending.
	 */
	public static void collectNodes(Node startNode, Set<Node> s, Node exclude, boolean bIncludeComments) {
		if (startNode == exclude)
			return;

		switch (startNode.getNodeType()) {
		case Node.DOCUMENT_TYPE_NODE:
			return;
		case Node.DOCUMENT_NODE:
			break;
		case Node.ELEMENT_NODE:
			s.add(startNode);

			Element elRoot = (Element) startNode;
			if (elRoot.hasAttributes()) {
				NamedNodeMap attrs = elRoot.getAttributes();
				for (int i = 0; i < attrs.getLength(); ++i)
					s.add(attrs.item(i));
			}
			break;
		case Node.COMMENT_NODE:
			if (bIncludeComments)
				s.add(startNode);
			return;
		default:
			s.add(startNode);
			return;
		}

		Node startNodeFirst = startNode.getFirstChild();
		while (startNodeFirst != null) {
			// From a run of adjacent text children only the first is added and the rest are
			// stepped over. For the children text, text, element, the set gets the first text node
			// and the element's subtree.
			if (startNodeFirst.getNodeType() == Node.TEXT_NODE) {
				s.add(startNodeFirst);

				// skip sibling text nodes
				while (null != startNodeFirst
						&& startNodeFirst.getNodeType() == Node.TEXT_NODE)
					startNodeFirst = startNodeFirst.getNextSibling();
				// The text run reached the end of the children, so there is nothing left to visit.
				if (startNodeFirst == null)
					return;
			}

			collectNodes(startNodeFirst, s, exclude, bIncludeComments);
			startNodeFirst = startNodeFirst.getNextSibling();
		}
	}


}
