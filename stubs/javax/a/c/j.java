// Stands in for the outside units-of-measure library's unit class (obfuscated as javax.a.c.j);
// a is the dimensionless unit "one" that plain counts are given in.
package javax.a.c;

public final class j {
    public static final j a = new j("one");

    private final String symbol;

    private j(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
