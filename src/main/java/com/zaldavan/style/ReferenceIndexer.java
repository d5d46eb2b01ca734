/*
 * Computes numbering values for index-entry and sequence fields on demand. The first such field,
 * or index field, seen while enabled builds one IndexState. Building walks the tree up to three
 * times: DirtyDetector, only at depth 3; ScopeCollector, which gathers the bookmark names needing
 * position ranges; and IndexState, which counts sequence slots per bookmark and records positions.
 * handle only sets the scope used by later index-entry resolutions. resolve returns the numbers as
 * IntValue or IntPair, or null.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.FontCache;
import imaging.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ReferenceIndexer implements NodeHandler
{
    private TreeCompiler documentSettings;
    private Context document;

    private boolean legacyMode;
    private IndexState indexer;

    ReferenceIndexer(FieldBase ctx)
    {
        this.documentSettings = ctx.getTreeCompiler();
        this.document = ctx.getContext();
        // legacyMode is fixed here, but isEnabled also re-reads the depth, so a depth that later
        // drops below 3 enables the handler as well.
        this.legacyMode = documentSettings.getDepth() == 3;
    }

    @Override
    public Object lookup(FieldBase node)
    {
        return null;
    }

    @Override
    public FormatBase resolve(FieldBase node) throws Exception
    {
        if (!isEnabled())
            return null;

        // Both branches build the index on first use; the result is an IntValue slot number, an
        // IntPair for a ranged index entry, or null when the field is filtered out.
        switch (node.getTypeCode())
        {
        case FieldType.FIELD_INDEX_ENTRY:
            ensureIndexed();
            return indexer.resolveBookmarkNode((IndexEntryField)node);
        case FieldType.FIELD_SEQUENCE:
            ensureIndexed();
            return indexer.resolveRefNode((SequenceField)node);
        }

        return null;
    }

    @Override
    public void handle(FieldBase node) throws Exception
    {
        if (!isEnabled())
            return;

        switch (node.getTypeCode())
        {
        case FieldType.FIELD_INDEX:
            IndexField usage = (IndexField)node;
            ensureIndexed();
            // Each handled index field replaces the scope, so an index entry resolves against the
            // scope of the last index field handled before it, or a null scope if none was.
            indexer.setScope(usage.getSequence());
            break;
        }
    }

    private void ensureIndexed()
    {
        if (indexer != null)
            return;

        // The table is dynamic only when the depth is exactly 3 at build time and some index field
        // has a sequence without a valid range; only a dynamic table records index-entry
        // positions.
        boolean enabled = documentSettings.getDepth() == 3;
        if (enabled)
            enabled = new DirtyDetector(document, documentSettings).hasChanges();

        // ScopeCollector runs first because IndexState needs the full name set before its own walk
        // to know which bookmarks' start and end positions to record.
        ScopeCollector scopes = new ScopeCollector(document, documentSettings, enabled);

        // We build the index table here
        indexer = new IndexState(document, documentSettings, enabled, scopes.getNames());
    }

    private boolean isEnabled()
    {
        return legacyMode || documentSettings.getDepth() < 3;
    }

    /**
     * Maps levels 1 to 9 to bits 0 to 8, e.g. 3 gives 0x0004; any other value gives 0, which
     * computeSlot treats as no level.
     */
    private static int toFlag(int flag)
    {
        switch (flag)
        {
        case 1: return 0x0001;
        case 2: return 0x0002;
        case 3: return 0x0004;
        case 4: return 0x0008;
        case 5: return 0x0010;
        case 6: return 0x0020;
        case 7: return 0x0040;
        case 8: return 0x0080;
        case 9: return 0x0100;
        default: return 0x0000;
        }
    }

    /**
     * A single walk that gives each counted sequence field a slot number, stored in offsetsByKey
     * by field key. When needed, it also keeps the counted fields in document order, index-entry
     * positions, and start/end positions of collected bookmarks. A position is the index in nodes
     * of the latest counted sequence field, or -1 before any.
     */
    private class IndexState extends StepVisitor
    {
        private boolean useIndexMap;
        private ArrayList nodes;
        private FontCache bookmarks;
        private HashMap indexByKey;
        private HashMap offsetsByKey;
        private FontCache slotMap;
        private String scope;

        private TreeCompiler settings;

        IndexState(Context ctx, TreeCompiler settings, boolean dynamic, FontCache names)
        {
            this.offsetsByKey = new HashMap();
            this.settings = settings;
            this.useIndexMap = dynamic;
            this.bookmarks = names;
            this.indexByKey = dynamic ? new HashMap() : null;
            // nodes is created exactly when a recorder can read currentIndex: index entries are
            // recorded only in dynamic mode and bookmark labels only with a name set.
            this.nodes = dynamic || names != null ? new ArrayList() : null;
            scan(ctx);
        }

        private void scan(Context ctx)
        {
            // slotMap holds one SlotEntry per sequence bookmark only during the walk; each field's
            // slot is already copied to offsetsByKey, and resolution never reads slotMap.
            slotMap = new FontCache(false);
            accept(ctx);
            slotMap = null;
        }

        @Override
        protected void onMatch() throws Exception
        {
            switch (getCurrentType())
            {
            case FieldType.FIELD_INDEX_ENTRY:
                if (useIndexMap)
                    recordBookmark((IndexEntryField)getCurrentStep());
                break;
            case FieldType.FIELD_SEQUENCE:
                recordRef((SequenceField)getCurrentStep());
                break;
            }
        }

        private void recordRef(SequenceField node) throws Exception
        {
            // Fields with a sequence name, or rejected by checkOutput, are neither counted nor
            // listed, so they change no counter or position.
            if (node.hasSequence() || node.checkOutput(settings))
                return;

            SlotEntry slots = (SlotEntry)slotMap.get(node.getBookmark());
            if (slots == null)
            {
                slots = new SlotEntry();
                slotMap.put(node.getBookmark(), slots);
            }
            // The new slot is computed from the previous slot of the same bookmark, so each
            // field's number depends on every earlier counted field with that name.
            slots.update(node);

            // Add the node to the list
            offsetsByKey.put(node.getKey(), Integer.valueOf(slots.getSlot()));
            if (nodes != null)
                ListUtils.addAndGetIndex(nodes, node);
        }

        private void recordBookmark(IndexEntryField node) throws Exception
        {
            if (node.isLeadingSwitch())
            {
                // The entry's position is that of the nearest preceding counted sequence field, or
                // -1 if there is none.
                indexByKey.put(node.getKey(), currentIndex());
            }
        }

        @Override
        public int visit(NamedNode l)
        {
            recordLabel(l);
            return 0;
        }

        private void recordLabel(NamedNode l)
        {
            // Only names gathered by ScopeCollector are tracked; the start position is stored as
            // an Integer until the matching end arrives.
            if (bookmarks != null && bookmarks.containsKey(l.getName()))
                bookmarks.put(l.getName(), Integer.valueOf(currentIndex()));
        }

        @Override
        public int visit(BookmarkEnd k)
        {
            recordField(k);
            return 0;
        }

        private void recordField(BookmarkEnd k)
        {
            if (bookmarks == null)
                return;

            Object obj = bookmarks.get(k.getName());
            // An end whose start was never seen stays untracked; otherwise the Integer start
            // becomes an IntPair of start and end positions, e.g. start 2 and end 5 give (2, 5).
            if (obj != null)
            {
                int index = ((Integer)obj).intValue();
                bookmarks.put(k.getName(), new IntPair(index, currentIndex()));
            }
        }

        @Override
        public int visit(Document3 fx)
        {
            applyLinkFlags(fx);
            return 0;
        }

        private void applyLinkFlags(Document3 fx)
        {
            // The node's style level bit is ORed into every bookmark's counter, so a later field
            // whose format level is at or above that level restarts at 1.
            for (Object obj : slotMap.values())
                ((SlotEntry)obj).merge(fx);
        }

        FormatBase resolveRefNode(SequenceField node) throws Exception
        {
            if (node.checkOutput(settings))
                return null;

            int index;
            // A field with a sequence name takes the end of that bookmark's range and uses the
            // nearest counted field at or before it with the field's own bookmark; otherwise its
            // own slot is used, -1 if it was never counted.
            if (node.hasSequence())
                index = lookupRange(bookmarks, node.getSequenceName(), node.getBookmark()).getSecond();
            else
                index = lookupValue(offsetsByKey, node.getKey());
            return popNodeOfType(index);
        }

        FormatBase resolveBookmarkNode(IndexEntryField node) throws Exception
        {
            if (!node.isLeadingSwitch())
                return null;

            // A ranged entry yields an IntPair of slots found from the range's start and end;
            // otherwise its position is searched back for the scope, and without a dynamic map
            // that position is -1, giving 0.
            if (node.hasRangeSwitch() && node.getReferencedNode() != null)
            {
                String name = node.getRangeSwitch();
                return lookupRange(bookmarks, name, scope);
            }
            else
            {
                return popNodeOfType(lookupIndex(indexByKey, node.getKey(), scope));
            }
        }

        private IntPair lookupRange(FontCache bookmarks, String name, String scope) throws Exception
        {
            IntPair value = (IntPair)bookmarks.get(name);
            // A name with no recorded range gets (-1, -1), which findIndex turns into (0, 0).
            if (value == null)
                value = new IntPair(-1, -1);
            int i = findIndex(value.getFirst(), scope);
            int j = findIndex(value.getSecond(), scope);
            return new IntPair(i, j);
        }

        private int findIndex(int index, String scope) throws Exception
        {
            // Scanning backwards makes the first match the nearest one at or before index;
            // bookmark names compare ignoring case, and no match, including a start of -1, yields
            // 0.
            for (int i = index; i >= 0; i--)
            {
                SequenceField node = (SequenceField)nodes.get(i);
                if (Checks.equalsIgnoreCase(node.getBookmark(), scope))
                    return lookupValue(offsetsByKey, node.getKey());
            }
            return 0;
        }

        private int lookupIndex(Map hash, Object obj, String scope) throws Exception
        {
            return findIndex(lookupValue(hash, obj), scope);
        }

        private int lookupValue(Map hash, Object obj)
        {
            Object result = hash != null ? hash.get(obj) : null;
            // A missing map or key yields -1, which findIndex treats as no position.
            return result != null ? ((Integer)result).intValue() : -1;
        }

        private FormatBase popNodeOfType(int index)
        {
            return new IntValue(index);
        }

        void setScope(String scope)
        {
            this.scope = scope;
        }

        private int currentIndex()
        {
            // Gives -1 while no sequence field has been counted yet.
            return nodes.size() - 1;
        }

        /**
         * Running counter for one sequence bookmark: slot is the last number handed out, and flags
         * gathers level bits from nodes met since the previous field.
         */
        private class SlotEntry
        {
            private int flags;
            private int slot;

            void update(SequenceField node) throws Exception
            {
                // computeSlot reads the flags gathered since the previous field, so they must be
                // cleared only after it runs.
                slot = computeSlot(node);
                flags = 0;
            }

            private int computeSlot(SequenceField node) throws Exception
            {
                int slot = node.getSeparatorLength();
                // Any separator length other than -1 sets the slot outright.
                if (slot != -1)
                    return slot;

                int flag = node.getFormatLength();
                // With no format level, or no level merged since the last field, the counter moves
                // up by one, or stays put for an absolute field; e.g. three plain fields get 1, 2,
                // 3.
                if (flag == -1 || flags == 0)
                    return node.isAbsolute() ? this.slot : this.slot + 1;
                flag = toFlag(flag);
                if (flag != 0)
                {
                    // The mask covers the level bit and all lower bits: format length 2 gives flag
                    // 0x2 and mask 0x3, so a merged level 1 or 2 restarts at 1, while level 3
                    // (0x4) does not.
                    if ((flags & (flag | (flag - 1))) != 0)
                        return 1;
                }

                return node.isAbsolute() ? this.slot : this.slot + 1;
            }

            void merge(Document3 fx)
            {
                // A builtin index outside 1 to 9 adds no bit.
                flags |= toFlag(fx.getStyle().getBuiltinIndex());
            }

            int getSlot()
            {
                return slot;
            }
        }
    }

    /**
     * Gathers the names whose ranges IndexState must record. These are the sequence names of
     * sequence fields that checkOutput does not reject. In dynamic mode it also takes the
     * range-switch names of index entries that have a leading switch and a referenced node.
     */
    private class ScopeCollector extends StepVisitor
    {
        private boolean useIndexMap;
        private FontCache names;
        private TreeCompiler settings;

        ScopeCollector(Context ctx, TreeCompiler settings, boolean dynamic)
        {
            this.settings = settings;
            this.useIndexMap = dynamic;
            accept(ctx);
        }

        @Override
        protected void onMatch() throws Exception
        {
            switch (getCurrentType())
            {
            case FieldType.FIELD_INDEX_ENTRY:
                if (useIndexMap)
                    collectBookmark((IndexEntryField)getCurrentStep());
                break;
            case FieldType.FIELD_SEQUENCE:
                collectRef((SequenceField)getCurrentStep());
                break;
            }
        }

        private void collectRef(SequenceField node) throws Exception
        {
            if (!(node.hasSequence() && !node.checkOutput(settings)))
                return;

            addName(node.getSequenceName());
        }

        private void collectBookmark(IndexEntryField node) throws Exception
        {
            if (node.isLeadingSwitch() && node.hasRangeSwitch() && node.getReferencedNode() != null)
                addName(node.getRangeSwitch());
        }

        private void addName(String key)
        {
            // names stays null until the first name, and IndexState treats that null as no range
            // tracking and, when not dynamic, no node list.
            if (names == null)
                names = new FontCache(false);
            names.put(key, null);
        }

        FontCache getNames()
        {
            return names;
        }
    }

    /**
     * Sets changed when any index field has a sequence but no valid range under the settings; the
     * walk is not cut short at the first one.
     */
    private class DirtyDetector extends StepVisitor
    {
        private boolean changed;
        private TreeCompiler settings;

        DirtyDetector(Context ctx, TreeCompiler settings)
        {
            this.settings = settings;
            accept(ctx);
        }

        @Override
        protected void onMatch() throws Exception
        {
            if (getCurrentType() != FieldType.FIELD_INDEX)
                return;

            IndexField node = (IndexField)getCurrentStep();
            if (node.hasSequence() && !node.hasValidRange(settings))
                changed = true;
        }

        boolean hasChanges()
        {
            return changed;
        }
    }
}
