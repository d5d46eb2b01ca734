package com.zaldavan.style;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * A collection of document properties, kept in the order they were added; names are compared
 * without regard to case.
 */
public abstract class AttributeBase implements Iterable<DocumentProperty> {
    private final LinkedHashMap<String, DocumentProperty> properties = new LinkedHashMap<String, DocumentProperty>();

    private static String keyOf(String name) {
        // Root-locale lowercasing keeps the key the same whatever the default locale, so "Title"
        // and "TITLE" name one property. A null name throws here.
        return name.toLowerCase(Locale.ROOT);
    }

    /**
     * Sets the value of the property of that name, adding the property when there is none yet.
     */
    DocumentProperty store(String name, Object value) {
        // When the property already exists, it keeps its first name's casing and its place in the
        // order; only its value changes.
        DocumentProperty property = get(name);
        if (property == null) {
            property = new DocumentProperty(name, value);
            // A new property goes at the end of the iteration order.
            properties.put(keyOf(name), property);
        } else {
            property.setValue(value);
        }
        return property;
    }

    /**
     * The property of that name, or null.
     */
    public DocumentProperty get(String name) {
        return properties.get(keyOf(name));
    }

    public boolean hasAttribute(String name) {
        return properties.containsKey(keyOf(name));
    }

    public Iterator<DocumentProperty> iterator() {
        return properties.values().iterator();
    }

    /**
     * A new empty collection of the same kind.
     */
    abstract AttributeBase createInstance();
}
