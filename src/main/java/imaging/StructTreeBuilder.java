package imaging;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds the structure tree while visiting tags. The top of the stack is the parent of the next
 * element, so every start must be matched by one end.
 */
class StructTreeBuilder extends TagVisitor {

    private Document3 doc;
    private StructTreeRoot root;
    private ReversedStack stack = new ReversedStack();

    public StructTreeBuilder(Document3 doc) {
        this.doc = doc;
    }

    /**
     * The order matters. Visiting the tags assigns outline owners through addMarkerRef, addLinks
     * looks those owners up by page, and the number tree reads owners from both.
     */
    public StructTreeRoot buildTree(ChainLink link) {
        enterRoot(link);
        addLinks();
        root.setRoot(createRootElement());
        return root;
    }

    /**
     * The root is pushed first so top-level elements attach to it.
     */
    private void enterRoot(ChainLink link) {
        root = new StructTreeRoot(this.doc);
        stack.push(this.root);
        link.attach(this);
    }

    /**
     * Each link becomes a /Link element under the owner of the outline at the link's page index.
     * That outline must already have an owner, or addElement is called on null.
     */
    private void addLinks() {
        Iterator iterator = doc.getPageResources().getLinks().iterator();
        while (iterator.hasNext()) {
            LinkedStructElement link = (LinkedStructElement) iterator.next();
            StructElement parent = getPageObject(link.getPageIndex());
            StructElement3 element = new StructElement3(doc, "/Link");
            parent.addElement(element);
            element.addMarkedContent(link.getId(), link.getName());
            element.addObjectRef(link.getTarget(), link.getName());
            link.setOwner(element);
        }
    }

    /**
     * The count is the total number of allocated ids. Each destination becomes an array of its
     * items placed by id, and each link adds a reference from its target's struct parent id to its
     * /Link element.
     */
    private NumberTree createRootElement() {
        NumberTree root = new NumberTree(doc);
        root.setCount(doc.getPageResources().getIdCount());
        for (StructIdAllocator spec : (ArrayList<StructIdAllocator>) doc.getPageResources().getDestinations()) {
            PdfArray destination = new PdfArray(spec.getPageIndex());
            for (NamedItem item : (ArrayList<NamedItem>) spec.getEntries()) {
                destination.insertItem(item.getId(), item.getOwner());
            }
            root.addEntry(destination);
        }
        for (LinkedStructElement link : (ArrayList<LinkedStructElement>) doc.getPageResources().getLinks()) {
            root.addEntry(new ParentRefObject(link.getOwner(), link.getTarget().getStructParent()));
        }
        return root;
    }

    /**
     * The page index is used directly as an outline index.
     */
    private StructElement getPageObject(int n) {
        StructElement2 outline = doc.getPageResources().getOutline(n);
        return outline.getOwner();
    }

    @Override
    public void startPart(PartTag part) {
        startElement("/Part");
    }

    @Override
    public void endPart(PartTag part) {
        popElement();
    }

    private void startElement(String name) {
        startElementWith(name, "");
    }

    private void startElementWith(String name, String altText) {
        StructElement3 element = new StructElement3(this.doc, name, altText);
        currentElement().addElement(element);
        stack.push(element);
    }

    private StructElement currentElement() {
        return (StructElement) stack.peek();
    }

    private void popElement() {
        stack.pop();
    }

    @Override
    public void startSection(SectionTag section) {
        startElement(sectionTag(section));
    }

    /**
     * Levels 0 to 5 become /H1 to /H6; level 6 and above become /P.
     */
    private static String sectionTag(SectionTag section) {
        if (section.getLevel() >= 6) {
            return "/P";
        }
        return StructTags.headingTag(section.getLevel() + 1);
    }

    @Override
    public void endSection(SectionTag section) {
        popElement();
    }

    @Override
    public void startStructElement(FigureOrFormulaTag tag) {
        startElementWith(StructTags.figureOrFormulaTag(tag), tag.getAltText());
    }

    @Override
    public void endStructElement(FigureOrFormulaTag tag) {
        popElement();
    }

    @Override
    public void startList(ListTag list) {
        startElement("/L");
    }

    @Override
    public void endList(ListTag list) {
        popElement();
    }

    @Override
    public void startListItem(ListItemTag item) {
        startElement("/LI");
    }

    @Override
    public void endListItem(ListItemTag item) {
        popElement();
    }

    @Override
    public void startLabel(LabelTag label) {
        startElement("/Lbl");
    }

    @Override
    public void endLabel(LabelTag label) {
        popElement();
    }

    @Override
    public void startListBody(ListBodyTag body) {
        startElement("/LBody");
    }

    @Override
    public void endListBody(ListBodyTag body) {
        popElement();
    }

    @Override
    public void startTable(TableTag table) {
        startElementWith("/Table", table.getAltText());
    }

    @Override
    public void endTable(TableTag table) {
        popElement();
    }

    @Override
    public void startTableRow(TableRowTag row) {
        startElement("/TR");
    }

    @Override
    public void endTableRow(TableRowTag row) {
        popElement();
    }

    @Override
    public void startTableCell(TableCellTag cell) {
        startElement("/TD");
    }

    @Override
    public void endTableCell(TableCellTag cell) {
        popElement();
    }

    @Override
    public void startFootnote(FootnoteTag footnote) {
        startElement("/Footnote");
    }

    @Override
    public void endFootnote(FootnoteTag footnote) {
        popElement();
    }

    @Override
    public void startEndnote(EndnoteTag endnote) {
        startElement("/Endnote");
    }

    @Override
    public void endEndnote(EndnoteTag endnote) {
        popElement();
    }

    @Override
    public void startAnnotation(AnnotationTag annotation) {
        startElement("/Annotation");
    }

    @Override
    public void endAnnotation(AnnotationTag annotation) {
        popElement();
    }

    /**
     * Records the current element as the outline's owner. A later marker with the same index takes
     * over ownership.
     */
    @Override
    public void addMarkerRef(MarkerRefTag marker) {
        StructElement2 outline = doc.getPageResources().getOutline(marker.getIndex());
        StructElement owner = currentElement();
        owner.addMarkedContent(outline.getId(), outline.getName());
        outline.setOwner(owner);
    }

}
