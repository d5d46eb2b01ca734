package com.zaldavan.style;

import java.util.HashMap;
import java.util.Map;

import imaging.DateTimeValue;

/**
 * The state of one document comparison: the primary document that receives the revisions, the
 * secondary one it is compared with, and how the secondary's style and list indexes map onto the
 * primary's.
 */
class RevisionOptions {
    private Context primary;
    private Context secondary;
    /**
     * Both maps are keyed by secondary index, with the primary's index as the value.
     */
    private Map<Integer, Integer> styleMap = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> listMap = new HashMap<Integer, Integer>();
    /** The author and date stamped on each revision that the comparison marks. */
    private ChangeMetadata context = new ChangeMetadata();

    RevisionOptions(Context primary, Context secondary) {
        this.primary = primary;
        this.secondary = secondary;
        // No author is given to a comparison: its marks are unattributed, "" as IndexedClone(int) has it.
        this.context.setAuthor("");
        // The date is taken once, so every mark of one comparison shares it.
        this.context.setDate(DateTimeValue.now());
    }

    Context getPrimaryContext() {
        return primary;
    }

    Context getSecondaryContext() {
        return secondary;
    }

    ChangeMetadata getContext() {
        return context;
    }

    boolean hasStyleMapping(int secondaryIndex) {
        return styleMap.containsKey(secondaryIndex);
    }

    int getStyleMapping(int secondaryIndex) {
        // Call this only after hasStyleMapping. For an unmapped key, get returns null, and
        // unboxing it throws NullPointerException.
        return styleMap.get(secondaryIndex);
    }

    void putStyleMapping(int secondaryIndex, int primaryIndex) {
        styleMap.put(secondaryIndex, primaryIndex);
    }

    boolean hasListMapping(int secondaryList) {
        return listMap.containsKey(secondaryList);
    }

    int getListMapping(int secondaryList) {
        // Call this only after hasListMapping. An unmapped key unboxes null and throws.
        return listMap.get(secondaryList);
    }

    void mapList(int secondaryList, int primaryList) {
        listMap.put(secondaryList, primaryList);
    }

    /** A secondary style index as the primary knows it; an unmapped index stays as it is. */
    int adjust(int styleIndex) {
        // With 3 mapped to 7, adjust(3) gives 7 and adjust(5) gives 5.
        return hasStyleMapping(styleIndex) ? getStyleMapping(styleIndex) : styleIndex;
    }

    /** A secondary list index as the primary knows it; an unmapped index stays as it is. */
    int adjustExtra(int listIndex) {
        return hasListMapping(listIndex) ? getListMapping(listIndex) : listIndex;
    }
}
