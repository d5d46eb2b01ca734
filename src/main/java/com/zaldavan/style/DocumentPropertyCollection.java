/*
 * Keeps document properties in a PdfDict keyed by name, reachable by name, by index and through
 * iteration over its values. getOrAddProperty reuses an entry already under the name, while
 * addProperty always builds a new DocumentProperty and puts it. Subclasses provide createEmpty so
 * copyProperties can produce a collection of the same kind.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.PdfDict;
import java.util.Iterator;
import java.util.Map;

public abstract class DocumentPropertyCollection
implements Iterable<DocumentProperty> {
    private PdfDict properties = new PdfDict(false);

    DocumentPropertyCollection() {
    }

    public int getCount() {
        return this.properties.size();
    }

    public DocumentProperty getProperty(String name) {
        Checks.checkNotNull(name, "name");
        return (DocumentProperty)this.properties.get(name);
    }

    public DocumentProperty getPropertyAt(int index) {
        // Index order is whatever PdfDict keeps; indexOfProperty gives the matching index for a
        // name.
        return (DocumentProperty)this.properties.valueAt(index);
    }

    @Override
    public Iterator<DocumentProperty> iterator() {
        return this.properties.values().iterator();
    }

    DocumentProperty getOrAddProperty(String name, Object value) {
        Checks.checkNotNull(name, "name");
        Checks.checkNotNull(value, "value");
        DocumentProperty property = (DocumentProperty)this.properties.get(name);
        // When the name is present, the existing property is returned and the given value is
        // ignored.
        return property != null ? property : this.addProperty(name, value);
    }

    DocumentProperty addProperty(String name, Object value) {
        Checks.checkNotNull(name, "name");
        Checks.checkNotNull(value, "value");
        DocumentProperty property = new DocumentProperty(name, value);
        this.properties.put(name, property);
        return property;
    }

    public boolean containsProperty(String name) {
        return this.properties.containsKey(name);
    }

    public int indexOfProperty(String name) {
        return this.properties.indexOf(name);
    }

    public void removeProperty(String name) {
        Checks.checkNotNull(name, "name");
        this.properties.remove(name);
    }

    public void removeAt(int index) {
        this.properties.removeAt(index);
    }

    public void clear() {
        this.properties.clear();
    }

    DocumentPropertyCollection copyProperties() {
        // Each entry is copied with cloneProperty, so the copy holds new property objects whose
        // values are still shared with this collection.
        DocumentPropertyCollection copy = this.createEmpty();
        for (Map.Entry entry : (Iterable<Map.Entry>) this.properties) {
            DocumentProperty value = (DocumentProperty)entry.getValue();
            copy.properties.put(entry.getKey(), value.cloneProperty());
        }
        return copy;
    }

    abstract DocumentPropertyCollection createEmpty();
}
