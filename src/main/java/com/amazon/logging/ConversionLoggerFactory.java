package com.amazon.logging;

import org.apache.logging.log4j.LogManager;

/**
 * Hands out conversion loggers named after the class that asks for one.
 */
public final class ConversionLoggerFactory {
    /**
     * RETAIN_CLASS_REFERENCE is required, or getCallerClass throws UnsupportedOperationException.
     */
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private ConversionLoggerFactory() {
    }

    public static ConversionLogger getLogger() {
        // Each call makes a new wrapper around the caller's logger.
        return new ConversionLogger(LogManager.getLogger(WALKER.getCallerClass()));
    }
}
