package com.zaldavan.style;

/**
 * Stores properties with inheritance information.
 */
class ValueChain {

    private PropertyApplier primary;

    private PropertyApplier secondary;

    private boolean hasSecondary;

    private ValueChain parent;

    private boolean root;

    /**
     * Creates a new chain entry.
     *
     * @param prop primary property
     * @param prop2 secondary property
     * @param hasSecondary whether second property is defined
     * @param node parent entry
     * @param flag marks this entry as a root for {@link #matchesParent()}
     */
    ValueChain(PropertyApplier prop,
                      PropertyApplier prop2,
                      boolean hasSecondary,
                      ValueChain node,
                      boolean flag) {

        this.primary = prop;
        this.hasSecondary = hasSecondary;
        this.parent = node;
        this.root = flag;
        this.secondary = prop2;
    }

    private PropertyApplier findRootValue() {
        // Starts at the parent, not this entry, and returns the primary of the nearest ancestor
        // marked root.
        for (ValueChain node = this.parent; node != null; node = node.parent) {
            if (node.root) {
                return node.getPrimary();
            }
        }

        return null;
    }

    boolean isPrimaryNull() {
        return getPrimary() == null;
    }

    boolean matchesParent() {
        PropertyApplier prop = findRootValue();
        // Both null counts as a match. Otherwise both must be present and their values must match.
        return getPrimary() == null && prop == null
               || getPrimary() != null && prop != null && getPrimary().getValue().isSameValue(prop.getValue());
    }

    boolean isSecondaryNull() {
        return getSecondary() == null;
    }

    boolean matchesSecondary() {
        // False whenever either property is missing.
        return !isSecondaryNull() && !isPrimaryNull() && getPrimary().getValue().isSameValue(getSecondary()
            .getValue());
    }

    PropertyApplier getPrimary() {
        return this.primary;
    }

    PropertyApplier getSecondary() {
        return this.secondary;
    }

    boolean isFlagged() {
        // Returns the constructor flag, which is independent of whether secondary is null.
        return this.hasSecondary;
    }

}
