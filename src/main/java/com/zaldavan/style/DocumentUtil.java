package com.zaldavan.style;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Diagnostic log of the document transformers; messages are written only while logLevel is above 0.
 */
class DocumentUtil {
    private static final Logger logger = LogManager.getLogger(DocumentUtil.class);

    static int logLevel;

    static void log(String message) {
        if (logLevel > 0)
            logger.debug(message);
    }

    /** Control characters become visible escapes such as \r, \n, \t or \u0007. */
    static String escape(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                case '\t': sb.append("\\t"); break;
                case '\\': sb.append("\\\\"); break;
                default:
                    if (c < ' ')
                        sb.append(String.format("\\u%04x", (int) c));
                    else
                        sb.append(c);
            }
        }
        return sb.toString();
    }
}
