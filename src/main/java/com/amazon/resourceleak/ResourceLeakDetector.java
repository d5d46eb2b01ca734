package com.amazon.resourceleak;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;

/**
 * Tracks resources and reports those that are garbage collected without
 * {@link LeakTracker#close(Object)} having been called on them.
 */
public abstract class ResourceLeakDetector<T> {    
    private static final AtomicBoolean warnedOnce = new AtomicBoolean(false);
    
    private static final ResourceLeakDetector<?> noopDetector = new ResourceLeakDetector<Object>() {
        @Override
        public LeakTracker<Object> track(Object resource) { 
            return (o) -> {} ; 
        }
    };
   
    /**
     * Track the object with this instance.
     *
     * @param resource the resource instance on which to track actions
     * @returns an instance of {@link LeakTracker} that should be closed by
     * the caller when the resource has been safely disposed of.
     */
    public abstract LeakTracker<T> track(T resource);

    /**
     * Get a new ResourceLeakDetector for tracking your resources. Falls back to
     * a no-op detector if the tracking implementation cannot be loaded.
     *
     * @param clazz
     *            a class tells which type of resource is tracked.
     * @return a new ResourceLeakDetector for tracking your resources.
     */
    public static <T> ResourceLeakDetector<T> create(Class<? extends T> clazz) {
        // After the first load failure every later call returns the no-op detector without trying
        // the load again.
        if (warnedOnce.get()) {
            return (ResourceLeakDetector<T>) noopDetector;
        }
        
        try {
            return TrackingLeakDetector.newTracker(clazz);
        }
        catch (NoClassDefFoundError noClazzDef) {
            // compareAndSet makes sure that only one of several racing callers logs the warning.
            if (warnedOnce.compareAndSet(false, true)) {
                LogManager.getLogger(ResourceLeakDetector.class)
                .warn("Could not load ResourceLeakDetector to track leaks in Coral."
                            + "  Please ensure CoralCommons is on your classpath.", noClazzDef);
            }
            return (ResourceLeakDetector<T>) noopDetector;
        }
    }
}
