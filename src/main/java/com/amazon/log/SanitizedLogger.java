package com.amazon.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A log4j Logger that replaces line breaks in logged messages with spaces.
 * Only the logging methods info, debug, warn, error, fatal and trace are
 * overridden; a throwable given to warn or error is reduced to its message.
 */
public class SanitizedLogger extends Logger {
    /**
     * Not read by any method of this class.
     */
    static String LOOKUP_KEY = "com.example.logging.getLogger.getLogger";
    private static SanitizedLoggerFactory FACTORY = new SanitizedLoggerFactory();
    private static final String FQCN = SanitizedLogger.class.getName();

    /**
     * @param name
     *            The logger name.
     */
    public SanitizedLogger(final String name) {
        super(name);
    }

    /**
     * Same as above except with class object instead.
     *
     * @param clazz
     *            Class to base name on
     */
    public SanitizedLogger(final Class<LogConfigurator> clazz) {
        super(clazz.getName());
    }

    /**
     * Gets or creates a sanitizing logger of the given name.
     */
    public static Logger getSanitizedLogger(final String name) {
        // Loggers are cached by name in log4j, so a name first created as a plain Logger stays
        // plain; the factory is used only on first creation.
        return Logger.getLogger(name, FACTORY);
    }

    /**
     * Both \n and \r become spaces, so "a\r\nb" yields "a  b" with two spaces; a null message
     * throws NullPointerException.
     */
    private static String sanitize(final Object message) {
        return message.toString().replaceAll("[\n\r]", " ");
    }

    @Override
    public void info(final Object message) {
        super.log(FQCN, Level.INFO, sanitize(message), null);
    }

    @Override
    public void debug(final Object message) {
        super.log(FQCN, Level.DEBUG, sanitize(message), null);
    }

    @Override
    public void warn(final Object message) {
        super.log(FQCN, Level.WARN, sanitize(message), null);
    }

    @Override
    public void warn(final Object message, final Throwable throwable) {
        // A null throwable falls back to the single-argument form.
        if (null == throwable) {
            this.warn(message);
        } else {
            // Only the throwable's message is logged, not its stack trace, and the combined text
            // is then sanitized by warn(Object).
            this.warn(message + ": " + throwable.getMessage());
        }
    }

    @Override
    public void error(final Object message) {
        super.log(FQCN, Level.ERROR, sanitize(message), null);
    }

    @Override
    public void error(final Object message, final Throwable throwable) {
        if (null == throwable) {
            this.error(message);
        } else {
            // Same reduction as warn: the stack trace is dropped and the combined text is
            // sanitized.
            this.error(message + ": " + throwable.getMessage());
        }
    }

    @Override
    public void fatal(final Object message) {
        super.log(FQCN, Level.FATAL, sanitize(message), null);
    }

    @Override
    public void trace(final Object message) {
        super.log(FQCN, Level.TRACE, sanitize(message), null);
    }

}
