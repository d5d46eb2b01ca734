/*
 * Records layout changes per story part, then flushes them and links text-box layout items into
 * chains. Changes arrive through trackStoryChange, recordChange or removeNode, and each gets its
 * part's LayoutChangeLog from storyLayouts; a non-null storyLayouts is what marks the tracker
 * active. flushLayouts flushes every log, the page layout's first, then links the items gathered
 * in beginMarks and endMarks, and drops the logs. commit runs that flush before committing the
 * page layout and marking parts 2 to 4 dirty. The PartSource registry is created on first use and
 * keeps bookmark markers by name.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class StoryTracker {
    private ReflowStack rangeSet = new ReflowStack();
    private PartSource storyRegistry;
    /**
     * Maps each part to its LayoutChangeLog; it is null between flushes, which is what isActive
     * tests.
     */
    private HashMap storyLayouts;
    /**
     * Holds layout items of type code 25604 whose source Block uses VML; linkBeginMarks links them
     * by shape id. Each key is also its own value.
     */
    private HashMap beginMarks = new HashMap();
    /**
     * Holds items of the same type code whose source Block is not VML; linkEndMarks links them by
     * text-box id and sequence.
     */
    private HashMap endMarks = new HashMap();

    /**
     * The resolved part is cached on the ref, so resolveStory runs only while the ref has no
     * layout set.
     */
    void trackStoryChange(StoryRef ref, LayoutElement element) throws Exception {
        AbstractPart layout = ref.layout;
        if (layout == null) {
            layout = resolveStory(ref);
            ref.layout = layout;
        }
        recordChange(layout, ref.getElement(), element);
    }

    /**
     * Every change is recorded in the part's LayoutChangeLog. Type-2 bookmark markers outside the
     * primary story are also registered by name, and a later marker with the same name replaces
     * the entry.
     */
    void recordChange(AbstractPart part, LayoutElement oldElement, LayoutElement newElement) throws Exception {
        // The replacement is logged for every element, before the marker and text-box checks
        // below.
        getLayout(part).markReplaced(oldElement, newElement);
        if ((newElement instanceof BookmarkMarker) && newElement.getKind() == 2) {
            // Markers inside the primary story are not registered; isInPrimaryStory climbs out of
            // nested wrappers to decide.
            if (!isInPrimaryStory(newElement)) {
                getStoryRegistry().getMarkerMap().put(((BookmarkMarker) newElement).getName(), newElement);
            }
        }
        // An item whose source is not a Block lands in neither map.
        if (newElement.getTypeCode() == 25604) {
            LayoutItem layer = (LayoutItem) newElement;
            if (layer.getSource() instanceof Block) {
                if (((Block) layer.getSource()).getMarkupLanguage() == ShapeMarkupLanguage.VML) {
                    this.beginMarks.put(newElement, newElement);
                } else {
                    this.endMarks.put(newElement, newElement);
                }
            }
        }
    }

    /**
     * The node is first dropped from the marker map, grids and section runs, then logged as
     * changed in the log of its own context part.
     */
    void removeNode(LayoutElement element) throws Exception {
        unregisterNode(element);
        getLayout(element.getContext()).markChanged(element);
    }

    void unregisterNode(LayoutElement element) throws Exception {
        if ((element instanceof BookmarkMarker) && element.getKind() == 2) {
            getStoryRegistry().getMarkerMap().remove(((BookmarkMarker) element).getName());
        }
        LayoutItem layer = imaging.Cast.cast(element, LayoutItem.class);
        if (layer != null) {
            // Field markers inside the item's own story are keyed by name, so their names are
            // removed from the marker map as well.
            ArrayList list = collectFieldNodes(layer);
            for (int i = 0; i < list.size(); i++) {
                getStoryRegistry().getMarkerMap().remove(list.get(i));
            }
            // Only an attached item is removed from a section or table grid.
            if (element.hasParent()) {
                detachFromContainer(element);
            }
        }
        // Section runs are detached only for attached blocks, frames and section-break keys, and
        // only when the context part has sections.
        if (element.getContext().hasSections() && element.hasParent()) {
            if (element instanceof BlockElement) {
                detachRuns(element.getSectionLayout());
            } else if (element instanceof FrameElement) {
                detachRuns(element.getSectionLayout());
            } else if (element instanceof PartKey) {
                if (FieldTypes.isSectionBreak(element.getTypeCode())) {
                    detachRuns(element.getSectionLayout());
                }
            }
        }
        // Removing the item from both maps keeps a deleted item out of the chain linking done by
        // the next flush.
        if (this.beginMarks.containsKey(element)) {
            this.beginMarks.remove(element);
        }
        this.endMarks.remove(element);
    }

    private static void detachFromContainer(LayoutElement element) throws Exception {
        GridList grid = null;
        // Classification 3 uses the grid of the element's section, and 4 the grid of the nearest
        // ancestor found with 16. Any other value, or a missing section or ancestor, leaves grid
        // null, and nothing is removed.
        switch (TreeNavigator.classifyNode((Object) element)) {
            case 3:
                SectionBreak section = element.getSection();
                if (section != null) {
                    grid = section.getGrid(false);
                    break;
                }
                break;
            case 4:
                GridNode gridNode = (GridNode) element.findAncestor(16);
                if (gridNode != null) {
                    grid = gridNode.getGrid(false);
                    break;
                }
                break;
        }
        if (grid != null) {
            grid.remove((Object) element);
        }
    }

    /**
     * Returns an empty list when the item has no column info; otherwise it walks every marker
     * group and keeps the names of field markers only.
     */
    private static ArrayList collectFieldNodes(LayoutItem layer) throws Exception {
        NodeWrapper wrapper = layer.getColumnInfo(false);
        ArrayList result = new ArrayList();
        if (wrapper != null) {
            ArrayList groups = PartSource.collectMarkerGroups(wrapper);
            for (int i = 0; i < groups.size(); i++) {
                ArrayList group = (ArrayList) groups.get(i);
                for (int j = 0; j < group.size(); j++) {
                    BookmarkMarker marker = (BookmarkMarker) group.get(j);
                    if (MarkerTypes.isFieldMarker(marker.getKind())) {
                        imaging.ListUtils.addAllList(result, marker.getName());
                    }
                }
            }
        }
        return result;
    }

    /**
     * While the context is a NodeWrapper, the loop moves to the context of that wrapper's owner,
     * so an element nested two wrappers deep inside the page layout still counts as primary.
     */
    private static boolean isInPrimaryStory(LayoutElement element) {
        AbstractPart part;
        for (part = element.getContext(); part instanceof NodeWrapper; part = ((NodeWrapper) part).getOwner().getContext()) {
        }
        return part instanceof PageListLayout;
    }

    /**
     * Nothing runs, not even the chain linking, when no change has been recorded since the last
     * flush.
     */
    void flushLayouts() throws Exception {
        if (isActive()) {
            // The page layout's log is flushed before all others, and the identity check below
            // keeps it from being flushed twice.
            LayoutChangeLog primary = (LayoutChangeLog) this.storyLayouts.get(getStoryRegistry().getPageLayout());
            if (primary != null) {
                primary.flush();
            }
            for (LayoutChangeLog layout : (Collection<LayoutChangeLog>) this.storyLayouts.values()) {
                if (null != layout && primary != layout) {
                    layout.flush();
                }
            }
            linkBeginMarks();
            linkEndMarks();
            // Clearing the map makes the tracker inactive until getLayout creates a new one.
            this.storyLayouts = null;
        }
    }

    // An id maps either to its node or to the id of the node that links to it.
    private void linkBeginMarks() {
        // An Integer value points back to the shape that named this id as its next link. Example:
        // shape 5 with next link 7 arrives first, so 5 maps to its item and 7 maps to Integer 5.
        // When shape 7 arrives it finds 5, links item 5 to item 7, and takes slot 7. The result
        // therefore does not depend on iteration order.
        imaging.DictStore positions = new imaging.DictStore();
        for (Object obj : this.beginMarks.keySet()) {
            LayoutItem layer = (LayoutItem) obj;
            Block form = (Block) layer.getSource();
            int id = form.getShapeId();
            Object current = positions.get(id);
            if (current instanceof Integer) {
                LayoutItem other = (LayoutItem) positions.get(((Integer) current).intValue());
                other.setNext(layer);
                layer.setPrevious(other);
            }
            // A slot that already holds an item is not overwritten.
            if (!(current instanceof LayoutElement)) {
                positions.put(id, layer);
            }
            Object group = positions.get(form.getNextLinkId());
            if (group != null) {
                LayoutItem other = (LayoutItem) group;
                other.setPrevious(layer);
                layer.setNext(other);
            } else if (form.getNextLinkId() != 0) {
                positions.put(form.getNextLinkId(), Integer.valueOf(id));
            }
        }
    }

    /**
     * Only grouped forms are chained. Each chain is keyed by the form's own text-box id when
     * positive, or else by its linked id. The head gets sort key Integer.MIN_VALUE and every other
     * member gets its sequence number. With a list kept in key order, head 3 plus members with
     * sequences 2 and 1 yield head, 1, 2, and each adjacent pair is linked. A chain with one item
     * is left unlinked.
     */
    private void linkEndMarks() {
        imaging.DictStore entries = new imaging.DictStore();
        for (Object obj : this.endMarks.keySet()) {
            LayoutItem layer = (LayoutItem) obj;
            Block form = (Block) layer.getSource();
            if (form.isGrouped()) {
                int key = form.getTextBoxId() > 0 ? form.getTextBoxId() : form.getLinkedTextBoxId();
                if (!entries.containsKey(key)) {
                    entries.put(key, new imaging.SortedList());
                }
                ((imaging.SortedList) entries.get(key)).add(form.getTextBoxId() > 0 ? Integer.MIN_VALUE : form.getLinkedTextBoxSequence(), layer);
            }
        }
        for (imaging.SortedList map : (Iterable<imaging.SortedList>) entries.values()) {
            if (map.size() > 1) {
                for (int i = 0; i < map.size() - 1; i++) {
                    LayoutItem first = (LayoutItem) map.getValue(i);
                    LayoutItem second = (LayoutItem) map.getValue(i + 1);
                    first.setNext(second);
                    second.setPrevious(first);
                }
            }
        }
    }

    /**
     * The flag reaches only the page layout's commit. Parts 2, 3 and 4 are marked dirty only when
     * getLayoutPart returns them.
     */
    void commit(boolean flag) throws Exception {
        flushLayouts();
        getStoryRegistry().getPageLayout().commit(flag);
        updateStory(2);
        updateStory(3);
        updateStory(4);
    }

    /** A commit in the middle of editing (a field update), not the final one of finishDocument. */
    void commit() throws Exception {
        commit(false);
    }

    ReflowStack getRangeSet() {
        return this.rangeSet;
    }

    void setRangeSize(int size) {
        this.rangeSet.setSize(size);
    }

    void clearRanges() {
        this.rangeSet.clear();
    }

    /**
     * Created on first use, with this tracker passed to it.
     */
    PartSource getStoryRegistry() {
        if (this.storyRegistry == null) {
            this.storyRegistry = new PartSource(this);
        }
        return this.storyRegistry;
    }

    private void updateStory(int i) {
        AbstractPart part = getStoryRegistry().getLayoutPart(i, false);
        if (part != null) {
            part.setDirty(true);
        }
    }

    private boolean isActive() {
        return this.storyLayouts != null;
    }

    /**
     * The element's own context part wins; the story type is consulted only when there is no
     * element or it has no context.
     */
    private AbstractPart resolveStory(StoryRef ref) throws Exception {
        if (ref.getElement() != null && ref.getElement().getContext() != null) {
            return ref.getElement().getContext();
        }
        switch (ref.getStoryType()) {
            case StoryType.MAIN_TEXT:
                return getStoryRegistry().getPageLayout();
            case StoryType.FOOTNOTES:
                return getStoryRegistry().getTableLayout();
            case StoryType.ENDNOTES:
                return getStoryRegistry().getFrameLayout();
            case StoryType.COMMENTS:
                return getStoryRegistry().getParagraphLayout();
            case StoryType.TEXTBOX:
                // Text-box and header or footer stories need a position; requireNonNull throws
                // NullPointerException with the message position when it is missing.
                java.util.Objects.requireNonNull(ref.getPosition(), "position");
                return ref.getPosition().getColumnInfo(true);
            case StoryType.EVEN_PAGES_HEADER:
            case StoryType.PRIMARY_HEADER:
            case StoryType.EVEN_PAGES_FOOTER:
            case StoryType.PRIMARY_FOOTER:
            case StoryType.FIRST_PAGE_HEADER:
            case StoryType.FIRST_PAGE_FOOTER:
                java.util.Objects.requireNonNull(ref.getPosition(), "position");
                // Header and footer parts come from getOrCreate on the section style of the
                // position's section layout.
                return ref.getPosition().getSectionLayout().getSectionStyle().getOrCreate(getStoryRegistry(), ref.getStoryType(), true);
            case StoryType.FOOTNOTE_SEPARATOR:
            case StoryType.FOOTNOTE_CONTINUATION_SEPARATOR:
            case StoryType.ENDNOTE_SEPARATOR:
            case StoryType.ENDNOTE_CONTINUATION_SEPARATOR:
                return getStoryRegistry().getTrackChanges().getPart(ref.getStoryType());
            default:
                throw new IllegalStateException("Unexpected story type.");
        }
    }

    /**
     * Exactly one LayoutChangeLog per part, created on demand. Creating one here also makes the
     * tracker active.
     */
    private LayoutChangeLog getLayout(AbstractPart part) {
        if (this.storyLayouts == null) {
            this.storyLayouts = new HashMap();
        }
        LayoutChangeLog layout = (LayoutChangeLog) this.storyLayouts.get(part);
        if (layout == null) {
            layout = new LayoutChangeLog(part);
            this.storyLayouts.put(part, layout);
        }
        return layout;
    }

    /**
     * Collects nodes from the story's content start up to, but not including, the next story
     * break; the start node is always taken. They are then marked changed in a fresh log, last
     * node first.
     */
    private static void rebuildStory(WrappedStory story) throws Exception {
        ListCursor iterator = story.getWrappedPart().getContent().copyCursor();
        iterator.seek(((ContentRange) story.getContent()).getStart());
        ArrayList nodes = new ArrayList();
        do {
            imaging.ListUtils.addAllList(nodes, iterator.getCurrent());
        } while (iterator.moveNext() && !FieldTypes.isStoryBreak(((LayoutElement) iterator.getCurrent()).getTypeCode()));
        LayoutChangeLog layout = new LayoutChangeLog(story.getWrappedPart());
        for (int i = nodes.size() - 1; i >= 0; i--) {
            layout.markChanged((LayoutElement) nodes.get(i));
        }
    }

    /**
     * Walks section breaks forward from the layout's previous section. It clears the start and end
     * sections of each break owned by this layout and skips breaks of other owners. It stops at
     * the first break owned by the next layout or at the end of the list.
     */
    private static void detachRuns(SectionLayout layout) {
        SectionBreak sectionBreak = layout.getPrevSection();
        while (sectionBreak != null) {
            if (sectionBreak.getOwnerLayout() == layout) {
                sectionBreak.setStartSection((SectionLayout) null);
                sectionBreak.setEndSection((SectionLayout) null);
                sectionBreak = sectionBreak.getNext();
            } else if (sectionBreak.getOwnerLayout() == layout.getNextLayout()) {
                return;
            } else {
                sectionBreak = sectionBreak.getNext();
            }
        }
    }
}
