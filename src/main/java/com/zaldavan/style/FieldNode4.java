/*
 * Models one marker character of a field in the element list: a start, an optional separator or an
 * end, as chosen by the node type of its LinkedElement. The nodes of one field reach each other
 * through next and prev, so getStart, getBefore and getOther return the start, separator and end
 * from any of them. getRange combines those into a cached FieldBase. update and applyRange compile
 * it into fresh elements, splice them in through insertRange, createNodes and relink, then commit
 * through the document's tracker.
 */
package com.zaldavan.style;

import java.util.HashMap;

class FieldNode4 extends ElementNode2 {

    /**
     * The element whose node type (22, 23 or 24) fixes this node's role; copyInto gives a new copy
     * the same element.
     */
    private LinkedElement node;
    /**
     * A start and its end point at each other through next, and an end and its separator point at
     * each other through prev, as set by linkNext and linkPrev.
     */
    private FieldNode4 prev;
    private FieldNode4 next;
    private String text;
    private FieldBase range;

    FieldNode4(LinkedElement ni) {
        super(0);
        node = ni;
    }

    @Override
    int getKind() {
        return 1;
    }

    @Override
    LayoutElement getNext() {
        return next;
    }

    @Override
    void setNext(LayoutElement md) {
        next = (FieldNode4) md;
    }

    // Node types: 22 field start, 23 separator, 24 field end.
    @Override
    int getPosition() {
        // Positions run separator 1, start 2, end 3, so they do not follow the node type order.
        switch (getNodeData().getNodeType()) {
            case 22:
                return 2;
            case 23:
                return 1;
            case 24:
                return 3;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
    }

    @Override
    String getText() {
        switch (getNodeData().getNodeType()) {
            case 22:
                return "[";
            case 23:
                return "|";
            case 24:
                return "]";
            default:
                return " ";
        }
    }

    @Override
    void update(int pass) {
        try {
            // Only the field start acts, and only in pass 1, so a field is handled once per pass
            // rather than by each of its nodes.
            if (pass != 1
                    || getPosition() != 2) {
                return;
            }
            // Flag 512 is set before the skip test, so a skipped field is not examined again on
            // later calls while the flag stays set.
            if (testFlag(512)) {
                return;
            }
            setFlag(512, true);

            LayoutElement first = null;
            LayoutElement last = null;

            if (isSkippable()) {
                return;
            }

            // There is no source, and no change, only when settings are active and the field is a
            // form drop-down; every other case takes the range's source range.
            ListItemSource reader = !getContext().getSettings().isActive()
                    || getTypeCode() != FieldType.FIELD_FORM_DROP_DOWN ? getRange().getSourceRange() : null;
            if (reader != null) {
                LayoutElement[] a0 = { first };
                LayoutElement[] a1 = { last };
                // Finds the flagged run that an earlier update left after the field end;
                // insertRange then adds new locked elements and removes that run before the
                // commit.
                collectForward(a0, a1);
                insertRange(a0[0], a1[0], reader, true, null);
                getContext().getDocument().getTracker().commit();
            }
        } catch (Exception e) {
            // update declares no checked exceptions, so any failure is rethrown wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    boolean isSkippable() throws Exception {
        // Types with a fixed rule are decided from the type code alone; all others are judged from
        // the computed range.
        return ValueCheck.hasFixedSkip(getTypeCode())
                ? ValueCheck.isSkippedType(getTypeCode())
                : ValueCheck.isSkipped(getRange());
    }

    @Override
    LayoutElement copyInto(LayoutElement md) throws Exception {
        if (md == null) {
            // A fresh copy shares this node's LinkedElement, and its text and range refer to the
            // same objects as here.
            md = new FieldNode4(node);
        }
        FieldNode4 n = (FieldNode4) md;
        n.text = text;
        n.range = range;
        return super.copyInto(md);
    }

    @Override
    void remapLinks(HashMap map, LayoutElement md) {
        super.remapLinks(map, md);
        FieldNode4 n = (FieldNode4) md;
        // Only the prev link is rebuilt: the node that md's prev maps to and this node are linked
        // to each other through prev; an unlinked or unmapped partner leaves everything as is.
        if (null == n.prev) {
            return;
        }
        FieldNode4 np = (FieldNode4) map.get(n.prev);
        if (null == np) {
            return;
        }
        prev = np;
        prev.prev = this;
    }

    /**
     * Performs the action associated with this node to the specified visitor.
     */
    void applyTo(ServiceHolder f) throws Exception {
        applyRange(getRange(),
                new FieldRangeHandler(this, f),
                true);
    }

    void applyRange(FieldBase range, RangeVisitor vis,
            boolean update) throws Exception {
        ScopedCursor ia = TreeCompiler.compile(range, vis);
        // A range that compiles to nothing leaves the elements untouched and commits nothing.
        if (ia == null) {
            return;
        }

        LayoutElement first = null;
        LayoutElement last = null;
        boolean forward = false;
        RangeVisitor nextVis = vis;

        LayoutElement ff = first;
        LayoutElement lf = last;
        // The cursor index picks the region replaced: 1 the whole field from start to end, 0 the
        // result between separator and end, 2 the locked run after the end.
        switch (ia.getIndex()) {
            case 1:
                ff = getStart();
                lf = getOther();
                break;
            case 0: {
                LayoutElement[] a0 = { ff };
                LayoutElement[] a1 = { lf };
                collectBackward(a0, a1);
                ff = a0[0];
                lf = a1[0];
            }
            break;
            case 2: {
                LayoutElement[] a0 = { ff };
                LayoutElement[] a1 = { lf };
                collectForward(a0, a1);
                ff = a0[0];
                lf = a1[0];
                forward = true;
                nextVis = null;
            }
            break;
            default:
                throw new IllegalStateException("Unexpected field range type.");
        }

        clearCaches(ff);
        insertRange(ff, lf, ia.getCursor(), forward, nextVis);

        if (update) {
            getContext().getDocument().getTracker().commit();
        }
    }

    /**
     * Walks up from the given node and invalidates the first layout found.
     */
    private static void clearCaches(LayoutElement md) throws Exception {
        ViewNode tn;
        for (LayoutView b = md.getDocLayer(); b != null; b = tn.getParent()) {
            // Only grid (16) and document layer (32) views continue the walk, and a grid
            // contributes its item; any other view type ends it without invalidating anything.
            if (b.getType() == 16) {
                tn = ((GridNode) b).getItem();
            } else if (b.getType() == 32) {
                tn = (DocumentLayer) b;
            } else {
                break;
            }
            if (tn.getContext() != null) {
                tn.getContext().invalidate();
                break;
            }
        }
    }

    FieldNode4 getStart() {
        // An end reaches its start through next, and a separator through its end, so every role
        // yields the same start.
        switch (node.getNodeType()) {
            case 22:
                return this;
            case 23:
                return getOther().getStart();
            case 24:
                return next;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
    }

    void linkNext(FieldNode4 ns) {
        // Pairs an end with a start so that their next links point at each other. On a separator
        // it pairs the separator's end instead; on a start it throws.
        switch (node.getNodeType()) {
            case 23:
                getOther().linkNext(ns);
                ns.next = getOther();
                break;
            case 24:
                next = ns;
                ns.next = this;
                break;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
    }

    FieldNode4 getBefore() {
        // The separator, from any role: a start asks its end, and an end keeps it in prev; null
        // when the field has none.
        switch (node.getNodeType()) {
            case 22:
                return getOther().getBefore();
            case 23:
                return this;
            case 24:
                return prev;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
    }

    void linkPrev(FieldNode4 ps) {
        // Pairs an end with separator ps through prev on both; a start forwards to its end, and a
        // separator throws.
        switch (node.getNodeType()) {
            case 22:
                getOther().linkPrev(ps);
                ps.prev = getOther();
                break;
            case 24:
                prev = ps;
                ps.prev = this;
                break;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }

    }

    FieldNode4 getOther() {
        // For each valid type this is the field end: a start keeps it in next, a separator in
        // prev, and an end is itself.
        switch (node.getNodeType()) {
            case 22:
                return next;
            case 23:
                return prev;
            case 24:
                return this;
            default:
                throw new IllegalStateException("Unexpected node type.");
        }
    }

    int getTypeCode() {
        // Read from the start node's data, so all nodes of one field report the same type code.
        return getStart().getNodeData().getIndex();
    }

    LinkedElement getNodeData() {
        return node;
    }

    /** The paragraph part that holds this field character (its tag, getTgRef); its first element starts the text. */
    DocumentNode getContainer() {
        return getTgRef();
    }

    /** True when the field is locked (w:fldLock, the start character's flag): its result is closed to updates. */
    boolean isClosed() {
        return getStart().getNodeData().isLocked();
    }

    /**
     * Returns the field range computed from this node.
     */
    FieldBase getRange() throws Exception {
        // A null result is not cached, so a call made before the links exist retries later. A
        // separator needs its end and start, a start its end, an end its start.
        if (null == range) {
            switch (getPosition()) {
                case 1:
                    if (getOther() == null || getStart() == null) {
                        return null;
                    }
                    break;
                case 2:
                    if (getOther() == null) {
                        return null;
                    }
                    break;
                case 3:
                    if (getStart() == null) {
                        return null;
                    }
                    break;
                default:
                    return null;
            }
            CellField f1 = (CellField) getStart().node;
            Drawable f2 = (Drawable) getOther().node;
            range
                    = StepFactory.createStep(f1, null != getBefore()
                                    ? (NestedField) getBefore().node : null,
                            f2);
        }
        return range;
    }

    /**
     * Sets the field range.
     */
    void setRange(FieldBase fr) {
        range = fr;
    }

    /**
     * Returns the reference to the field expression.
     */
    String getReference() throws Exception {
        // References to bookmarks and notes get a leading "#", and a hyperlink returns its built
        // name as is; a page reference without a name, and every other type, gives an empty
        // string.
        switch (getTypeCode()) {
            case FieldType.FIELD_REF:
                return "#"
                        + ((ReferenceField) getRange()).getBookmarkText();
            case FieldType.FIELD_PAGE_REF: {
                BookmarkRefField bre
                        = (BookmarkRefField) getRange();
                if (bre.hasName()) {
                    return "#"
                            + bre.getName();
                }
            }
            break;
            case FieldType.FIELD_NOTE_REF:
                return "#"
                        + ((KeepFlagsField) getRange()).getDescription();
            case FieldType.FIELD_HYPERLINK:
                return ((NameFieldAction) getRange())
                        .buildName();
            default:
                break;
        }
        return "";
    }

    /**
     * Returns the number of items represented by this field. Some items may not
     * be calculated.
     *
     * @return The number of items, or -1.
     */
    int countItems() throws Exception {
        switch (getTypeCode()) {
            case FieldType.FIELD_NUM_PAGES:
                return getPageCount();
            case FieldType.FIELD_PAGE:
                return countFields(this);
            case FieldType.FIELD_PAGE_REF:
                return countPages();
            case FieldType.FIELD_SECTION:
                return countParents(this);
            case FieldType.FIELD_SECTION_PAGES:
                return countDepth(this);
        }
        return -1;
    }

    /**
     * Run forward, move to end.
     */
    private void collectForward(LayoutElement[] ff, LayoutElement[] lf) {
        ListCursor nt = getContext().getContent().copyCursor();
        // Starts just after the field end and extends lf over consecutive flag4 elements, so lf
        // stays null when the next element is unflagged; failing to move past the end, or running
        // out while flagged, throws.
        if (nt.moveTo(getOther())
                && nt.moveNext()) {
            ff[0] = (LayoutElement) nt.getCurrent();
            lf[0] = null;
            while (((LayoutElement) nt.getCurrent()).hasFlag4()) {
                lf[0] = (LayoutElement) nt.getCurrent();
                if (!nt.moveNext()) {
                    throw new IllegalStateException();
                }
            }
            return;
        }
        throw new IllegalStateException();
    }

    /**
     * Collects the nodes between the node before the field and its separator.
     */
    private void collectBackward(LayoutElement[] ff, LayoutElement[] lf) {
        ListCursor nt = getContext().getContent().copyCursor();
        if (nt.moveTo(getBefore())
                && nt.moveNext()) {
            ff[0] = (LayoutElement) nt.getCurrent();
            // A separator followed directly by the end gives an empty result: lf is null, so
            // relink removes nothing.
            if (ff[0] == getOther()) {
                lf[0] = null;
                return;
            }
            // Otherwise the last element is the one just before the end, e.g. separator, A, B, end
            // gives ff = A and lf = B.
            if (nt.moveTo(getOther())
                    && nt.movePrevious()) {
                lf[0] = (LayoutElement) nt.getCurrent();
                return;
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Replaces the specified range with the specified nodes.
     */
    private LayoutElement insertRange(LayoutElement ff, LayoutElement lf,
            ListItemSource d, boolean lock,
            RangeVisitor vis) throws Exception {
        // New elements are built from ff before the old span is removed, so ff is still in the
        // list while createNodes uses it.
        LayoutElement res = createNodes(d, ff, lock, vis);
        relink(ff, lf);
        return res;
    }

    private static void relink(LayoutElement ff, LayoutElement lf)
            throws Exception {
        if (lf == null) {
            return;
        }

        StoryTracker dn = ff.getDocument().getTracker();
        ListCursor nt = ff.getContext().getContent().copyCursor();
        nt.seek(ff);
        boolean flag;
        // The cursor steps past each element before it is removed; the loop stops after removing
        // lf, or early once lf has lost its owner.
        do {
            LayoutElement cur = (LayoutElement) nt.getCurrent();
            flag = cur == lf;
            nt.moveNext();
            dn.removeNode(cur);
        } while (!flag
                && lf.hasOwner());
    }

    private LayoutElement createNodes(ListItemSource d, LayoutElement prev,
            boolean lock, RangeVisitor cb) throws Exception {
        // An empty source, or one touching the document edge, creates nothing and returns null.
        if (d.isEmpty() || d.touchesDocumentEdge()) {
            return null;
        }

        RangeIterator re = new RangeIterator(d, prev);
        LayoutElement first = null;
        while (re.moveNext()) {
            if (first == null) {
                re.getAnchor().layout = getContext();
                first = re.getElement();
            }
            if (lock) {
                // flag4 marks the run that collectForward later finds and replaces.
                re.getElement().setFlag4(true);
            }
            getDocument().getTracker().trackStoryChange(re.getAnchor(), re.getElement());
            // The visitor is called only for unlocked creation, so cb must be non-null whenever
            // lock is false.
            if (!lock) {
                cb.visit(re.getElement());
            }
        }
        return first;
    }

    /**
     * Returns the last page number in the page information.
     *
     * @return The last page number in the page information.
     */
    private int getPageCount() {
        return getDocument().getPageLayout().getLastPage().getNumber();
    }

    private int countPages() throws Exception {
        BookmarkRefField bre
                = (BookmarkRefField) getRange();
        ContainerField df
                = (ContainerField) getDocument().getMarkerMap().get(bre.getName());
        // A bookmark name missing from the marker map gives -1; otherwise the range is pointed at
        // the bookmark's element before its page is counted.
        if (null == df) {
            return -1;
        }
        bre.setBookmark(df.getContextElement());
        return countFields(df);
    }

    /** A page counts as its own number, as an element counts as the number of its page. */
    static int countFields(SectionBreak page) {
        return page == null ? -1 : page.getNumber();
    }

    static int countFields(LayoutElement md) {
        LayoutElement de = findFirstField(md);
        if (de == null) {
            return -1;
        }
        SectionBreak tr = de.getSection();
        return tr == null ? -1 : tr.getNumber();
    }

    static int countDepth(LayoutElement md) {
        LayoutElement de = findFirstField(md);
        if (de == null) {
            return -1;
        }
        SectionLayout trs = de.getSection().getOwnerLayout();
        int lvl = 0;
        // Counts one when the previous section's margin span is unset, then one per break after it
        // that still belongs to this section layout; e.g. an unset span and two such breaks give
        // 3.
        if (!trs.getPrevSection().getMarginSpan()) {
            ++lvl;
        }
        SectionBreak cur = trs.getPrevSection().getNextBreak();
        while (null != cur
                && cur.getSectionLayout() == trs) {
            ++lvl;
            cur = cur.getNextBreak();
        }
        return lvl;
    }

    static int countParents(LayoutElement md) {
        SectionBreak tr = md.getSection();
        // Counts this section's owner layout and every layout after it, e.g. the owner plus two
        // following layouts give 3; no section gives 0.
        if (tr == null) {
            return 0;
        }
        SectionLayout stm = tr.getOwnerLayout();
        int lvl = 0;
        while (stm != null) {
            ++lvl;
            stm = stm.getNextLayout();
        }
        return lvl;
    }

    private static LayoutElement findFirstField(LayoutElement md) {
        // An owned element is its own answer. Otherwise the nearest owned element before it wins,
        // then a scan with a fresh cursor; null when md is not in the content or none is owned.
        if (md.hasOwner()) {
            return md;
        }
        ListCursor nt = md.getContext().getContent().copyCursor();
        if (nt.moveTo(md)) {
            while (nt.movePrevious()) {
                md = (LayoutElement) nt.getCurrent();
                if (md.hasOwner()) {
                    return md;
                }
            }
            nt = md.getContext().getContent().copyCursor();
            while (nt.moveNext()) {
                md = (LayoutElement) nt.getCurrent();
                if (md.hasOwner()) {
                    return md;
                }
            }
        }
        return null;
    }
}
