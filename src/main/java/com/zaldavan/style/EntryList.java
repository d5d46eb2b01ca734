package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ListUtils;

/**
 * Represents list of entries with the same attributes.
 */
class EntryList extends ObjectListBase {
    /**
     * Initializes instance of the entries list with specified properties.
     * 
     * @param element layout element
     * @param group structure group indicator
     */
    EntryList(LayoutElement element, boolean group) {
        this.flagBold = element.hasBoldFlag();
        this.flagItalic = element.hasItalicFlag();
        // Hidden applies only to text layouts outside a structure group; matches uses the same
        // test so elements stay consistent with their list.
        this.flagHidden = element.isRtl() && !group;
    }
    
    /**
     * Adds entry to the list of entries.
     * 
     * @param entry entry to add
     */
    void addEntry(EntryItem entry) {
        // The returned index is not used; entries keep insertion order.
        ListUtils.addAndGetIndex(this.entries, entry);
    }
    
    /**
     * Collects list of entries to output buffer.
     * 
     * @param buffer output buffer
     * @param pageSplit page split indicator
     * @param rtl right-to-left flag
     * @param details details flag
     */
    void collect(ArrayList buffer, boolean pageSplit, boolean rtl, boolean details) {
        // Entries are flattened on a page split, without details, or when any flag is set.
        boolean flatten = pageSplit || !details || hasFlags();
        // Page split, right-to-left or any flag walks entries last to first; otherwise they are
        // added in insertion order.
        if (pageSplit || rtl || hasFlags())
            for (int index = this.entries.size() - 1; index >= 0; --index)
                appendEntry(buffer, index, flatten);
        else
            for (int index = 0; index < this.entries.size(); ++index)
                appendEntry(buffer, index, flatten);
    }

    private void appendEntry(ArrayList buffer, int index, boolean flatten) {
        EntryItem entry = (EntryItem)this.entries.get(index);
        int count = buffer.size();
        ListUtils.addAllList(buffer, entry.getItems());
        
        // Only the items just appended are reversed, e.g. buffer size 3 plus 2 items reverses from
        // index 3 with length 2.
        if (flatten && entry.isReversed())
            ListUtils.reverseRange(buffer, count, buffer.size() - count);
    }
    
    /**
     * Checks whether specified layout element matches an entry list properties.
     * 
     * @param element layout element
     * @param group structure group indicator
     * @return matching flag
     */
    boolean matches(LayoutElement element, boolean group) {
        // Hidden is compared with the same expression the constructor stored, so the element that
        // created the list always matches it.
        return element.hasBoldFlag() == this.flagBold &&
            element.hasItalicFlag() == this.flagItalic &&
            (!group && element.isRtl()) == this.flagHidden;
    }
    
    /**
     * The index returned by the add is not used.
     */
    void addEntry(ListEntry entry) {
        ListUtils.addAndGetIndex(items, entry);
    }

    ListEntry getEntry(int index) {
        return (ListEntry)items.get(index);
    }

    void setEntry(int index, ListEntry value) {
        items.set(index, value);
    }

    private boolean hasFlags() {
        return this.flagBold || this.flagItalic || this.flagHidden;
    }

    /**
     * Individual entries in list.
     */
    private ArrayList entries = new ArrayList();
    
    /**
     * Boldness predicate.
     */
    private boolean flagBold;
    
    /**
     * Italic style predicate.
     */
    private boolean flagItalic;
    
    /**
     * Hidden state predicate.
     */
    private boolean flagHidden;
}
