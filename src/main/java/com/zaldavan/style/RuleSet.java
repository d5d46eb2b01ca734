package com.zaldavan.style;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the declarations a rule or an element gets, keyed by property name: a later declaration
 * of a property replaces the earlier one. build gives the result as StyleDeclarations.
 */
class RuleSet implements Iterable<Declaration2> {
    /**
     * Insertion order is kept. A replaced property keeps its first position, and iteration and
     * build follow that order.
     */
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

    /**
     * Font-relative lengths (em, ex, rem) become points, as CssHelper.resolveRelative reads them:
     * em and ex against the parent's font size, rem against the root's. Either may be null.
     */
    void resolveAgainst(StyleDeclarations parent, StyleDeclarations root) {
        for (Map.Entry<String, Declaration2> entry : declarations.entrySet()) {
            Declaration2 declaration = entry.getValue();
            PropertyMatcher matcher = declaration.getMatcher();
            boolean relative = false;
            TokenList resolved = new TokenList();
            for (int i = 0; i < matcher.size(); i++) {
                CssValue term = matcher.get(i);
                if (term instanceof LengthValue && ((LengthValue) term).isFontRelative()) {
                    relative = true;
                    // The resolved length is in points, unit 4, so the declaration no longer
                    // depends on font size.
                    term = new LengthValue(CssHelper.resolveRelative(term, root, parent), 4);
                }
                resolved.add(term);
            }
            if (relative) {
                // Only setValue is used during the loop. A put or remove here would throw
                // ConcurrentModificationException.
                entry.setValue(new DeclarationFactory(declaration.property, new PropertyMatcher(resolved), declaration.isImportant()));
            }
        }
    }

    public Iterator<Declaration2> iterator() {
        return declarations.values().iterator();
    }

    StyleDeclarations build() {
        // toArray copies the values, so later add or remove calls leave a built result unchanged.
        return new StyleDeclarations(declarations.values().toArray(new Declaration2[0]));
    }
}
