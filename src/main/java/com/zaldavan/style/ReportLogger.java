/*
 * Wraps a type, source and text into a WarningInfo for a ChangeListener, doing nothing when the
 * listener is null. The shorter helpers fix the type to unexpected content or data loss and, for
 * the default one, the source to unknown.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class ReportLogger
{
  //
  // Adds message information with specified type and source flag.
  //
  static void addMessage(ChangeListener obs, int type, int source, String message)
  {
    if (obs != null)
      obs.onChange(new WarningInfo(type, source, message));
  }

  static void addFormattedMessage(
    ChangeListener obs,
    int type,
    int source,
    String format,
    Object... args)
  {
    // Formatting runs only when a listener is present, so a null listener costs no string work.
    if (obs != null)
      obs.onChange(new WarningInfo(
        type, source, StringUtils2.format(format, args)));
  }

  //
  // Adds formatted message with specified source flag.
  //
  static void addTypedMessage(
    ChangeListener obs,
    int source,
    String format,
    Object... args)
  {
    addFormattedMessage(obs, WarningType.UNEXPECTED_CONTENT, source, format, args);
  }

  //
  // Adds default diagnostic message.
  //
  static void addDefaultMessage(
    ChangeListener obs,
    String format,
    Object... args)
  {
    addFormattedMessage(obs, WarningType.UNEXPECTED_CONTENT, WarningSource.UNKNOWN, format, args);
  }

  static void addWarningMessage(
    ChangeListener obs,
    int source,
    String format,
    Object... args)
  {
    addFormattedMessage(obs, WarningType.DATA_LOSS, source, format, args);
  }
}
