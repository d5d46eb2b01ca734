/*
 * Abstract string table with intern and lookup, implemented by subclasses and used by
 * NamespaceContext.
 */
package imaging;

public abstract class NameTable {
    public abstract String intern(String name);
    public abstract String lookup(String name);
}
