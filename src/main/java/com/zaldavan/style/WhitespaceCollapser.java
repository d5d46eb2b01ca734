/*
 * Turns every run of two or more ASCII spaces into non-breaking spaces except its last space, so
 * single spaces stay as they are. The builder is filled only once a run needs changing; otherwise
 * the input string itself is returned. The fields hold per-call state, so one instance must not be
 * used by calls running at the same time.
 */
package com.zaldavan.style;

import imaging.TextBuilders;

class WhitespaceCollapser
{
  private StringBuilder b;
  private String s;
  private int i;
  private int runStart;

  WhitespaceCollapser()
  {
    b = new StringBuilder();
  }

  String collapse(String s)
  {
    b.setLength(0);
    this.s = s;
    runStart = 0;

    boolean whitespace = false;

    for (i = 0; i < s.length(); i++)
    {
      if (s.charAt(i) == ' ')
      {
        if (!whitespace)
        {
          whitespace = true;
          runStart = i;
        }
      } else if (whitespace)
      {
        replaceRun();
        whitespace = false;
      }
    }

    // A run that reaches the end of the string is handled here, with i equal to the length.
    if (whitespace)
      replaceRun();

    // Example: "a   b" has a run starting at 1 and ends at 4, so n is 3 and positions 1 and 2
    // become U+00A0, giving "a", two non-breaking spaces, a space and "b".
    return b.length() != 0 ? b.toString() : s;
  }

  // Turns all but the last space of a run into non-breaking spaces
  private void replaceRun()
  {
    int n = i - runStart;
    if (n > 1)
    {
      // s is copied into the builder only on the first replacement, so that setCharAt has
      // positions to change.
      if (b.length() == 0)
        TextBuilders.appendIfNotNull(b, s);

      for (int k = 0, len = n - 1; k < len; k++)
        b.setCharAt(runStart + k, '\u00A0');
    }
  }
}
