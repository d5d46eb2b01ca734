package imaging;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The attribute uses of a schema type by qualified name, kept in the order they were added.
 */
public class AttributeUseMap {
    private final LinkedHashMap<String, Component> uses = new LinkedHashMap<String, Component>();

    // Names are compared by namespace and local part.
    private static String keyOf(QualifiedName name) {
        // The newline separates the parts, so namespace "a" with local "bc" and "ab" with "c"
        // differ.
        return name.getNamespace() + '\n' + name.getLocalPart();
    }

    public Component get(QualifiedName name) {
        return uses.get(keyOf(name));
    }

    public void put(QualifiedName name, Component use) {
        // Putting an existing name replaces its use but keeps its first position.
        uses.put(keyOf(name), use);
    }

    public Collection<Component> getValues() {
        // A live view: later puts and clear show in it.
        return uses.values();
    }

    public void clear() {
        uses.clear();
    }
}
