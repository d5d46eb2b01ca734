package com.zaldavan.style;

/**
 * One rule of a diagram layout (dgm:rule): the value it adjusts (type/for/forName/ptType), the value
 * to reach (val), the factor (fact) and the limit (max); NaN where the attribute is absent.
 */
class LayoutRule
{
  private final ValueSpec source = new ValueSpec();
  /**
   * NaN marks an absent attribute, so test with Double.isNaN; NaN never equals itself.
   */
  private double value = Double.NaN;
  private double fact = Double.NaN;
  private double max = Double.NaN;

  ValueSpec getSource()
  {
    return source;
  }

  double getValue()
  {
    return value;
  }

  void setValue(double value)
  {
    this.value = value;
  }

  double getFact()
  {
    return fact;
  }

  void setFact(double fact)
  {
    this.fact = fact;
  }

  double getMax()
  {
    return max;
  }

  void setMax(double max)
  {
    this.max = max;
  }
}
