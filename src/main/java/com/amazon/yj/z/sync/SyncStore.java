package com.amazon.yj.z.sync;

import com.amazon.adapter.context.AdapterContext;
import com.amazon.svg.dom.SvgDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The documents saved in one adapter session, in the order they were saved.
 */
public class SyncStore {
    private final String documentId;
    private final List<SvgDocument> documents = new ArrayList<>();

    public SyncStore(AdapterContext context) {
        // The id is read once, when the store is made.
        this.documentId = context.getDocumentId();
    }

    /**
     * Synchronized with getDocuments, so saves from several threads are never lost or seen half
     * done.
     */
    public synchronized void add(SvgDocument document) {
        documents.add(document);
    }

    public String getDocumentId() {
        return documentId;
    }

    public synchronized List<SvgDocument> getDocuments() {
        // A copy, so callers can iterate while other threads keep saving.
        return Collections.unmodifiableList(new ArrayList<>(documents));
    }
}
