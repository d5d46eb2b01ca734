package com.amazon.resourceleak;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * A sampler that attempts to provide a (relatively) greedy sampling
 * with respect to time.
 */
@Deprecated
public final class RateSampler implements BooleanSupplier {
    private final AtomicLong lastSampleNanos = new AtomicLong(-1);
    private final long intervalNanos;

    /**
     * Creates a new sampler with the given sampling rate in records sampled per
     * second.  For instance, a rate of 10.0 indicates attempts to sample about
     * 10 items per second.
     *
     * @param rate the target rate for sampling
     */
    @Deprecated
    public RateSampler(double rate) {
        // For example, a rate of 10.0 gives an interval of 100,000,000 ns, which is 0.1 s; a
        // negative rate gives a negative interval, so every call samples.
        intervalNanos = (long) (1e9 / rate);
    }

    /**
     * Returns true iff a new sampled interval is reached.
     *
     * @return true iff the interval has been reached
     */
    @Override
    public boolean getAsBoolean() {
        // Starting from -1 allows the first call to sample once a full interval has passed since
        // -1 in nanoTime terms.
        long lastNanos = lastSampleNanos.get();
        long currentNanos = System.nanoTime();
        // Interval not yet elapsed, no sampling.
        if (currentNanos - lastNanos < intervalNanos) {
            return false;
        }
        // When threads race, only the one whose compareAndSet succeeds samples that interval; the
        // others get false.
        return lastSampleNanos.compareAndSet(lastNanos, currentNanos);
    }
}
