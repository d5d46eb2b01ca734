/*
 * Name table that adds each interned name to a set and returns it unchanged; lookup returns null.
 */
package imaging;

import java.util.HashSet;

public class NameSet extends NameTable
{
    private HashSet<String> names = new HashSet<>();

    public NameSet() {
    }

    @Override
    public String intern(String name) {
        names.add(name);
        return name;
    }

    @Override
    public String lookup(String name) {
        return null;
    }
}
