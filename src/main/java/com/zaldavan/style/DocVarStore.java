package com.zaldavan.style;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The document variables: name and value pairs in the order they were first set.
 */
class DocVarStore implements Iterable<Map.Entry<String, String>> {
    /**
     * Insertion order is kept; putting a name already present replaces its value but keeps its
     * place.
     */
    private LinkedHashMap<String, String> variables = new LinkedHashMap<String, String>();

    /** Sets the variable, replacing the value of one of the same name. */
    void add(String name, String value) {
        variables.put(name, value);
    }

    /** The value of the variable, or null when none of that name is set. */
    String get(String name) {
        return variables.get(name);
    }

    int size() {
        return variables.size();
    }

    public Iterator<Map.Entry<String, String>> iterator() {
        return variables.entrySet().iterator();
    }

    DocVarStore copy() {
        DocVarStore copy = new DocVarStore();
        // The strings are immutable, so sharing them leaves the two stores independent.
        copy.variables.putAll(variables);
        return copy;
    }
}
