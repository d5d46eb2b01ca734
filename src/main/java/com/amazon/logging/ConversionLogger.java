package com.amazon.logging;

import com.amazon.conversion.constants.ConversionConstants;
import com.amazon.conversion.constants.ErrorCode;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

/**
 * Logs messages under a code; the parts of a message are joined by spaces.
 */
public class ConversionLogger {
    private final Logger logger;

    /**
     * Package-private: instances come from ConversionLoggerFactory.
     */
    ConversionLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Logs at the level that the code carries.
     */
    public void log(ErrorCode code, String... message) {
        // Only this method uses the code's own level; info, warn and error ignore it.
        logger.log(toLevel(code.getLevel()), format(code, message));
    }

    public void info(ErrorCode code, String... message) {
        logger.info(format(code, message));
    }

    public void warn(ErrorCode code, String... message) {
        logger.warn(format(code, message));
    }

    public void error(ErrorCode code, String... message) {
        logger.error(format(code, message));
    }

    private static String format(ErrorCode code, String[] message) {
        // Example: a code named E with parts "a", "b" gives "E: a b". With no parts it gives "E: "
        // with a trailing space.
        return code.name() + ": " + String.join(" ", message);
    }

    private static Level toLevel(String level) {
        // Any other level string logs at DEBUG. A null level throws NullPointerException from the
        // switch.
        switch (level) {
            case ConversionConstants.ERROR_LEVEL:
                return Level.ERROR;
            case ConversionConstants.WARNING_LEVEL:
                return Level.WARN;
            case ConversionConstants.INFO_LEVEL:
                return Level.INFO;
            default:
                return Level.DEBUG;
        }
    }
}
