package com.zaldavan.style;

import imaging.Doubles;
import imaging.ObjectUtils;
import imaging.Units;

/**
 * Represents the angle used as part of color transformations.  
 */
class Angle implements Cloneable
{
  // angle expressed in degrees
  private double degrees;
  
  /**
   * Constructs the angle.
   */
  Angle()
  {
    // Zero degrees, with no unit conversion.
    this(0);
  }

  /**
   * Constructs the angle for the degrees specified.
   * @param degrees the degrees
   */
  Angle(double degrees)
  {
    // Stored as given, with no conversion or normalization.
    this.degrees = degrees;
  }

  /**
   * Returns a copy of the angle.
   * @return the angle copy
   */
  Angle copy()
  {
    // copy the angle by explicit cloning 
    return ((Angle) cloneSelf());
  }
  
  /**
   * Constructs the angle for the degrees specified but ensures that the degrees are in the range of [0,360).
   * @param degrees the degrees 
   * @return the normalized angle 
   */
  static Angle normalized(double degrees)
  {
    // Normalizing builds the result in [0, 360) internal units; for example -90 becomes 270 when
    // internal units are degrees.
    Angle result = new Angle(degrees);
    // normalize the degrees
    result.normalize();
    return result;
  }

  /**
   * Constructs the angle for the degrees specified converted to internal units. 
   * @param degrees the degrees
   * @return the angle
   */
  static Angle of(double degrees)
  {
    // create the angle for the internal degrees  
    return new Angle(Units.toInternalAngle(degrees));
  }

  /**
   * Compares this Angle object with the one specified.
   * @param angle the Angle object to compare to
   * @return {@code true} if the Angle objects are equal; {@code false} otherwise
   */
  boolean isSameAngle(Angle angle)
  {
    if (ObjectUtils.isSameReference(null, angle))
      return false;
    // compare by reference
    if (ObjectUtils.isSameReference(this, angle))
      return true;
    // Compares exactly, so values that differ by rounding count as different.
    return angle.degrees == degrees;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if (ObjectUtils.isSameReference(null, obj))
      return false;
    // compare by reference
    if (ObjectUtils.isSameReference(this, obj))
      return true;
    // Subclasses never equal an Angle, which keeps equals symmetric.
    if (obj.getClass() != Angle.class)
      return false;
    return isSameAngle((Angle) obj);
  }
  
  @Override
  public int hashCode()
  {
    return Doubles.hash(degrees);
  }

  private void normalize()
  {
    // normalize the degrees
    double maxAngle = Units.toInternalAngle(360);
    // The remainder keeps the sign of the input, so the loop below lifts negatives into range.
    if (Math.abs(degrees) >= maxAngle)
      degrees %= maxAngle;
    while (degrees < 0)
      degrees += maxAngle;
  }
  
  /**
   * Returns the angle expressed in degrees.
   * @return the angle in degrees
   */
  double getDegrees()
  {
    return degrees;
  }

  /**
   * Returns the angle in plain degrees.
   * @return the angle in degrees
   */
  double toDegrees()
  {
    return degrees / Units.toInternalAngle(1);
  }

  /**
   * Returns the cosine of this angle.
   * @return the cosine
   */
  double getCosine()
  {
    return Units.toUnitFraction(getDegrees()); 
  }

  /**
   * Returns the sine of this angle.
   * @return the sine
   */
  double getSine()
  {
    return Units.toSecondaryFraction(getDegrees()); 
  }
  
  /**
   * Clones the angle.
   * @return the cloned angle
   */
  protected Object cloneSelf()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
