/*
 * Graphic style with chart properties that getChartProperties creates on its first call and then
 * returns as the same instance on every later call.
 */
package com.zaldavan.style;

class ChartStyle extends GraphicStyle
{
  private ChartProperties chartProperties;
  
  
  public ChartProperties getChartProperties()
  {
    if (chartProperties == null)
    {
      chartProperties = new ChartProperties();
    }
    return chartProperties;
  }
}
