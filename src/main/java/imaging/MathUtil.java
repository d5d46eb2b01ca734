/*
 * Static numeric helpers for angles, clamping, rounding, tolerance tests, primes, piecewise-linear
 * interpolation and rounded integer division. nextPrime answers from the ascending PRIMES table
 * when it can, and otherwise tests odd numbers with isPrime. ceilingDivide asks halfRoundDirection
 * whether to add one to the truncated quotient.
 */
package imaging;

/*
 * Does extensions on Math class
 */

public class MathUtil
{
	/**
	 * Must stay in ascending order, because nextPrime returns the first entry that is at least the
	 * requested minimum.
	 */
	private static int[] PRIMES = new int[]
	{
		3, 7, 11, 17, 23, 29, 37, 47, 59, 71, 89, 107, 131, 163, 197, 239, 293, 353, 431, 521,
		631, 761, 919, 1103, 1327, 1597, 1931, 2333, 2801, 3371, 4049, 4861, 5839, 7013,
		8419, 10103, 12143, 14591, 17519, 21023, 25229, 30293, 36353, 43627, 52361, 62851,
		75431, 90523, 108631, 130363, 156437, 187751, 225307, 270371, 324449, 389357,
		467237, 560689, 672827, 807403, 968897, 1162687, 1395263, 1674319, 2009191, 2411033,
		2893249, 3471899, 4166287, 4999559, 5999471, 7199369
	};
	
	public static double toRadians(double value)
	{
		return 0.017453292519943295 * value;
	}
	
	public static double toDegrees(double value)
	{
		return 57.29577951308232 * value;
	}
	
	/**
	 * Examples: -30 gives 330, 720 gives 0, -400 gives 320. Exactly 360 is not reduced, because
	 * only magnitudes above 360 take the remainder.
	 */
	public static double normalizeAngle(double angle)
	{
		double ret = angle;
		if (Math.abs(ret) > 360.0)
		{
			ret %= 360.0;
		}
		
		if (ret < 0.0)
		{
			ret += 360.0;
		}
		
		return ret;
	}
			
	public static double clamp(double value, double min, double max)
	{
		return Math.min(Math.max(value, min), max);
	}
	
	public static float clamp(float value, float min, float max)
	{
		return Math.min(Math.max(value, min), max);
	}
	
	/**
	 * Treats the matrix as row-major with vector.length columns, so element i adds to row i / dim.
	 * Example: for dim 2, [1,2,3,4] times [5,6] gives [17,39].
	 */
	public static double[] multiplyMatrixVector(double[] matrix, double[] vector)
	{
		int dim = vector.length;
		double[] ret = new double[dim];
		int index = 0;
		for (int i = 0; i < matrix.length; i ++)
		{
			index = i / dim;
			ret[index] += matrix[i] * vector[i % dim];
		}
		
		return ret;
	}
	
    /** Rounds to the nearest whole number, halves to the even one. */
    public static double round(double value)
    {
        return Math.rint(value);
    }

    public static int roundToInt(double value)
    {
        return (int)Math.rint(value);
    }
	    
	/**
	 * Narrows through int, so results outside the short range wrap: 40000.0 gives -25536.
	 */
	public static short roundToShort(double value)
    {
        return (short)(int)Math.rint(value);
    }
	
    public static int truncateToInt(double value)
    {
        return (int)value;
    }
	
    public static boolean isZero(double n)
    {
       // Double.MIN_VALUE is the smallest positive double, so this holds only for 0.0 and -0.0.
       return Math.abs(n) < Double.MIN_VALUE;
    }
	
	public static boolean isMaxNegative(double value)
	{
		return isApproximatelyEqual(value, -Double.MAX_VALUE);
	}
			
	public static boolean isApproximatelyEqual(double value1,  double value2)
	{
		final double eps = 0.0000000001;
		return isWithinTolerance(value1, value2, eps);
	}
	
	public static boolean isWithinTolerance(double value1,  double value2, double tolerance)
	{
		return (Math.abs(value1 - value2) < Math.abs(tolerance));
	}
	
	public static boolean isPrime(int n)
	{
		// An odd n is tested against odd divisors from 3 to floor(sqrt n): for 21, sqrt is 4, and
		// 3 divides 21, so the result is false. The only even number that passes is 2.
		if ((n & 1) != 0)
		{
			int sqrt = (int)Math.sqrt(n);
			for (int i = 3; i <= sqrt; i += 2)
			{
				if (n % i == 0) return false;
			}
			
			return true;
	    }
		else
		{
			return n == 2;
		}
	}
	
    public static int nextPrime(int min)
    {
    	Checks.checkNotNull(min, "min");

		// Test existing primes first
		for (int i = 0; i < PRIMES.length; ++i)
		{
			int prime = PRIMES[i];

			if (prime >= min)
			{
				return prime;
			}
		}

		// Reached only when min is above the largest table entry. The scan starts at the next odd
		// value (min | 1).
		for (int i = min | 1; i < Integer.MAX_VALUE; i += 2)
		{
			if (isPrime(i))
			{
				return i;
			}
		}
		  
		// Fail safe
		return min;
    }
    	
    static float min(float... val)
    {
    	float ret = Float.MAX_VALUE;
    	for (int i = 0; i < val.length; i ++)
    	{
    		ret = Math.min(ret, val[i]);
    	}
    	
    	return ret;
    }
    	  
    /**
     * Returns 0 when x is left of the first point. Otherwise it interpolates on the first segment
     * whose right end is past x, or on the last segment when x is beyond every point. Example: for
     * (0,0),(10,100), x=5 gives 50 and x=15 gives 150. Division truncates.
     */
    public static int interpolate(int x, long[] points)
    {
    	if (x < PackedPoint.getX(points[0])) return 0;
    	int i;
    	int m = points.length;
    	for (i = 1; i < m; i ++)
    	{
    		// Only the points examined before the loop breaks are checked for strictly rising x.
    		if (PackedPoint.getX(points[i-1]) >= PackedPoint.getX(points[i])) throw new IllegalArgumentException("The array of points is given incorrectly.");
    		if (x < PackedPoint.getX(points[i])) break;
    	}
    	
    	if (i == m) i--;
    	int x_1 = PackedPoint.getX(points[i-1]);
    	int x_2 = PackedPoint.getX(points[i]);
    	int y_1 = PackedPoint.getY(points[i-1]);
    	int y_2= PackedPoint.getY(points[i]);
    	return y_1 + (((x-x_1)*(y_2-y_1))/(x_2-x_1));
    }
        
    /**
     * Rounds to the nearest integer with halves going up, for positive operands. 7/2 gives 4, 5/3
     * gives 2, 4/3 gives 1.
     */
    public static int ceilingDivide(int dividend, int divisor)
    {
    	int quotient = dividend / divisor;
    	if (halfRoundDirection(dividend, divisor) < 0) quotient++;
    	return quotient;
    }
    
    /**
     * The same rounding for fractional sizes: 2.5 gives 3, 2.4 gives 2.
     */
    public static int ceilingDivide(double dividend, double divisor)
    {
    	return (int) Math.floor(dividend / divisor + 0.5);
    }
    
    public static int halfRoundDirection(int dividend, int divisor)
    {
    	// Returns -1 when the remainder reaches the upper half, divisor - divisor/2. For divisor 2
    	// that threshold is 1, so 7 % 2 rounds up. Returns 1 when the remainder is below it, and 0
    	// when the division is exact.
    	int remainder = dividend % divisor;
    	if (remainder == 0)
    	{
    		return 0;
    	}
    	else if (remainder >= (divisor - divisor / 2))
    	{
    		return -1;
    	}
    	else
    	{
    		return 1;
    	}
    }
}
