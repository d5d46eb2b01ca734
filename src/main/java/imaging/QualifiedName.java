package imaging;

/**
 * Namespace URI plus local part; nulls become empty strings, and the hash is fixed at construction
 * from both parts.
 */
public class QualifiedName
{
    public static final QualifiedName EMPTY = new QualifiedName("");
    private final String namespaceUri;
    private String localPart;
    private final int hash;

    // The single-argument form always leaves the local part empty.
    public QualifiedName(String namespaceName) {
        this.namespaceUri = namespaceName == null ? "" : namespaceName;
        this.localPart = this.localPart == null ? "" : this.localPart;
        // Hash is the XOR of both parts' hashes, so swapping the two strings gives the same hash.
        this.hash = this.namespaceUri.hashCode() ^ this.localPart.hashCode();
    }

    public QualifiedName(String namespaceName, String localName) {
        this.namespaceUri = namespaceName == null ? "" : namespaceName;
        this.localPart = localName == null ? "" : localName;
        this.hash = this.namespaceUri.hashCode() ^ this.localPart.hashCode();
    }

    public String getNamespace() {
        return this.namespaceUri;
    }

    /**
     * No name given: both the namespace URI and the local part are empty (a local part alone, as
     * in a schema without a target namespace, is a name).
     */
    public boolean isEmpty() {
        return (this.namespaceUri == null || this.namespaceUri.trim().length() == 0) && this.localPart.length() == 0;
    }

    public String getLocalPart() {
        return this.localPart;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof QualifiedName)) return false;
        QualifiedName other = (QualifiedName) obj;
        return this.namespaceUri.equals(other.namespaceUri) && this.localPart.equals(other.localPart);
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public String toString() {
        return this.getNamespace();
    }
}
