// Stands in for the maker's periodic metrics emitter (com.amazon.coral.metrics.periodic): the
// registered reporters add their counts to one Metrics each minute, and the result is logged.
package com.amazon.coral.metrics.periodic;

import com.amazon.common.metrics.Metrics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;

public final class PeriodicEmitter {
    private static final List<Consumer<Metrics>> reporters = new CopyOnWriteArrayList<>();
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "periodic-metrics-emitter");
        thread.setDaemon(true);
        return thread;
    });

    static {
        scheduler.scheduleAtFixedRate(PeriodicEmitter::emit, 1, 1, TimeUnit.MINUTES);
    }

    private PeriodicEmitter() {
    }

    public static void register(Consumer<Metrics> reporter) {
        reporters.add(reporter);
    }

    private static void emit() {
        Metrics metrics = new Metrics();
        for (Consumer<Metrics> reporter : reporters) {
            reporter.accept(metrics);
        }
        LogManager.getLogger(PeriodicEmitter.class).info("Periodic metrics: {}", metrics);
    }
}
