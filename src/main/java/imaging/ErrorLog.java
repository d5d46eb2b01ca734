package imaging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reports failures that are recovered from, so they are not lost.
 */
public final class ErrorLog {
    private static final Logger logger = LogManager.getLogger(ErrorLog.class);

    /**
     * No instances; the class only holds the static logger.
     */
    private ErrorLog() {
    }

    public static void logError(String message) {
        logger.error(message);
    }
}
