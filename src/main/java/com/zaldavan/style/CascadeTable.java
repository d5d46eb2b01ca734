package com.zaldavan.style;

import java.util.LinkedHashMap;

/**
 * The cascade of one element: for each property the declaration that wins among those added since
 * clear. An !important declaration outranks a normal one, then the higher origin, then the higher
 * specificity; of two equal ranks the later one wins.
 */
class CascadeTable {
    /**
     * Linked so forEachEntry hands properties to the target in the order each was first added. A
     * replaced winner keeps its first place.
     */
    private final LinkedHashMap<String, Cascaded> entries = new LinkedHashMap<String, Cascaded>();

    void clear() {
        entries.clear();
    }

    void addDeclarations(StyleDeclarations declarations, int origin, VersionNumber specificity) {
        // Null declarations add nothing and leave the table as it was.
        if (declarations == null) {
            return;
        }
        for (Declaration2 declaration : declarations) {
            Cascaded current = entries.get(declaration.getName());
            Cascaded entry = new Cascaded(declaration, origin, specificity);
            // With >= 0, a later declaration of equal rank replaces the earlier one. With > 0, the
            // first one would stay.
            if (current == null || entry.compareTo(current) >= 0) {
                entries.put(declaration.getName(), entry);
            }
        }
    }

    /** Adds the winning declaration of each property to the target. */
    void forEachEntry(RuleSet target) {
        for (Cascaded entry : entries.values()) {
            target.add(entry.declaration);
        }
    }

    private static final class Cascaded implements Comparable<Cascaded> {
        private final Declaration2 declaration;
        private final int origin;
        private final VersionNumber specificity;

        Cascaded(Declaration2 declaration, int origin, VersionNumber specificity) {
            this.declaration = declaration;
            this.origin = origin;
            this.specificity = specificity;
        }

        @Override
        public int compareTo(Cascaded other) {
            // Boolean.compare ranks true above false, so an important declaration beats a normal
            // one whatever its origin or specificity.
            int result = Boolean.compare(declaration.isImportant(), other.declaration.isImportant());
            if (result == 0) {
                result = Integer.compare(origin, other.origin);
            }
            return result != 0 ? result : specificity.compareVersions(other.specificity);
        }
    }
}
