/*
 * Lets log4j create SanitizedLogger instances for loggers requested through getSanitizedLogger.
 */
package com.amazon.log;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class SanitizedLoggerFactory implements LoggerFactory {

  @Override
  public Logger makeNewLoggerInstance(String name) {
    return new SanitizedLogger(name);
  }

}
