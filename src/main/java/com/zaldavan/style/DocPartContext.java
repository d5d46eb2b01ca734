package com.zaldavan.style;

/**
 * What a reader of one document part needs: the owner document, the XML reader, the package's
 * parts and binaries, and the shapes and fonts registered while reading.
 */
interface DocPartContext {
    boolean isFinished();

    void setFinished(boolean dirty);

    Document2 getRoot();

    XmlReader getReader();

    /**
     * Gives the part that objectId names.
     */
    IndexedName resolvePart(String objectId) throws Exception;

    byte[] loadPart(String fileName) throws Exception;

    String resolveRelation(String id);

    boolean hasRelation(String id);

    void addDeferredNode(Container element);

    /**
     * findNode gives the node registered under the same id.
     */
    void registerNode(String id, Container element);

    Container findNode(String id);

    void flushOutput() throws Exception;

    void readContainer(Container element) throws Exception;

    /**
     * findFrame gives the properties registered under the same key.
     */
    void registerFrame(String key, AttributeReader properties);

    AttributeReader findFrame(String key);
}
