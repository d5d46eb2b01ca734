/*
 * Radial plot whose configuration comes from a shared table keyed by chart height; only key 1 is
 * registered.
 */
package com.zaldavan.style;

class GapStyles extends RadialPlotBase
{
  GapStyles(ChartContext context)
  {
    super(context);

    setConfig(s_defaults.find(context.getChartHeight()));
  }

  private static StyleArray s_defaults = new StyleArray();

  static
  {
    s_defaults.put(1, new StyleEntry2(null, null, null));
  }
}
