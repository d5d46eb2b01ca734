package com.amazon.resourceleak;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Leaks are only reported through the once-a-minute PeriodicEmitter or a WARN log line, neither of
 * which a test can observe within seconds, so this covers the sampling gate in front of tracking.
 */
class ResourceLeakDetectorTest {

    @Test
    void rateSamplerSamplesOncePerInterval() throws InterruptedException {
        RateSampler tenPerSecond = new RateSampler(10.0);
        assertTrue(tenPerSecond.getAsBoolean(), "first call samples");
        assertFalse(tenPerSecond.getAsBoolean(), "same 100 ms interval does not sample again");

        RateSampler fast = new RateSampler(1000.0);
        assertTrue(fast.getAsBoolean());
        Thread.sleep(5);
        assertTrue(fast.getAsBoolean(), "a new 1 ms interval has passed");

        RateSampler negative = new RateSampler(-1.0);
        assertTrue(negative.getAsBoolean());
        assertTrue(negative.getAsBoolean(), "a negative rate samples every call");
    }

    @Test
    void detectorTracksOnlySampledResources() {
        ResourceLeakDetector<Object> detector = ResourceLeakDetector.create(Object.class);
        assertInstanceOf(TrackingLeakDetector.class, detector);

        Object first = new Object();
        LeakTracker<Object> sampled = detector.track(first);
        LeakTracker<Object> unsampled = detector.track(new Object());
        LeakTracker<Object> alsoUnsampled = detector.track(new Object());

        // Within one sampling interval only the first resource gets its own tracker; the rest
        // share the do-nothing tracker.
        assertNotSame(sampled, unsampled);
        assertSame(unsampled, alsoUnsampled);
        sampled.close(first);
        sampled.close(first);

        assertThrows(NullPointerException.class, () -> detector.track(null));
    }
}
