package com.amazon.reporting;

import com.amazon.conversion.constants.ConversionConstants;
import com.amazon.conversion.constants.ErrorCode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Logs each reported code, with its arguments, at the level that the code carries.
 */
public final class ErrorReporter
{
  private static final Logger log = Logger.getLogger(ErrorReporter.class);

  private ErrorReporter()
  {
  }

  public static void report(ErrorCode code, String... args)
  {
    // Example: a code named E with args "a", "b" logs "E: a, b", and with no args just "E". Here
    // args are joined by commas.
    String message = args.length == 0 ? code.name() : code.name() + ": " + String.join(", ", args);
    log.log(toLevel(code.getLevel()), message);
  }

  private static Level toLevel(String level)
  {
    // Unknown level strings log at DEBUG. A null level throws NullPointerException.
    switch (level)
    {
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
