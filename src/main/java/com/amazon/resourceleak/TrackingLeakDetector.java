/*
 * Detects tracked objects that are garbage collected before their tracker is closed, and logs and
 * counts them. The track method samples calls by rate and wraps each sampled object in a weak
 * reference registered with this detector's queue, keeping that reference in a concurrent set.
 * Calling close removes it from the set. A daemon reporter thread per detector waits on the queue,
 * and any collected reference still in the set counts as a leak. A Bloom filter, rebuilt hourly,
 * limits logging to one line per distinct type and creation stack. A periodic metrics callback
 * drains the shared leak counter.
 */
package com.amazon.resourceleak;

import com.amazon.common.metrics.Metrics;
import com.amazon.coral.metrics.periodic.PeriodicEmitter;
import com.google.common.hash.BloomFilter;
import com.google.common.hash.Funnel;
import com.google.common.hash.PrimitiveSink;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("Deprecations")
final class TrackingLeakDetector<T> extends ResourceLeakDetector<T> {
    private static final Logger logger = LogManager.getLogger(TrackingLeakDetector.class);
    private static final long reportIntervalNanos = TimeUnit.HOURS.toNanos(1);

    static {
        // Each emission adds the leaks counted since the previous emission, because
        // reportLeakMetrics resets the counter to zero.
        PeriodicEmitter.register(TrackingLeakDetector::reportLeakMetrics);
    }

    private static final AtomicInteger leakCounter = new AtomicInteger(0);
    /**
     * Daemon threads do not keep the JVM alive, and the name format numbers them
     * resource-leak-detector-0, -1 and so on.
     */
    private static final ThreadFactory threadFactory = new ThreadFactoryBuilder()
            .setNameFormat("resource-leak-detector-%d")
            .setDaemon(true)
            .setUncaughtExceptionHandler((t, e) -> {
                try {
                    // Rethrowing lets the catch clauses sort the uncaught throwable into JVM-level
                    // errors and all other failures.
                    throw e;
                } catch (VirtualMachineError | ThreadDeath | LinkageError vme) {
                    logger.fatal("Uncaught VM error in Coral thread {}. This is probably not a Coral bug.", t.getName(), e);
                } catch (Throwable th) {
                    logger.fatal("Uncaught exception in Coral thread {}. Please report this bug to the Coral team at https://wiki.example/bin/view/Coral/Support/", t.getName(), e);
                }
            })
            .build();
    /**
     * Default rate of 10 samples per second, which the following static block can override from a
     * system property.
     */
    private static double samplingRate = 10.0;

    /**
     * Collected sampled objects arrive here. Only this detector's reporter thread reads the queue.
     */
    private final ReferenceQueue<T> referenceQueue = new ReferenceQueue<>();
    /**
     * Holds each outstanding reference strongly so it stays reachable long enough to be enqueued;
     * membership is what distinguishes a leak from a closed tracker.
     */
    private final Set<TrackingLeakDetector<T>.TrackedReference> trackedRefs =
            ConcurrentHashMap.newKeySet();
    private BloomFilter<TrackedReference> bloomFilter;
    /**
     * When nanoTime is non-negative, this initial value makes the first processNextLeak call pass
     * the interval check and build the Bloom filter.
     */
    private long lastResetNanos = -reportIntervalNanos;

    static {
        // This block must stay after the samplingRate field, because it reads that field's default
        // value.
        final String samplingRateProperty = "com.amazon.coral.leakDetection.samplingRate";
        final String samplingRateDefaultValue = Double.toString(samplingRate);
        final String samplingRateString = System.getProperty(samplingRateProperty, samplingRateDefaultValue);
        double parsedValue;
        try {
            parsedValue = Double.parseDouble(samplingRateString);
        } catch (NumberFormatException e) {
            // Maintain the default value, but log a warning.
            parsedValue = -samplingRate;
        }

        // A negative or unparsable value, for example "abc" turned into -10.0, only logs a
        // warning, and the default of 10.0 stays in effect.
        if(parsedValue < 0.0) {
            logger.warn("Invalid value for {}: {}.  Must be a valid non-negative floating-point number.",
                    samplingRateProperty,
                    samplingRateString);
        } else {
            samplingRate = parsedValue;
        }
    }

    private final String resourceType;

    private final LeakTracker<T> noopTracker = (o) -> { /* Don't care */ };

    private final SamplingGate sampler;
    private final Consumer<LeakRecord<?>> leakListener;

    private static void reportLeakMetrics(Metrics m) {
        m.addCount("LeaksDetected", leakCounter.getAndSet(0), javax.measure.unit.Unit.ONE);
    }

    private static void logLeak(LeakRecord<?> record) {
        logger.log(resolveLogLevel(), "Leaked resource of type {} detected. This will only log once for each unique stack trace. Stack trace to the leaked resource's creation:\n{}", record.getTrackedType(), record.getCreationStack());
    }

    /**
     * Each detector gets its own sampler, so the rate applies per tracked resource type and not
     * globally.
     */
    private TrackingLeakDetector(String resourceType, double samplingRate, Consumer<LeakRecord<?>> leakListener) {
        this.resourceType = resourceType;
        this.sampler = new SamplingGate(samplingRate);
        this.leakListener = leakListener;
    }

    private BloomFilter<TrackedReference> createBloomFilter() {
        // Sized for 100,000 entries at a 0.1% false-positive rate. A false positive suppresses the
        // log line for a new leak but not its count.
        return BloomFilter.create(ReferenceFunnel.INSTANCE, 100_000, 0.001);
    }

    public static <T> TrackingLeakDetector<T> newTracker(Class<? extends T> clazz) {
        TrackingLeakDetector<T> instance = new TrackingLeakDetector<T>(clazz.getName(), samplingRate, TrackingLeakDetector::logLeak);
        startReporter(instance, samplingRate);
        return instance;
    }

    private static void startReporter(TrackingLeakDetector<?> leakDetector, double samplingRate) {
        // At rate zero no reporter thread starts, and SamplingGate rejects every call, so nothing
        // is ever enqueued.
        if (samplingRate > 0.0D) {
            threadFactory.newThread(() -> {
                while (true) {
                    try {
                        leakDetector.processNextLeak();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        // Interruption is the only way out of the loop. Runtime exceptions are
                        // logged and processing continues.
                        break;
                    } catch (RuntimeException e) {
                        logger.warn("Unexpected exception while reporting leaks", e);
                    }
                }
            })
            .start();
        }
    }

    @Override
    public LeakTracker<T> track(T referent) {
        Objects.requireNonNull(referent, "resource");
        // With the default rate of 10, RateSampler admits at most about one call per 100 ms. Every
        // other call gets a tracker that does nothing.
        if (!sampler.shouldSample()) {
            return noopTracker;
        }
        TrackedReference reference = new TrackedReference(resourceType,
                referent,
                referenceQueue);

        trackedRefs.add(reference);
        // The reference doubles as the caller's LeakTracker, since LeakRecord extends LeakTracker.
        return reference;
    }

    private void processNextLeak() throws InterruptedException {
        // Blocks until the collector enqueues a reference, so this thread sleeps while nothing is
        // collected.
        TrackingLeakDetector<T>.TrackedReference reference = (TrackingLeakDetector<T>.TrackedReference) referenceQueue.remove();
        reference.clear();
        final long startNanos = System.nanoTime();
        if (startNanos - lastResetNanos >= reportIntervalNanos) {
            lastResetNanos = startNanos;
            bloomFilter = createBloomFilter();
        }
        // A reference still in the set was collected without close being called. A successful
        // close has already removed it.
        if (trackedRefs.remove(reference)) {
            // LEAK!!!
            leakCounter.incrementAndGet();
            // Checking before putting means the first occurrence of a type and stack in each
            // interval is reported, and repeats are only counted.
            if (!bloomFilter.mightContain(reference)) {
                leakListener.accept(reference);
            }
        }
        // Runs for closed references too, so they also fill the filter.
        bloomFilter.put(reference);
    }

    interface LeakRecord<T> extends LeakTracker<T> {
        String getCreationStack();

        String getTrackedType();
    }

    private boolean untrack(TrackingLeakDetector<T>.TrackedReference tracker) {
        return trackedRefs.remove(tracker);
    }

    private static final class SamplingGate {
        private final BooleanSupplier sampler;

        SamplingGate(double samplingRate) {
            // Exact zero disables sampling. Positive values go to RateSampler with an interval of
            // 1e9/rate nanoseconds.
            if(samplingRate == 0.0D) {
                sampler = () -> false;
            } else {
                sampler = new RateSampler(samplingRate);
            }
        }

        boolean shouldSample() {
            return sampler.getAsBoolean();
        }
    }

    /**
     * The level is resolved on each logged leak, so a changed system property applies to the next
     * message.
     */
    private static Level resolveLogLevel() {
        final String levelProperty = "com.amazon.coral.leakDetection.logLevel";
        final String trace = "TRACE";
        final String defaultValue = Level.WARN.toString();
        final String levelString = System.getProperty(levelProperty, defaultValue);

        // Special case for "TRACE" to map to "DEBUG"
        if (trace.equals(levelString)) {
            return Level.DEBUG;
        }

        // Everything else we assume maps directly to a Log4J2 log level name.
        try {
            // An unknown level name falls back to WARN.
            return Level.valueOf(levelString);
        } catch (RuntimeException e) {
            logger.warn("Invalid value for {}: {}.  Must be a Log4J2 level.", levelProperty, levelString);
            return Level.WARN;
        }
    }

    private enum ReferenceFunnel implements Funnel<LeakRecord<?>> {
        INSTANCE;

        @Override
        public void funnel(LeakRecord<?> from, PrimitiveSink into) {
            // Only type and creation stack are hashed, so distinct leaked objects created at the
            // same place look identical to the filter.
            into.putUnencodedChars(from.getTrackedType())
                .putUnencodedChars(from.getCreationStack());
        }
    }

    /**
     * TrackedReference does not override equals or hashCode, so the tracked set relies on
     * reference identity.
     */
    private final class TrackedReference extends WeakReference<T> implements LeakRecord<T> {
        private final String trackedType;
        private final String creationStack;
        // Precomputed identity hash code so that we do not retain a strong
        // reference to the tracked object.
        private final int identityHash;

        TrackedReference(String trackedType, T referent, ReferenceQueue<? super T> referenceQueue) {
            super(referent, referenceQueue);
            // Storing only the identity hash lets close compare objects without keeping the
            // referent strongly reachable.
            identityHash = System.identityHashCode(referent);
            this.trackedType = trackedType;
            this.creationStack = captureStack();
        }

        private String captureStack() {
            final StackTraceElement[] stack = new Throwable().fillInStackTrace().getStackTrace();
            final StringBuilder sb = new StringBuilder(2048);
            boolean inInternals = false;

            // Skip the frames of the leak detector itself.
            for (int i = 4; i < stack.length; i++) {
                final StackTraceElement next = stack[i];
                final String className = next.getClassName();
                final String methodName = next.getMethodName();
                // Reflection and proxy frames count as internal frames.
                if (className.startsWith("sun.reflect")
                        || "java.lang.reflect.Method".equals(className)
                           && "invoke".equals(methodName)
                        || "java.lang.reflect.Constructor".equals(className)
                           && "newInstance".equals(methodName)
                        || className.startsWith("com.sun.proxy.$Proxy")) {
                    inInternals = true;
                } else {
                    // If we have trudged through some internal stack traces
                    // and now we are out of them, it's time to note that in
                    // the summarized stack.
                    if (inInternals) {
                        inInternals = false;
                        final String placeholderLine = "\t<skipped internal methods>\n";
                        sb.append(placeholderLine);
                    }
                    sb.append('\t').append(next.toString()).append("\n");
                }
            }
            return sb.toString();
        }

        public String getCreationStack() {
            return creationStack;
        }

        public String getTrackedType() {
            return trackedType;
        }

        @Override
        public void close(T body) {
            try {
                // Clearing after a successful untrack drops the referent, so the collector has
                // nothing to enqueue and the reporter never sees this reference.
                if (untrack(this)) {
                    clear();
                }
            } finally {
                // In the expected case, we have the same tracked instance.  If
                // this is not that case, there is a big problem with the code,
                // and we need them to know that.
                if (System.identityHashCode(body) != identityHash) {
                    logger.warn("Tracker was closed with referent that was not equal to the original tracked referent. This will cause resource leak detection to fail, and indicates a serious problem in the consuming code.", new Throwable().fillInStackTrace());
                }
            }
        }
    }
}
