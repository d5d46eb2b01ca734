/*
 * Builds an arc segment over a bounding box, running from the angle of one packed point to the
 * angle of another, both measured about the box centre. arcBetween takes each angle with atan2.
 * computeSweepAngle turns the two angles into a sweep through adjustAngle and, for direction 2,
 * normalizeAngle. CurveSegment2 then receives the start angle and the sweep, both in degrees.
 */
package imaging;

public class ArcCalculator
{
  public static CurveSegment2 arcBetween(Bounds bounds, long startPt, long endPt)
  {
    return arcBetween(bounds, startPt, endPt, 2);
  }
  
  public static CurveSegment2 arcBetween(Bounds bounds, long startPt, long endPt, int direction)
  {
    long sz = FloatPairBits.packFloats(bounds.getWidth() / 2.0F, bounds.getHeight() / 2.0F);
    long center = PackedPointF.pack(bounds.getX() + FloatPairBits.lowFloat(sz), bounds.getY() + FloatPairBits.highFloat(sz));
    
    double startAngle = Math.atan2(PackedPointF.getY(startPt) - PackedPointF.getY(center), PackedPointF.getX(startPt) - PackedPointF.getX(center));
    
    double endAngle = Math.atan2(PackedPointF.getY(endPt) - PackedPointF.getY(center), PackedPointF.getX(endPt) - PackedPointF.getX(center));
    
    double sweepAngle = computeSweepAngle(startAngle, endAngle, direction);
    double startAngle2 = MathUtil.toDegrees(startAngle);
    return new CurveSegment2(bounds, startAngle2, sweepAngle);
  }
  
  private static double computeSweepAngle(double startAngle, double endAngle, int direction)
  {
    double angle = adjustAngle(startAngle, endAngle, direction);
    // Equal start and end angles give a full 360-degree turn rather than an empty arc.
    if (angle == 0.0D) { return 360.0D;
    }
    // Direction 2 keeps the shorter way round: start 0 and end 3π/2 give a difference of 3π/2,
    // folded to -π/2, so -90 degrees; direction 0 would give 270.
    if (direction == 2) angle = normalizeAngle(angle);
    return MathUtil.toDegrees(angle);
  }
  
  private static double normalizeAngle(double relativeAngle)
  {
    if (relativeAngle > 3.141592653589793D) { relativeAngle -= 6.283185307179586D;
    } else if (relativeAngle < -3.141592653589793D) { relativeAngle += 6.283185307179586D;
    }
    return relativeAngle;
  }
  
  private static double adjustAngle(double angle1, double angle2, int direction)
  {
    switch (direction)
    {
    case 1: 
      if (angle2 > angle1) angle1 += 6.283185307179586D;
      break;
    case 0: 
      if (angle2 < angle1) { angle2 += 6.283185307179586D;
      }
      break;
    }
    return angle2 - angle1;
  }
}
