package imaging;

import org.w3c.dom.NodeList;

/**
 * Holds a URI and a DOM node list for one signed reference; only the URI can be read back.
 */
public class Reference {
	private NodeList nodes;
	private String uri;

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setNodes(NodeList nodes) {
		this.nodes = nodes;
	}

	public String getUri() {
		return uri;
	}

}
