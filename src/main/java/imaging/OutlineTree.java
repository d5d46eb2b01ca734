/*
 * Gathers bookmark and destination entries into an OutlineNode tree under a synthetic "Root" node,
 * using an OutlineBuilder seeded with the writer's bookmarks to attach each node. build turns that
 * tree into PdfOutline objects, and write emits the /Outlines dictionary followed by its children.
 * build must run before write or getReference, because both read the outline field that only build
 * sets.
 */
package imaging;

class OutlineTree
{
    private Document3 document;
    private OutlineNode rootNode;
    private PdfOutline outline;
    private OutlineBuilder outlineTree;

    OutlineTree(Document3 document)
    {
        this.document = document;
        rootNode = new OutlineNode("Root", null);
        outlineTree = new OutlineBuilder(document.getWriter().getBookmarks(),rootNode);
    }

    void addOutline(SvgBookmark bookmark, Destination2 destination)
    {
        OutlineNode node = new OutlineNode(bookmark.getAnchor(), destination);
        outlineTree.attach(bookmark, node);
    }

    void addDestination(DestinationOp onDestination, Destination2 destination)
    {
        OutlineNode node = new OutlineNode(onDestination.getTitle(), destination);
        outlineTree.attach(onDestination, node);
    }

    void write(PdfSerializer s) throws Exception
    {
        s.registerObject(outline);
        s.beginDict();
        s.writeNameValue("/Type", "/Outlines");

        // /First and /Last are written only when the root outline has children.
        if(outline.firstChild != null)
            s.writeEntry("/First", outline.firstChild.getReference());

        if(outline.lastChild != null)
            s.writeEntry("/Last", outline.lastChild.getReference());

        s.endDict();
        s.endObject();

        // Child outline objects are written after the root dictionary has been closed.
        outline.writeChildren(s);
    }

    void build()
    {
        // Each call rebuilds the whole PdfOutline tree from the nodes.
        outline = rootNode.build(document);
    }

    boolean isEmpty()
    {
        // Emptiness is checked on the node tree, so this works before build.
        return rootNode.getChildren().size() == 0;
    }

    String getReference()
    {
        return outline.getReference();
    }
}
