package imaging;

/// <summary>
/// Mapping between a font code and its unicode value.
/// </summary>
class CharMapping implements Comparable
{
    private int unicode;
    private int code;
    
    /// <summary>
    /// Create a new character mapping using specified font code and unicode value.
    /// </summary>
    CharMapping(int code, int unicode)
    {
        this.code = code;
        this.unicode = unicode;
    }
    
    /// <summary>
    /// Compare this instance with another instance to sort in ascending unicode order.
    /// </summary>
    @Override
    public int compareTo(Object value)
    {
        // A null argument sorts before this instance.
        if( value == null )
        {
            return 1;
        }
        CharMapping other = (CharMapping)value;
        // Ordering is by unicode only; equal unicode values with different codes compare equal.
        return Integer.compare(getUnicode(), other.getUnicode());
    }

    /// <summary>
    /// Get the glyph code for this mapping.
    /// </summary>
    int getCode()
    {
        return code;
    }
    
    /// <summary>
    /// Get the glyph unicode for this mapping.
    /// </summary>
    int getUnicode()
    {
        return unicode;
    }
    
}
