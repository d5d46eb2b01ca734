/*
 * A mutable 3D point with double coordinates. It calls visitPoint when visited and copies itself
 * through the base class.
 */
package imaging;

public class Point3 extends Element3
{
    private double x;
    private double y;
    private double z;

    public void accept(Visitor2 visitor) throws Exception
    {
        visitor.visitPoint(this);
    }

    /**
     * Casts the base copy back to Point3. copy() routes here, so both methods return the same kind
     * of duplicate.
     */
    public Point3 getSelf()
    {
        return (Point3)super.copy();
    }

    /**
     * Starts at the origin.
     */
    public Point3()
    {
        x = 0.0D;
        y = 0.0D;
        z = 0.0D;
    }

    public Point3(double x2, double y2, double z2)
    {
        x = x2;
        y = y2;
        z = z2;
    }

    public double getX()
    {
        return x;
    }

    public void setX(double _x)
    {
        x = _x;
    }

    public double getY()
    {
        return y;
    }

    public void setY(double _y)
    {
        y = _y;
    }

    public double getZ()
    {
        return z;
    }

    public void setZ(double _z)
    {
        z = _z;
    }

    public Element3 copy()
    {
        return getSelf();
    }
}
