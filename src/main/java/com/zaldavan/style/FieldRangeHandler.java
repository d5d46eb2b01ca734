package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Updates one field of a laid-out story (a page's header or footer copy) with the numbers of the
 * page that holds it: PAGE, NUMPAGES, SECTION, SECTIONPAGES and PAGEREF, nested ones included,
 * are read from the page layout instead of the document.
 */
class FieldRangeHandler extends RangeVisitor {
    private FieldNode4 node;
    private ServiceHolder services;

    FieldRangeHandler(FieldNode4 node, ServiceHolder services) {
        this.node = node;
        this.services = services;
    }

    /**
     * The paragraph a style search takes for a field on a laid-out page (BoxBuilder.findBox: a
     * STYLEREF or chapter number read in a page's header or footer copy): the main-story
     * paragraphs laid out on the page of the field's layout node are offered to the builder top
     * down, or bottom up when it searches backward (isEnabled false); when none matches, the
     * builder turns backward (execute) and searches the document before the page's first
     * paragraph. Null when the field is not on a page: the builder then searches its section.
     */
    @Override
    Document3 createFrame(CellField field, BoxBuilder builder) throws Exception {
        FieldNode4 at = nodeFor(field);
        // This is the 1-based page number of the field's node; below 1 the node is on no page.
        int number = at == null ? -1 : FieldNode4.countFields(at);
        if (number < 1) {
            return null;
        }
        ArrayList<Document3> paragraphs = new ArrayList<Document3>();
        ListCursor cursor = at.getDocument().getPageLayout().getContent().copyCursor();
        cursor.reset();
        while (cursor.moveNext()) {
            LayoutElement element = (LayoutElement) cursor.getCurrent();
            Document3 paragraph = element.getFormat();
            // Consecutive layout elements of one paragraph add it once, so a paragraph split over
            // several lines is offered only once.
            if (paragraph != null && element.getSection() != null && element.getSection().getNumber() == number
                    && (paragraphs.isEmpty() || paragraphs.get(paragraphs.size() - 1) != paragraph)) {
                paragraphs.add(paragraph);
            }
        }
        if (paragraphs.isEmpty()) {
            return null;
        }
        boolean forward = builder.isEnabled();
        for (int i = 0; i < paragraphs.size(); i++) {
            // Backward search takes the list from its end: with 3 paragraphs, i = 0 takes index 2.
            Document3 result = builder.findBoxOf(paragraphs.get(forward ? i : paragraphs.size() - 1 - i));
            if (result != null) {
                return result;
            }
        }
        // The builder turns backward before the last try, which starts at the page's first
        // paragraph.
        builder.execute();
        return builder.findBoxFor(paragraphs.get(0), false, false);
    }

    /**
     * The layout node whose page numbers the field with this start takes: here always the node
     * the handler was made for, since a field nested in it lies on the same page.
     */
    FieldNode4 nodeFor(CellField start) throws Exception {
        // Override point: any node returned here must be laid out on the page whose numbers the
        // field takes.
        return node;
    }

    /**
     * The layout number a field gives on the page of its layout node, or -1 for a field that the
     * layout does not number (or a node or bookmark that is not laid out).
     */
    @Override
    protected int indexOf(FieldBase step) throws Exception {
        FieldNode4 at = nodeFor(step.getStart());
        if (at == null) {
            return -1;
        }
        switch (step.getTypeCode()) {
            case FieldType.FIELD_NUM_PAGES:
                // The last page's number is the number of pages.
                return at.getDocument().getPageLayout().getLastPage().getNumber();
            case FieldType.FIELD_PAGE:
                return FieldNode4.countFields(at);
            case FieldType.FIELD_SECTION:
                return FieldNode4.countParents(at);
            case FieldType.FIELD_SECTION_PAGES:
                return FieldNode4.countDepth(at);
            case FieldType.FIELD_PAGE_REF: {
                BookmarkRefField ref = (BookmarkRefField) step;
                // A bookmark name not in the marker map gives -1, so the field keeps its result.
                ContainerField mark = (ContainerField) at.getDocument().getMarkerMap().get(ref.getName());
                if (mark == null) {
                    return -1;
                }
                // The reference is pointed at the bookmark's element before that element's page is
                // counted.
                ref.setBookmark(mark.getContextElement());
                return FieldNode4.countFields(mark);
            }
            default:
                return -1;
        }
    }

    /**
     * The 0-based section of the page that holds the field's layout node: each change of section
     * layout from the first page on starts the next section. Negative when the node is on no page.
     */
    @Override
    protected int indexFor(CellField field) throws Exception {
        FieldNode4 at = nodeFor(field);
        int number = at == null ? -1 : FieldNode4.countFields(at);
        if (number < 1) {
            return -1;
        }
        int index = 0;
        SectionBreak page = at.getDocument().getPageLayout().getFirstPage();
        // With pages 1 to 4 laid out A, A, B, B and the node on page 4, one change (page 2 to 3)
        // gives index 1.
        for (int i = 1; i < number; i++) {
            // Section layouts are compared by identity; equal but separate layouts start a new
            // section.
            if (page.getNext().getSectionLayout() != page.getSectionLayout()) {
                ++index;
            }
            page = page.getNext();
        }
        return index;
    }

    /**
     * A layout field whose layout node is not found (not laid out) is taken as it stands: it keeps
     * its result instead of being updated without page numbers. Every other field is updated.
     */
    @Override
    boolean accepts(FieldBase step, boolean wrapped) throws Exception {
        // Only a layout field whose node is not found returns true here.
        return FieldTypes.isAutoField(step.getTypeCode()) && nodeFor(step.getStart()) == null;
    }

    @Override
    ServiceHolder getType() {
        return services;
    }

    /**
     * A field inserted with the new result already holds this page's numbers: its start node is
     * marked as evaluated, so that pass 1 (FieldNode4.update) does not fill it again from the
     * document's result.
     */
    @Override
    void visit(LayoutElement element) throws Exception {
        // Only layout nodes at position 2 are marked; any other node is filled by pass 1 as usual.
        if (element instanceof FieldNode4 && ((FieldNode4) element).getPosition() == 2) {
            element.setFlag(512, true);
        }
    }
}
