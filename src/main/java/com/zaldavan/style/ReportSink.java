/*
 * Adapts Paint2 reports to a ChangeListener, converting numeric type and source through
 * WarningInfo before wrapping the message.
 */
package com.zaldavan.style;

import imaging.Paint2;

class ReportSink implements Paint2
{
  private ChangeListener sink;

  ReportSink(ChangeListener sink)
  {
    this.sink = sink;
  }

  @Override
  public void report(int type, int s, String format)
  {
    if (this.sink == null)
      return;

    // Converts type and source into message flags.
    type = WarningInfo.toTypeFlag(type);
    s = WarningInfo.toSourceCode(s);

    // Logs message directly.
    this.sink.onChange(new WarningInfo(type, s, format));
  }

  @Override
  public void report(int t, int s, String m, Object arg) throws Exception
  {
    if (sink == null) return;

    // Formats first, then goes through the three-argument report so the codes are converted once.
    report(t, s, imaging.StringUtils2.format(m, arg));
  }
}
