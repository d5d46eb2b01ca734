package com.amazon.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

class SanitizedLoggerTest {

    private static StringWriter capture(final Logger logger) {
        final StringWriter out = new StringWriter();
        logger.addAppender(new WriterAppender(new PatternLayout("%m|"), out));
        logger.setLevel(Level.ALL);
        return out;
    }

    @Test
    void lineBreaksInMessagesBecomeSpaces() {
        final Logger logger = SanitizedLogger.getSanitizedLogger("sanitized.test.breaks");
        assertTrue(logger instanceof SanitizedLogger);
        final StringWriter out = capture(logger);
        logger.info("a\r\nb");
        logger.error("forged\nline", new IllegalStateException("x\ny"));
        logger.warn("plain", null);
        assertEquals("a  b|forged line: x y|plain|", out.toString());
    }
}
