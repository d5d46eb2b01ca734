/*
 * Turns a non-collection scope into a collection that drains the parent's rows once and snapshots,
 * per row, what the mail merge regions of that name need. wrap finds the document ranges between
 * each region's start and end markers, and a RegionCollector walks those ranges to learn the plain
 * fields, dotted field prefixes and nested region names they use. On the first next, buildEntries
 * builds one MergeEntry per parent row, with arrays aligned to the collector's name tables. Nested
 * regions get their own MailMergeScope, which borrows a sub-collector from the outer one.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.ListUtils;
import imaging.PdfDict;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.Collection;

class MailMergeScope implements FieldEvaluatorEngine {
    private FieldEvaluatorEngine parent;
    private MailMerge context;
    private Iterable regions;
    private MailMergeScope outer;
    private RegionCollector collector;
    private ArrayList entries;
    private MergeEntry current;
    private int index;

    // stands for a field the parent scope could not supply
    private static Object missingValue = new Object();
    // stands for a nested region name that occurs more than once
    private static Object mergeMarker = new Object();

    /**
     * Scopes that are already collections come back unwrapped. So do names matched by fewer than
     * two complete regions, because collectRegions returns null for them.
     */
    static FieldEvaluatorEngine wrap(FieldEvaluatorEngine parent, MailMerge context, MailMergeRegions regions) throws Exception {
        if (parent == null || parent.isCollection()) {
            return parent;
        }

        Iterable iterable = collectRegions(regions, parent.getName(), true);
        if (iterable == null) {
            return parent;
        }

        return new MailMergeScope(parent, context, iterable, null);
    }

    /**
     * Collects the interior range of every region that has both markers and whose name matches
     * case-insensitively. With first set, the first match is held aside and copied into the list
     * only when a second one appears. Example: three matches give a list of three in document
     * order with either flag; one match gives null with first set and a one-item list without it.
     */
    private static Iterable collectRegions(MailMergeRegions regions, String name, boolean first) {
        ListItemSource firstRange = null;
        ArrayList list = null;

        for (ImageLookup region : (Iterable<ImageLookup>) regions) {
            if (!region.hasBothNodes() || !Checks.equalsIgnoreCase(region.getRegionName(), name)) {
                continue;
            }

            // The range runs from the end of the start marker to the start of the end marker, so
            // the markers themselves lie outside it.
            ListItemSource range = new ListItemSource(region.getStartMarker().getEnd(), false, region.getEndMarker().getStart(), false);

            if (first && firstRange == null) {
                firstRange = range;
            } else {
                if (list == null) {
                    list = new ArrayList();
                    if (firstRange != null) {
                        ListUtils.addAndGetIndex(list, firstRange);
                    }
                }

                ListUtils.addAndGetIndex(list, range);
            }
        }

        return list;
    }

    /**
     * regions is null for the nested scopes built in loadNestedScopes; they take their collector
     * from outer instead.
     */
    private MailMergeScope(FieldEvaluatorEngine parent, MailMerge context, Iterable regions, MailMergeScope outer) {
        this.parent = parent;
        this.context = context;
        this.regions = regions;
        this.outer = outer;
    }

    @Override
    public String getName() throws Exception {
        return parent.getName();
    }

    @Override
    public boolean isTable() {
        return false;
    }

    @Override
    public boolean isCollection() {
        return true;
    }

    @Override
    public int getCount() {
        throw new UnsupportedOperationException();
    }

    /**
     * Only rewinds the cursor. The entries already built are kept, so the parent is not enumerated
     * a second time.
     */
    @Override
    public void reset() {
        current = null;
        index = 0;
    }

    @Override
    public boolean next() throws Exception {
        buildEntries();

        if (index == entries.size()) {
            return false;
        }

        current = (MergeEntry)entries.get(index++);

        return true;
    }

    @Override
    public int indexOf(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getItem(int position, Object[] result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getField(String name, Object[] result) {
        result[0] = current.getValue(name);
        if (result[0] != missingValue) {
            return true;
        }

        result[0] = null;
        return false;
    }

    @Override
    public FieldEvaluatorEngine getChild(String name, boolean useIndex) {
        // With useIndex the name is taken as a dotted prefix and served from the per-row field
        // scopes; otherwise it names a nested region.
        if (useIndex) {
            return current.getFieldScope(name);
        }

        FieldEvaluatorEngine child = current.getNestedScope(name);
        // A nested collection is rewound each time it is fetched, so every visit from an outer row
        // enumerates it from the start.
        if (child != null && child.isCollection()) {
            child.reset();
        }

        return child;
    }

    /**
     * Runs once. entries stays non-null afterwards, even when the parent yields no rows.
     */
    private void buildEntries() throws Exception {
        if (entries != null) {
            return;
        }

        entries = new ArrayList();

        while (parent.next()) {
            // The collector is created lazily inside the loop, so it exists only if the parent
            // produced at least one row. It must exist before the MergeEntry constructor reads its
            // name tables.
            ensureCollector();
            ListUtils.addAndGetIndex(entries, new MergeEntry(this));
        }
    }

    private void ensureCollector() throws Exception {
        if (collector != null) {
            return;
        }

        // A nested scope asks the outer collector for the sub-collector of its region name, which
        // the outer collector caches, so sibling entries share one collector. The outermost scope
        // walks its own regions.
        collector = outer != null ?
                outer.collector.getRegion(parent.getName()) :
                new RegionCollector(context, regions, parent.getName());
    }

    /**
     * Snapshot of one parent row. Each array is sized and ordered like one of the collector's name
     * tables, so a name's position in that table is also its slot here. A table the collector
     * never created leaves the matching array null.
     */
    private class MergeEntry {
        private MailMergeScope owner;
        private Object[] values;
        private FieldEvaluatorEngine[] fieldScopes;
        private FieldEvaluatorEngine[] nestedScopes;

        MergeEntry(MailMergeScope owner) throws Exception {
            this.owner = owner;

            loadValues();
            loadFieldScopes();
            loadNestedScopes();
        }

        /**
         * Each field name is read from the parent while the parent sits on this row, which is why
         * entries are built inside the parent.next loop.
         */
        private void loadValues() throws Exception {
            Collection collection = owner.collector.bookmarkNames();
            if (collection == null) {
                return;
            }

            values = new Object[collection.size()];
            int index = 0;

            for (String s : (Collection<String>)collection) {
                Object[] result = new Object[] { null };

                boolean missing = !owner.parent.getField(s, result);

                Object value = result[0];
                if (missing) {
                    value = MailMergeScope.missingValue;
                }

                values[index++] = value;
            }
        }

        private void loadFieldScopes() throws Exception {
            Collection collection = owner.collector.subBookmarkNames();
            if (collection == null) {
                return;
            }

            fieldScopes = new FieldEvaluatorEngine[collection.size()];
            int index = 0;

            // A child found for a dotted prefix is wrapped so that its next runs once and then
            // repeats the same result. A missing child leaves a null slot.
            for (String s : (Collection<String>)collection) {
                FieldEvaluatorEngine child = owner.parent.getChild(s, true);
                fieldScopes[index++] = child != null ? new DelegatingScope(child) : null;
            }
        }

        private void loadNestedScopes() throws Exception {
            Collection collection = owner.collector.endMarkerNames();
            if (collection == null) {
                return;
            }

            nestedScopes = new FieldEvaluatorEngine[collection.size()];
            int index = 0;

            // index follows the same position in the end-marker table that popNodeOfType inspects.
            for (String s : (Collection<String>)collection) {
                FieldEvaluatorEngine child = owner.parent.getChild(s, false);

                // A non-collection child gets its own MailMergeScope only when its region name
                // occurred more than once or already has a sub-collector; otherwise it is stored
                // as returned.
                if (child != null && !child.isCollection()) {
                    if (owner.collector.popNodeOfType(index)) {
                        child = new MailMergeScope(child, owner.context, null, owner);
                    }
                }

                nestedScopes[index++] = child;
            }
        }

        /**
         * s must be a name the collector recorded. The value returned may be the missingValue
         * sentinel.
         */
        Object getValue(String s) {
            int position = owner.collector.bookmarkIndex(s);
            return values[position];
        }

        FieldEvaluatorEngine getFieldScope(String s) {
            int position = owner.collector.subBookmarkIndex(s);
            return fieldScopes[position];
        }

        FieldEvaluatorEngine getNestedScope(String s) {
            int position = owner.collector.endMarkerIndex(s);
            return nestedScopes[position];
        }

        /**
         * Makes a child scope act as a collection while passing every query through to it. next
         * asks the child once and returns the cached answer after that, and reset does nothing, so
         * repeated enumeration sees the same single step.
         */
        private class DelegatingScope implements FieldEvaluatorEngine {
            private FieldEvaluatorEngine delegate;
            private boolean evaluated;
            private boolean cachedResult;

            DelegatingScope(FieldEvaluatorEngine delegate) {
                this.delegate = delegate;
            }

            @Override
            public String getName() throws Exception {
                return delegate.getName();
            }

            @Override
            public boolean isTable() throws Exception {
                return delegate.isTable();
            }

            @Override
            public boolean isCollection() {
                return true;
            }

            @Override
            public int getCount() throws Exception {
                return delegate.getCount();
            }

            @Override
            public void reset() {
            }

            @Override
            public boolean next() throws Exception {
                if (!evaluated) {
                    cachedResult = delegate.next();
                    evaluated = true;
                }

                return cachedResult;
            }

            @Override
            public int indexOf(String name) throws Exception {
                return delegate.indexOf(name);
            }

            @Override
            public boolean getItem(int position, Object[] result) throws Exception {
                return delegate.getItem(position, result);
            }

            @Override
            public boolean getField(String name, Object[] result) throws Exception {
                return delegate.getField(name, result);
            }

            @Override
            public FieldEvaluatorEngine getChild(String name, boolean useIndex) throws Exception {
                return delegate.getChild(name, useIndex);
            }
        }
    }

    /**
     * Walks a region's ranges and builds three ordered name tables: plain field names, the
     * prefixes before the first dot of dotted names, and nested region names. The slots of the
     * nested region names later hold a repeat marker or a sub-collector.
     */
    private class RegionCollector extends StepVisitor {
        private MailMerge owner;
        private MailMergeScanner scanner;
        private PdfDict bookmarks;
        private PdfDict subBookmarks;
        private PdfDict endMarkers;

        RegionCollector(MailMerge owner, Iterable regions, String name) throws Exception {
            this.owner = owner;
            collectRegions(regions, name);
        }

        /**
         * One scanner is reused across all ranges. After each range it is finished and must report
         * no open region and nothing stacked; otherwise an exception naming the region is thrown.
         * A null regions leaves every table null.
         */
        private void collectRegions(Iterable regions, String name) throws Exception {
            if (regions == null) {
                return;
            }

            for (ListItemSource range : (Iterable<ListItemSource>)regions) {
                if (scanner == null) {
                    scanner = new MailMergeScanner(true);
                }

                walk(range);
                scanner.finish();

                if (hasStacked() || scanner.hasOpenRegion()) {
                    throw new IllegalStateException(StringUtils2.format(
                            "A child mail merge region of '{0}' region is badly formed.", new Object[] { name }));
                }
            }
        }

        @Override
        protected void onMatch() throws Exception {
            // A merge field that opens a region while none was open records that region's name. A
            // merge field the scanner does not take as a marker is recorded as a plain field only
            // outside nested regions, and other field types there contribute their source marker's
            // anchor, if any. Placeholder steps are never recorded.
            if (getCurrentType() == FieldType.FIELD_MERGE_FIELD) {
                boolean wasOpen = scanner.hasOpenRegion();

                if (scanner.processMarker(getCurrentStep())) {
                    if (!wasOpen && scanner.hasOpenRegion() && !getCurrentStep().isPlaceholder()) {
                        addRegionEnd(((ImageElement3)getCurrentStep()).getUnit());
                    }
                } else if (!scanner.hasOpenRegion() && !getCurrentStep().isPlaceholder()) {
                    addBookmark(((ImageElement3)getCurrentStep()).getUnit());
                }
            } else if (!scanner.hasOpenRegion() && !getCurrentStep().isPlaceholder()) {
                FieldMarker marker = ImageElement3.findSource(getCurrentStep());
                if (marker != null) {
                    addBookmark(marker.getAnchor());
                }
            }
        }

        private void addBookmark(String s) {
            if (bookmarks == null) {
                bookmarks = new PdfDict(false);
            }

            // The translated name, not the raw one, is stored and later looked up.
            String name = owner.translateField(s);
            bookmarks.put(name, null);

            // Example: "Order.Total" has its dot at 5, so "Order" is also recorded as a prefix. A
            // name without a dot adds nothing there.
            int dot = NameUtil.indexOfDot(name, -1);
            if (dot != -1) {
                String sub = NameUtil.substringBefore(name, dot);

                if (subBookmarks == null) {
                    subBookmarks = new PdfDict(false);
                }

                subBookmarks.put(sub, null);
            }
        }

        /**
         * The first occurrence of a region name stores a null slot, and any repeat replaces it
         * with mergeMarker. For example, two nested "Items" regions leave that slot as
         * mergeMarker.
         */
        private void addRegionEnd(String s) {
            int position = -1;

            if (endMarkers == null) {
                endMarkers = new PdfDict(false);
            } else {
                position = endMarkers.indexOf(s);
            }

            if (position == -1) {
                endMarkers.put(s, null);
            } else {
                endMarkers.setAt(position, MailMergeScope.mergeMarker);
            }
        }

        Collection bookmarkNames() {
            return namesOf(bookmarks);
        }

        int bookmarkIndex(String s) {
            return bookmarks.indexOf(s);
        }

        Collection subBookmarkNames() {
            return namesOf(subBookmarks);
        }

        int subBookmarkIndex(String s) {
            return subBookmarks.indexOf(s);
        }

        Collection endMarkerNames() {
            return namesOf(endMarkers);
        }

        int endMarkerIndex(String s) {
            return endMarkers.indexOf(s);
        }

        /**
         * A table that was never created yields null, which MergeEntry treats as nothing to load.
         */
        private Collection namesOf(PdfDict dict) {
            return dict != null ? dict.keys() : null;
        }

        /**
         * True when the slot holds mergeMarker or a sub-collector, false for the null left by a
         * single occurrence.
         */
        boolean popNodeOfType(int position) {
            Object o = endMarkers.get(position);
            return o == MailMergeScope.mergeMarker || o instanceof RegionCollector;
        }

        /**
         * Returns the cached sub-collector for s, or builds one from every scanner region named s
         * and caches it in s's slot. first is false there, so a single occurrence still counts. s
         * must already be in the end-marker table.
         */
        RegionCollector getRegion(String s) throws Exception {
            int position = endMarkers.indexOf(s);

            RegionCollector region = Cast.cast(endMarkers.get(position), RegionCollector.class);
            if (region != null) {
                return region;
            }

            Iterable iterable = scanner != null ?
                    MailMergeScope.collectRegions(scanner.getRegions(), s, false) :
                    null;

            RegionCollector region1 = new RegionCollector(owner, iterable, s);

            endMarkers.setAt(position, region1);
            return region1;
        }
    }
}
