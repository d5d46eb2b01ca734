package imaging;

import java.util.ArrayList;
import java.util.List;

/**
 * An identified, ordered list of references. addReference appends to it, and getReferences returns
 * the live list that XmlSigner iterates to build its signature references.
 */
public class ReferenceList {
	private List<Reference> references;
	private String id;

	public void setId(String id) {
		this.id = id;
	}

	public void addReference(Reference reference) {
		references.add(reference);
	}

	public List<Reference> getReferences() {
		return references;
	}

	public ReferenceList() {
		references = new ArrayList<Reference>();
	}

}
