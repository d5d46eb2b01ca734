package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

/**
 * Represents the channel invert color transformation.
 */
class ChannelInvert extends AbstractAngle
{
  public ArgbColor apply(ArgbColor color)
  {
    // set the alpha to the fraction of the maximum alpha
    return (new ArgbColor(MathUtil.roundToInt(255 * getAngle()), color));
  }

  public int getKind()
  {
    return 0;
  }

  protected AbstractAngle newInstance()
  {
    return new ChannelInvert();
  }
  
  void invert()
  {
    // For example 0.25 becomes 0.75.
    setAngle(1 - getAngle());
  }
}
