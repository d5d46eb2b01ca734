/*
 * Holds two public objects and compares pairs member by member through
 * ObjectUtils.isSameReference.
 */
package imaging;

public class Pair3 {
    public Object first;
    public Object second;
    
    public Pair3(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        Pair3 must = Cast.cast(obj, Pair3.class);  
        if (must == null)
            return false;  
        
        return this.matches(must);
    }
    
    public boolean matches (Pair3 other) {
        if (other == null) return false;
    
        return ObjectUtils.isSameReference(this.first, other.first) && ObjectUtils.isSameReference(this.second, other.second); 
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when either member is null. Because XOR is symmetric,
        // swapped pairs get the same hash.
        return first.hashCode() ^ second.hashCode();
    }     
}
