package com.amazon.log;

import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * just a simple wrapper around Log4J
 *
 */
@Deprecated
public class LogConfigurator {

  private LogConfigurator() {
  }

  /*
   * direct log to the given file, overwriting it
   * this method is deprecated, please use
   *         {@link #createLogger(String, String)} 
   */
  @Deprecated
  public static Logger createFileLogger(String filename) {
    return configureLogger(filename, LogConfigurator.class.getName(), false);
  }

  /*
   * direct log to the given file
   * @param append
   * this method is deprecated, please use
   *         {@link #createLogger(String, String)} 
   */
  @Deprecated
  public static Logger createFileLogger(String filename, boolean append) {
    return configureLogger(filename, LogConfigurator.class.getName(), append);
  }

  public static Logger createLogger(String filename, String name) {
    return configureLogger(filename, name, true);
  }

  /*
   * Logs to the given file, or to stderr when no file name is given.
   */
  private static Logger configureLogger(String filename, String name,
      boolean append) {
    PatternLayout layout = new PatternLayout(
        "%d{yyyy-MM-dd HH:mm:ss}, %p, %L, %F, %m%n");
    Logger logger = SanitizedLogger.getSanitizedLogger(name);
    try {
      // Clears earlier appenders so repeated calls for the same name do not duplicate output.
      logger.removeAllAppenders();
      WriterAppender appender = null;
      // Null or empty file name selects stderr.
      if (filename == null || filename.equals("")) {
        appender = new ConsoleAppender(layout, ConsoleAppender.SYSTEM_ERR);
      } else {
        appender = new FileAppender(layout, filename, append);
      }
      logger.addAppender(appender);
    } catch (IOException e) {
      System.err.println("appender error " + filename);
      e.printStackTrace();
    }
    // ALL enables every level, including trace.
    logger.setLevel(Level.ALL);
    return logger;
  }

  /*
   * direct log to an hourly rolling file
   * @deprecated use {@link #createDailyRollingLogger(String, String)} instead.
   */
  @Deprecated
  public static Logger createDailyRollingLogger(String filename) {
    return createDailyRollingLogger(filename, LogConfigurator.class.getName());
  }

  public static Logger createDailyRollingLogger(String filename, String name) {
    PatternLayout layout = new PatternLayout(
        "%d{yyyy-MM-dd HH:mm:ss}, %p, %L, %F, %m%n");
    Logger logger = SanitizedLogger.getSanitizedLogger(name);
    try {
      // Unlike configureLogger, existing appenders are kept, so each call adds one more appender
      // and output is duplicated.
      logger.addAppender(new DailyRollingFileAppender(layout, filename,
          "'.'yyyy-MM-dd-HH"));
    } catch (IOException e) {
      System.err.println("appender error " + filename);
      e.printStackTrace();
    }
    logger.setLevel(Level.ALL);
    return logger;
  }
}
