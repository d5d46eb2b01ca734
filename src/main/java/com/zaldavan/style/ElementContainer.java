package com.zaldavan.style;

import java.util.Arrays;

/**
 * Represents default element container.
 */
abstract class ElementContainer extends PropertyCollection {
    /**
     * Removes the revision properties.
     */
    void clearFirst() {
        removeKey(10010);
    }

    /**
     * Applies this container to its revision without filtering attributes.
     */
    void clearAll3() throws Exception {
        applyAttributes(-1, null);
    }

    /**
     * Applies attributes.
     */
    protected void applyAttributes(int clearTypeFlag, int[] attributes) throws Exception {
        // Attribute 10010 holds the revision properties and is cleared whether or not a revision
        // exists.
        RevisionProperties revision = this.getRevisionProps();
        if (revision != null) {
            ElementContainer target = revision.getRevisionProps();
            // A negative flag, as passed by clearAll3, skips the filtering step.
            if (clearTypeFlag >= 0) {
                Object value = target.getObject(clearTypeFlag);
                if (value != null && attributes != null) {
                    retainAttributes(attributes);
                }
            }

            removeKey(10010);

            // The revision target receives this container only after its revision attribute has
            // been removed.
            target.setContent((PropertyCollection) this);
        }
        removeKey(10010);
    }

    /**
     * Keeps only the attributes whose keys are in the sorted array; clears all when it is null or empty.
     */
    void retainAttributes(int[] qualified) {
        // Null or empty input clears everything rather than keeping everything.
        if (qualified == null || qualified.length == 0) {
            clearAttributes();
            return;
        }
        int i = 0;
        // The index advances only when an attribute is kept, since removeAt shifts later entries
        // down.
        while (i < size()) {
            int key = keyAt(i);
            // The key array must be sorted ascending for the binary search to find matches.
            int index = Arrays.binarySearch(qualified, 0, qualified.length, key);
            if (index < 0)
                removeAt(i);
            else
                i++;
        }
    }

    /**
     * Copies every attribute of the given container.
     */
    void copyFrom(ElementContainer other) {
        for (int i = 0; i < other.size(); i++) {
            int key = other.keyAt(i);
            // The value is read by key, not by position i.
            setValue(key, other.getObject(key));
        }
    }

    boolean hasContent() {
        RevisionProperties revision = this.getRevisionProps();
        return revision != null && revision.getRevisionProps().size() > 0;
    }

    boolean hasPrimary() {
        return getPrimary() != null;
    }

    boolean hasSecondary() {
        return getSecondary() != null;
    }

    boolean hasAnything() {
        return hasContent() || hasSecondary() || hasPrimary() || hasBorderX() || hasBorderY();
    }

    boolean hasBorderX() {
        return getBorderX() != null;
    }

    boolean hasBorderY() {
        return getBorderY() != null;
    }

    RevisionProperties getRevisionProps() {
        return (RevisionProperties) getObject(10010);
    }

    void setRevisionProps(RevisionProperties revision) {
        setValue(10010, revision);
    }

    /**
     * Copies every value of this container over those of dst.
     */
    void setProperties(PropertyCollection dst) throws Exception {
        copyTo(dst);
    }

    IndexedClone getPrimary() {
        return (IndexedClone) getObject(12);
    }

    void setPrimary(IndexedClone spacing) {
        setValue(12, spacing);
    }

    IndexedClone getSecondary() {
        return (IndexedClone) getObject(14);
    }

    void setSecondary(IndexedClone spacing) {
        setValue(14, spacing);
    }

    CloneableNode getBorderX() {
        return (CloneableNode) getObject(13);
    }

    void setBorderX(CloneableNode border) {
        setValue(13, border);
    }

    CloneableNode getBorderY() {
        return (CloneableNode) getObject(15);
    }

    void setBorderY(CloneableNode border) {
        setValue(15, border);
    }

    ElementContainer getParent() {
        // Without attribute 9999 the container is its own parent.
        return containsKey(9999) ?
                (ElementContainer) getObject(9999) : this;
    }

    void setParent(ElementContainer parent) {
        setValue(9999, parent);
    }

    /**
     * Sets every attribute of the source here, keeping the attributes the source does not have.
     */
    void copyPropertiesFrom(PropertyCollection source) {
        for (int i = 0; i < source.size(); i++) {
            setValue(source.keyAt(i), source.valueAt(i));
        }
    }

    /**
     * Replaces this container's attributes by those of the source.
     */
    void setContent(PropertyCollection source) {
        clearAttributes();
        copyPropertiesFrom(source);
    }
}
