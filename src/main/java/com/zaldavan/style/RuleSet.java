package com.zaldavan.style;

import java.util.LinkedHashMap;

/**
 * Collects the declarations a rule or an element gets, keyed by property name: a later declaration
 * of a property replaces the earlier one. build gives the result as StyleDeclarations.
 */
class RuleSet {
    private final LinkedHashMap<String, Declaration2> declarations = new LinkedHashMap<String, Declaration2>();

    /**
     * A null declaration (a property that produced nothing) is ignored.
     */
    void add(Declaration2 declaration) {
        if (declaration != null) {
            declarations.put(declaration.getName(), declaration);
        }
    }

    void add(StyleDeclarations other) {
        if (other != null) {
            for (Declaration2 declaration : other) {
                add(declaration);
            }
        }
    }

    Declaration2 getDeclaration(String name) {
        return declarations.get(name);
    }

    void remove(String name) {
        declarations.remove(name);
    }

    StyleDeclarations build() {
        return new StyleDeclarations(declarations.values().toArray(new Declaration2[0]));
    }
}
