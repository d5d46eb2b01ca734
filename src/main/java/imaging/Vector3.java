/*
 * A mutable 3D vector that caches its length lazily. Every setter and in-place operation resets
 * the cache, so the next length() call recomputes it. Transform, normalisation, normalised dot
 * product, cross product and subtraction all work on the three components.
 */
package imaging;

public class Vector3
{
    private double x;
    private double y;
    private double z;
    /**
     * A negative value marks the cache as stale; a real length is never negative, so -1 cannot be
     * mistaken for a cached value.
     */
    private double cachedLength = -1D;

    public Vector3()
    {
    }

    public Vector3(double x2, double y2, double z2)
    {
        x = x2;
        y = y2;
        z = z2;
    }

    /**
     * Builds the vector from p1 to p2; for example, (1, 2, 3) to (4, 6, 3) gives (3, 4, 0).
     */
    public Vector3(Point3 p1, Point3 p2)
    {
        x = p2.getX() - p1.getX();
        y = p2.getY() - p1.getY();
        z = p2.getZ() - p1.getZ();
    }

    /**
     * Transforms both the origin and the tip and takes their difference, so any part of the matrix
     * that moves both points equally cancels out.
     */
    public void transform(Matrix2 matrix)
    {
        Point3 p1 = matrix.transformPoint(new Point3());
        Point3 p2 = matrix.transformPoint(new Point3(x, y, z));
        x = p2.getX() - p1.getX();
        y = p2.getY() - p1.getY();
        z = p2.getZ() - p1.getZ();
        invalidateLength();
    }

    /**
     * A zero vector stays zero instead of being divided by zero; (3, 4, 0) becomes (0.6, 0.8, 0).
     */
    public void normalize()
    {
        double len = length();
        if(len == 1.0D)
            return;
        if(len == 0.0D)
        {
            z = 0.0D;
            y = 0.0D;
            x = 0.0D;
        } else
        {
            x /= len;
            y /= len;
            z /= len;
        }
        invalidateLength();
    }

    public float dot(Vector3 vector)
    {
        double dot = vector.getX() * x + vector.getY() * y + vector.getZ() * z;
        // If either vector has length 0, this gives 0 / 0, which is NaN.
        dot /= vector.length() * length(); // cosine of angle
        return (float) dot;
    }

    //
    // Returns true if the normal 'vector' points in the same direction as 'this'
    //
    public boolean isFrontFacing(Vector3 vector)
    {
        // Perpendicular vectors give a dot product of 0, so they count as not front-facing.
        double dot = vector.getX() * x + vector.getY() * y + vector.getZ() * z;
        int sign = (int) Math.signum(dot);
        return sign > 0;
    }

    /**
     * Right-handed: (1, 0, 0) crossed with (0, 1, 0) gives (0, 0, 1).
     */
    public Vector3 cross(Vector3 vector)
    {
        double newX = y * vector.getZ() - z * vector.getY();
        double newY = z * vector.getX() - x * vector.getZ();
        double newZ = x * vector.getY() - y * vector.getX();
        return new Vector3(newX, newY, newZ);
    }

    public Vector3 subtract(Vector3 vector)
    {
        return new Vector3(x - vector.getX(), y - vector.getY(), z - vector.getZ());
    }

    private void invalidateLength()
    {
        cachedLength = -1D;
    }

    /**
     * Computes the Euclidean length only when the cache is stale, then reuses it until the next
     * change.
     */
    public double length()
    {
        if(cachedLength < 0.0D)
            cachedLength = Math.sqrt(x * x + y * y + z * z);
        return cachedLength;
    }

    public double getX()
    {
        return x;
    }

    public void setX(double x)
    {
        this.x = x;
        invalidateLength();
    }

    public double getY()
    {
        return y;
    }

    public void setY(double y)
    {
        this.y = y;
        invalidateLength();
    }

    public double getZ()
    {
        return z;
    }

    public void setZ(double z)
    {
        this.z = z;
        invalidateLength();
    }
}
