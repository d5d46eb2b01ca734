package com.zaldavan.style;

/**
 * One constraint of a diagram layout: the value that the start (type/for/forName/ptType) takes, as
 * a comparison (op) with a value (val) and a factor (fact) of the end (the ref-prefixed source).
 */
class Bevel
{
  private int count;
  private double min;
  /**
   * The factor defaults to 1, so an unset factor leaves the referenced value unchanged.
   */
  private double max = 1.0;
  /**
   * Start and end are fixed for the bevel's life; callers fill them through the getters.
   */
  private final ValueSpec start = new ValueSpec();
  private final ValueSpec end = new ValueSpec();

  /** The comparison operator code. */
  int getCount()
  {
    return count;
  }

  void setCount(int count)
  {
    this.count = count;
  }

  /** The constraint value. */
  double getMin()
  {
    return min;
  }

  void setMin(double min)
  {
    this.min = min;
  }

  /** The factor applied to the referenced value. */
  double getMax()
  {
    return max;
  }

  void setMax(double max)
  {
    this.max = max;
  }

  ValueSpec getStart()
  {
    return start;
  }

  ValueSpec getEnd()
  {
    return end;
  }
}
