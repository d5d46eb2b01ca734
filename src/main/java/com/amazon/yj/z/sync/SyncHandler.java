/*
 * Listens for sync callbacks, collecting each saved SVG document in a store built from the adapter
 * context and publishing that store to the event sink; property callbacks are dropped.
 */
package com.amazon.yj.z.sync;

import com.amazon.adapter.context.AdapterContext;
import com.amazon.adapter.core.event.sink.EventSink;
import com.amazon.diagnostics.MathSpeechException;
import com.amazon.svg.dom.SvgDocument;
import com.amazon.yj.api.sync.SyncListener;
import com.amazon.yj.document.sync.publish.SyncPublisher;

public class SyncHandler implements SyncListener {

    SyncStore store;
    private EventSink eventSink;

    public SyncHandler(AdapterContext context, EventSink eventSink) {
        store = new SyncStore(context);
        this.eventSink = eventSink;
    }

    @Override
    public void onProperty(String property, String value) throws MathSpeechException {
        // Single properties are ignored.
    }

    @Override
    public void onSave(SvgDocument doc) throws MathSpeechException {
        // Adding first means the publish just after already sees this document.
        store.add(doc);
        SyncPublisher.publish(store, eventSink);
    }
}
