package com.zaldavan.style;

import imaging.KeyedObjectSet;
import imaging.ListUtils;

/**
 * List item data: owning section, indentation level and per-level overrides.
 */
public class Glyph implements Cloneable, Comparable {
    //
    // Constructors
    //

    Glyph(Document2 owner, int level) {
        // The style index stays 0 and properties are looked up lazily against the owner's lists.
        this.owner = owner;
        this.level = level;
    }

    /**
     * This seeds the cache, so no lookup is needed until copyFor or setStyleIndex clears it.
     */
    Glyph(ListEntry properties, int level) {
        this.cachedProperties = properties;
        this.owner = properties.getDocument();
        this.styleIndex = properties.getListId();
        this.level = level;
    }

    /**
     * The clone is shallow. Overrides are rebuilt from per-level copies so the copy can change
     * them independently. The cache is cleared so properties resolve against the target owner's
     * lists, using the same style index.
     */
    Glyph copyFor(Document2 targetOwner, int targetLevel) throws Exception {
        Glyph result = (Glyph) cloneInstance();
        result.owner = targetOwner;
        result.level = targetLevel;
        result.cachedProperties = null;
        result.overrides = new ListLevelCollection();
        for (ListLevel value : (Iterable<ListLevel>) overrides)
            ListUtils.addAndGetIndex(result.overrides, value.copyLevel());
        return result;
    }

    /**
     * Overrides are compared pairwise by position, so the same overrides in a different order are
     * not equivalent.
     */
    boolean equivalentTo(Glyph glyph, KeyedObjectSet resolution) {
        if (glyph == null)
            return false;
        if (!resolveProperties().equalsLevel(glyph.resolveProperties(), resolution))
            return false;
        if (getOverrides().size() != glyph.getOverrides().size())
            return false;
        for (int i = 0; i < getOverrides().size(); ++i)
            if (!getOverrides().getLevel(i).getLevelData().isEquivalentTo(
                    glyph.getOverrides().getLevel(i).getLevelData(), resolution))
                return false;
        return true;
    }

    void setLevel(int value) {
        level = value;
    }

    //
    // Override related operations
    //

    /**
     * Override collection for list levels.
     */
    ListLevelCollection getOverrides() {
        return overrides;
    }

    /**
     * Level of indentation the list item is at.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Returns the section which owns the glyph.
     */
    public Document2 getOwner() {
        return owner;
    }

    /**
     * Flag specifying if a list marker should be generated.
     */
    public boolean isNumbered() {
        return resolveProperties().getLevel() != 0;
    }

    /**
     * Definition of list levels.
     */
    public ListLevelCollection2 getDefinitions() {
        return resolveProperties().getRoot().getProperties();
    }

    /**
     * The first lookup is cached. setStyleIndex clears the cache when the index changes, so the
     * next call looks up the entry for the new index.
     */
    ListEntry resolveProperties() {
        if (cachedProperties == null) {
            DocumentListTable lists = owner.getLists();
            cachedProperties = lists.findOrCreateOverride(styleIndex);
        }
        return cachedProperties;
    }

    /**
     * Flag indicating if the list directly owns the list levels.
     */
    public boolean isFlagged() {
        return resolveProperties().isRoot();
    }

    /**
     * Flag indicating if the list references list formatting from another list.
     */
    public boolean isMarked() {
        return resolveProperties().isChild();
    }

    /**
     * List formatting.
     */
    public ListNode2 getBorder() {
        // A style index of 12 yields null instead of the parent.
        if (resolveProperties().getStyleIndex() != 12)
            return resolveProperties().findParent();
        return null;
    }

    /**
     * Index of the list item formatting.
     */
    int getStyleIndex() {
        return styleIndex;
    }

    void setStyleIndex(int value) {
        if (value != styleIndex)
            cachedProperties = null;
        styleIndex = value;
    }

    /**
     * Only overrides flagged legal count, and the first match in list order wins.
     */
    private ListLevel findOwnOverride(int levelNumber) {
        for (ListLevel level : (Iterable<ListLevel>) getOverrides()) {
            if (level.getLevelData().getLevel() == levelNumber && level.legal)
                return level;
        }
        return null;
    }

    /**
     * Only overrides flagged inheritStart count, and the first match in list order wins.
     */
    private ListLevel findInheritedOverride(int levelNumber) {
        for (ListLevel level : (Iterable<ListLevel>) getOverrides()) {
            if (level.getLevelData().getLevel() == levelNumber && level.inheritStart)
                return level;
        }
        return null;
    }

    boolean hasOverride(int levelNumber) {
        ListLevel own = findOwnOverride(levelNumber);
        return own != null;
    }

    /**
     * With no legal override, the start value comes from the list definition for that level.
     */
    int getIntegerOverride(int levelNumber) {
        ListLevel own = findOwnOverride(levelNumber);
        if (own != null)
            return own.getStart();
        return getDefinitions().getLevel(levelNumber).getStart();
    }

    ListLevelStyle getEffectiveOverride(int levelNumber) {
        ListLevel inherited = findInheritedOverride(levelNumber);
        if (inherited != null)
            return inherited.getLevelData();
        return getDefinitions().getLevel(levelNumber);
    }

    /**
     * Only the definitions are compared, not the override collections. The level counts must
     * match, then each level's format.
     */
    static boolean sameOverrides(Glyph lhs, Glyph rhs) {
        if (lhs.getDefinitions().getLevelCount() != rhs.getDefinitions().getLevelCount())
            return false;

        boolean identical = true;
        for (int i = 0; i < lhs.getDefinitions().getLevelCount(); ++i) {
            if (!ListLevelStyle.isSameListFormat(lhs.getDefinitions().getLevelAt(i), rhs.getDefinitions().getLevelAt(i))) {
                identical = false;
                break;
            }
        }

        return identical;
    }

    /**
     * Compares current object with another object of the same type.
     *
     * @param obj An object to compare with this object.
     */
    @Override
    public int compareTo(Object obj) {
        // Ordering uses the level alone. A non-Glyph argument throws ClassCastException.
        return Integer.compare(getLevel(), ((Glyph) obj).getLevel());
    }

    protected Object cloneInstance() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Document section that owns the list item.
     */
    private Document2 owner;
    /**
     * Level of indentation the list item is relative to other items on the list.
     */
    private int level;
    private int styleIndex;
    private ListEntry cachedProperties;
    private ListLevelCollection overrides = new ListLevelCollection();
}
