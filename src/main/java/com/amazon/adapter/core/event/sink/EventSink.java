package com.amazon.adapter.core.event.sink;

/**
 * Receives the events that an adapter publishes, each under a topic.
 */
public interface EventSink {

    /**
     * The interface does not fix the payload type for a topic.
     */
    void emit(String topic, Object payload);
}
