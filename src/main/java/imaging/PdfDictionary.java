package imaging;

public abstract class PdfDictionary {

    private Document3 doc;
    private String resourceName;
    private int objectNumber;

    /**
     * The object number comes from the document counter, so numbers follow creation order. The
     * constructor calls the overridable getResourceType before subclass fields are set, so
     * overrides must not read instance fields.
     */
    protected PdfDictionary(Document3 doc) {
        this.doc = doc;
        objectNumber = doc.nextCounter();
        if (hasResourceName()) {
            resourceName = generateResourceName();
        }
    }

    Document3 getDoc() {
        return doc;
    }

    int getObjectNumber() {
        return objectNumber;
    }

    String getReference() {
        return StringUtils2.format("{0} 0 R", new Object[] { objectNumber });
    }

    boolean hasResourceName() {
        return getResourceType() != 0;
    }

    String getResourceName() {
        return resourceName;
    }

    int getResourceType() {
        return 0;
    }

    public abstract void write(PdfSerializer out) throws Exception;

    /**
     * The name is the type abbreviation plus the count already in that map plus one; with two
     * fonts registered the next gets "F3". Each resource must therefore be registered before the
     * next of its type is created.
     */
    protected String generateResourceName() {
        if (!hasResourceName()) {
            throw new IllegalStateException("Tried to generate a resource name not being a resource.");
        }
        if (resourceName != null) {
            return resourceName;
        }
        return StringUtils2.format("{0}{1}", new Object[] { PdfResources2.getTypeAbbrev(getResourceType()), doc.getFontFactory().countResources(getResourceType()) + 1 });
    }

    /**
     * The per-object key uses the object number and generation 0.
     */
    protected EncryptionKey createStructInfo() {
        return doc.getWriter().hasEncryption() ? doc.getInfo().computeObjectKey(getObjectNumber(), 0) : null;
    }

}
