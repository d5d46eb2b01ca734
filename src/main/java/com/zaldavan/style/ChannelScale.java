/*
 * Scales a color's alpha by the inherited angle value and keeps the other channels.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

/**
 * Represents the channel scale color transformation.
 */
class ChannelScale extends AbstractAngle
{
  public ArgbColor apply(ArgbColor color)
  {
    // Alpha 200 and angle 0.5 give 100.
    return (new ArgbColor(MathUtil.roundToInt(color.alpha() * getAngle()), color));
  }

  public int getKind()
  {
    return 1;
  }

  protected AbstractAngle newInstance()
  {
    return new ChannelScale();
  }
}
