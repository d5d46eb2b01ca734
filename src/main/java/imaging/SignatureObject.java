package imaging;

/**
 * An id and value pair whose equality and hash code depend only on the id.
 */
public class SignatureObject {

	private String id;

	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof SignatureObject))
			return false;
		if (obj == this)
			return true;
		// Both ids must be non-null, because equals and hashCode dereference them.
		return ((SignatureObject) obj).getId().equals(getId());
	}

	@Override
	public int hashCode() {
		return 32 + getId().hashCode();
	}
}
