package com.amazon.resourceleak;

/**
 * A tracking instance returned by {@link ResourceLeakDetector#track(Object)}.
 * Clients should call {@link LeakTracker#close(Object)} once they have
 * properly released the tracked resource.
 */
public interface LeakTracker<T> {
    /**
     * Signals that the resource has been properly handled and is not leaked.
     *
     * @param resource the instance passed to
     * {@link ResourceLeakDetector#track(Object)}
     */
    void close(T resource);
}
