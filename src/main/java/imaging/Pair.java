/*
 * Holds two objects and treats pairs as equal when both slots match under null-safe equality, so a
 * Pair can serve as a hash key.
 */
package imaging;

public class Pair {
	private Object first;
	private Object second;

	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		Pair pair = Cast.as(obj, Pair.class);
		if(pair == null)
			return false;
		if(!ObjectUtils.equalsNullSafe(this.first, pair.first))
			return false;
		if(!ObjectUtils.equalsNullSafe(this.second, pair.second))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// XOR makes (a, b) and (b, a) hash alike, and a pair holding two equal values hashes to 0.
		return (first != null ? first.hashCode() : 0) ^ (second != null ? second.hashCode() : 0);
	}

	public Object getFirst() { return this.first; }
	public Object getSecond() { return this.second; }
}
