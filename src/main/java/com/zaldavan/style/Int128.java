package com.zaldavan.style;

import imaging.Doubles;

/**
 * A 128 bit integer class used in comparisons of extended precision numbers.
 */
final class Int128
{
   /**
    * The value is high * 2^64 plus low read as unsigned; high carries the sign.
    */
   private long high;
   private long low;
   
   /**
    * Creates an empty int128.
    */
   public Int128()
   {
   }
   
   /**
    * Creates an int128 from a single value.
    * @param val  the value to copy
    */
   public Int128(long val)
   {
      // A negative long fills the high word with ones so the 128 bit value stays equal, e.g. -1
      // gives high -1, low -1.
      low = val;
      /* get sign extension */
      if(val < 0)
         high = -1;
      else
         high = 0;
   }
   
   /**
    * Creates an int128 from pair of values.
    * @param low   the value for the low portion
    * @param high  the value for the high portion
    */
   public Int128(long low, long high)
   {
      this.low = low;
      this.high = high;
   }
   
   /**
    * Creates a copy of an int128.
    * @param x  the value to copy
    */
   public Int128(Int128 x)
   {
      high = x.high;
      low = x.low;
   }
   
   /**
    * Indicates if the int128 is negative.
    * @return  true if the value is the range of a negative number
    */
   public boolean isNegative()
   {
      return high < 0;
   }
   
   /**
    * Compares this value against another object for equality.
    * @param o  the object to compare
    * @return  true if o is an equivalent int128
    */
   @Override
   public boolean equals(Object o)
   {
      if (o == null || !(o instanceof Int128)) 
         return false;
      
      Int128 x = (Int128) o;
      return x.high == high && x.low == low;
   }
   
   /**
    * Computes a hash code for int128.
    * @return  an integer representing the hash code
    */
   @Override
   public int hashCode()
   {
      // Both halves feed the hash, so values equal under equals hash alike.
      return Doubles.hash(high) ^ Doubles.hash(low);
   }
   
   /**
    * Checks if one int128 is greater than another.
    * @param x  an int128 to compare
    * @param x1  the value to compare against
    * @return  true if x is greater than x1
    */
   public static boolean greaterThan(Int128 x, Int128 x1)
   {
      /* compare the high parts first */
      if(x.high != x1.high)
         return x.high > x1.high;
      
      // Equal high words mean the sign is settled, so the low words are compared as unsigned
      // values.
      return unsignedLess(x1.low, x.low);
   }
   
   /**
    * Checks if one int128 is less than another.
    * @param x  an int128 to compare
    * @param x1  the value to compare against
    * @return  true if x is less than x1
    */
   public static boolean lessThan(Int128 x, Int128 x1)
   {
      /* compare the high parts first */
      if(x.high != x1.high)
         return x.high < x1.high;
      
      return unsignedLess(x.low, x1.low);
   }
   
   /**
    * Adds a value to an int128.
    * @param x  the value to augment
    * @param x1  the value to add
    * @return  the resulting int128
    */
   public static Int128 add(Int128 x, Int128 x1)
   {
      x.high += x1.high;
      // Adding x1.high first is fine since the carry is added after; the carry exists exactly when
      // the unsigned sum of the low words wraps below x1.low.
      x.low += x1.low;
      
      /* carry over? */
      if(unsignedLess(x.low, x1.low))
         x.high += 1;
      
      // The sum is written into x itself, so callers passing a value they still need must copy it
      // first.
      return x;
   }

	
	/**
	 * Compares signed numbers in an unsigned manner.
	 */
	private static boolean unsignedLess(long l, long l1)
	{
		/* translate values to small range */
		return l + Long.MIN_VALUE < l1 + Long.MIN_VALUE;
	}
	
   /**
    * Reduces an int128 by a value.
    * @param x  the value to reduce
    * @param x1  the amount to subtract
    * @return  the resulting int128
    */
   public static Int128 subtract(Int128 x, Int128 x1)
   {
      // The second operand is negated into a new object, but x is changed in place by add.
      return add(x, negate(x1));
   }
   
   /**
    * Creates the two's complement negative of an int128.
    * @param x  the value to negate
    * @return  the resulting value
    */
   public static Int128 negate(Int128 x)
   {
      /* adjust for zeros */
      if(x.low == 0)
      {
         /* won't transform if both 0 */
         if(x.high == 0)
            return x;
         
         /* carry to the high */
         return new Int128(0, -x.high);
      }
      
      /* two's complement */
      return new Int128(-x.low, ~x.high);
   }
   
   /**
    * Creates an Int128 value from the multiplication of two long values.
    * @param l  a value to multiply
    * @param l1  an other value to multiply
    * @return  the resulting int128
    */
   public static Int128 multiply(long l, long l1)
   {
      // The sign is worked out before the operands are made positive; Long.MIN_VALUE stays
      // negative after negation.
      int neg = (l < 0) != (l1 < 0) ? 1 : 0;
      
      /* set to positive to easily decompose */
      if(l < 0)
         l = -l;
      
      /* set to positive to easily decompose */
      if(l1 < 0)
         l1 = -l1;
      
      long lh = l >>> 32;
      long ll = l & 0xffffffffL;
      long l1h = l1 >>> 32;
      long l1l = l1 & 0xffffffffL;
      
      long high = lh * l1h;
      long low = ll * l1l;
      
      // Each cross product is under 2^64, but their sum can pass it and that carry is not kept.
      long mid = lh * l1l + ll * l1h;
      
      high += mid >>> 32;
      
      mid = mid << 32;
      
      long last = mid + low;
      
      // The shifted middle plus low wraps when the unsigned result is below low; that carry goes
      // into high.
      if(unsignedLess(last, low))
         ++high;
      
      low = last;
      Int128 result = new Int128(low, high);
      
      /* check for negation */
      if(neg != 0)
         result = negate(result);
      
      return result;      
   }
   
   /**
    * Computes an int128 value from a dividend and divisor. The remainder is discarded.
    * @param x  the dividend
    * @param x1  the divisor
    * @return  the resulting value
    */
   public static Int128 divide(Int128 x, Int128 x1)
   {
	   if(x1.low == 0 && x1.high == 0)
		   throw new ArithmeticException("Int128: divide by zero");
	   
      // The quotient is negative when exactly one operand is negative, and it is worked out before
      // the operands are made positive.
      int neg = (x1.high < 0) != (x.high < 0) ? 1 : 0;
      
      /* clone values */
      x = new Int128(x);
      // Copies keep the shifts below from changing the caller's values.
      x1 = new Int128(x1);
      
      if(x.high < 0)
         x = negate(x);
      
      if(x1.high < 0)
         x1 = negate(x1);
      
      // A divisor larger than the dividend gives a quotient of 0 without running the loop.
      if(greaterThan(x1, x))
         return new Int128(0);
      
      /* get the two's complement negative of the divisor  */
      Int128 nx1 = negate(x1);
      
      /* initialize partial remainder */
      Int128 r = new Int128(0);
      
      // Each pass shifts one dividend bit, high bit first, into the remainder and one quotient bit
      // into the low end of x, so after 128 passes x holds the quotient.
      for(int i = 0;i < 128;++i)
      {
         /* shift partial remainder */
         r.high <<= 1;
         if(r.low < 0)
            ++(r.high);
			
         r.low <<= 1;
         if(x.high < 0)
            ++(r.low);
         
          x.high <<= 1;
         if(x.low < 0)
            ++(x.high);
			    
         x.low <<= 1;
         
         /* subtract where the divisor fits into the partial remainder */
         Int128 rest = add(new Int128(r), nx1);
         if(rest.high >= 0)
         {
            r = rest;
            // The free low bit left by the shift takes the quotient bit.
            ++x.low;      /* a bit of the quotient */
         }
      }
      
      /* check for negation */
      if(neg != 0)
         x = negate(x);
      
      return x;
   }
   
   /**
    * Converts an int128 to its double representation.
    * @return  the resulting value
    */
   public double toDouble()
   {
      // Each half is converted by itself and then combined with powers of two because a double
      // cannot hold all 128 bits.
      final double pow64 = 18446744073709551616.0d;  /* 2^64 */
      
      if(high < 0)
      {
         // A negative value is converted by its magnitude and the sign put back after.
         Int128 x = negate(new Int128(this));
         if(x.low < 0)
            return -(x.low + pow64) - x.high * pow64;
         
         return -(double) x.low - x.high * pow64;
      }
      
      if(low < 0)
         return low + pow64 + high * pow64;
      
      // Both words are non-negative here, so the value is low + high * 2^64; e.g. high 1, low 5
      // gives 2^64 + 5.
      return low + high * pow64;
   }
}
