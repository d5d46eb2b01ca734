package com.amazon.yj.document.sync.publish;

import com.amazon.adapter.core.event.sink.EventSink;
import com.amazon.yj.z.sync.SyncStore;

/**
 * Publishes the saved documents of a sync store to an event sink, under the topic
 * "sync/" followed by the store's document id.
 */
public final class SyncPublisher {

    private SyncPublisher() {
    }

    public static void publish(SyncStore store, EventSink sink) {
        // getDocuments gives a copy, so saves after this call do not change the emitted list.
        sink.emit("sync/" + store.getDocumentId(), store.getDocuments());
    }
}
