/*
 * Namespace scope over a caller-supplied NameTable. Construction interns the reserved xml and
 * xmlns prefixes, the empty prefix and both reserved URIs. Declarations are interned after null
 * checks, and prefix lookup goes straight to the table.
 */
package imaging;

public class NamespaceContext {
    private NameTable nameTable;

    public NamespaceContext(NameTable nameTable) {
        if (nameTable == null) throw new IllegalArgumentException("nameTable");

        this.nameTable = nameTable;

        nameTable.intern("xmlns");
        nameTable.intern("xml");
        nameTable.intern("");
        nameTable.intern(XmlNamespaces.XMLNS_URI);
        nameTable.intern(XmlNamespaces.XML_URI);
    }

    public void declare(String prefix, String uri) {
        declareInternal(prefix, uri, false);
    }

    /**
     * Pass isInterned as true only when both strings already came from this table's intern, since
     * interning is then skipped.
     */
    void declareInternal(String prefix, String uri, boolean isInterned) {
        if (prefix == null) {
            throw new IllegalArgumentException("prefix Value cannot be null.");
        } else if (uri == null) {
            throw new IllegalArgumentException("uri Value cannot be null.");
        } else {
            if (!isInterned) {
                prefix = this.nameTable.intern(prefix);
                uri = this.nameTable.intern(uri);
            }
        }
        if ("xml".equals(prefix) && XmlNamespaces.XML_URI.equals(uri)) {
            return;
        }
    }

    public String lookupPrefix(String prefix, boolean required) {
        return this.nameTable.lookup(prefix);
    }
}
