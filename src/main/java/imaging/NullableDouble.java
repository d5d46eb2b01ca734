/*
 * Holds a double that may be absent; the no-argument constructor creates the empty state, in which
 * getValue throws and toString gives an empty string.
 */
package imaging;

public final class NullableDouble
{

    public NullableDouble()
    {
    }

    public NullableDouble(double value)
    {
        this.value = value;
        present = true;
    }

    public boolean isPresent()
    {
        return present;
    }

    public double getValue()
    {
        if(!isPresent())
            throw new IllegalStateException("NullableDouble doesn't have a value.");
        else
            return value;
    }

    public double getRawValue()
    {
        // Returns the field without checking presence, so an empty instance gives 0.0.
        return value;
    }

    public boolean equals(Object o)
    {
        // An empty instance equals null or another empty NullableDouble.
        if(!isPresent())
            return o == null || (o instanceof NullableDouble && !((NullableDouble)o).isPresent());
        // A present value is compared to o by Doubles.equalTo, which receives the other object as
        // it is.
        if(o == null)
            return false;
        else
            return Doubles.equalTo(value, o);
    }

    public int hashCode()
    {
        if(!isPresent())
            return 0;
        else
            return Doubles.hash(value);
    }

    public String toString()
    {
        if(!isPresent())
            return "";
        else
            return NumberFormat2.formatDouble(value);
    }

    private double value;
    private boolean present;
}
