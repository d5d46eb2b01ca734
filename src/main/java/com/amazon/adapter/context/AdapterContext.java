package com.amazon.adapter.context;

/**
 * The context of one adapter session, named by the id of the document it works on.
 */
public class AdapterContext {
    private final String documentId;

    public AdapterContext(String documentId) {
        // Held as given, with no check for null or empty ids.
        this.documentId = documentId;
    }

    public String getDocumentId() {
        return documentId;
    }
}
