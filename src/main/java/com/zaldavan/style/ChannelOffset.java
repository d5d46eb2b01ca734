/*
 * Shifts a color's alpha by the angle value taken as a fraction of 255.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

/**
 * Represents the channel offset color transformation.
 */
class ChannelOffset extends AbstractAngle
{
  public ArgbColor apply(ArgbColor color)
  {
    // Angle 0.2 and alpha 100 give 100 + 51 = 151.
    return (new ArgbColor(color.alpha() + MathUtil.roundToInt((255 * getAngle())), color));
  }

  public int getKind()
  {
    return 2;
  }

  protected AbstractAngle newInstance()
  {
    return new ChannelOffset();
  }
}
