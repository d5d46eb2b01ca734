/*
 * Tree node holding an outline title and destination that turns itself and all of its descendants
 * into PdfOutline objects. build works depth first, creating this node's outline with its
 * visibility flag and then appending each child's built outline in child order.
 */
package imaging;

import java.util.Iterator;

class OutlineNode extends TreeNode{
    private String title;
    private Destination2 destination;

    public OutlineNode(String title, Destination2 destination)
    {
        this.title = title;
        this.destination = destination;
    }

    public PdfOutline build(Document3 doc) {
        PdfOutline outline = new PdfOutline(doc, title, destination, this.isVisible());
        Iterator iterator = this.getChildren().iterator();
        while (iterator.hasNext())
        {
            // Every child is cast to OutlineNode, so only OutlineNode instances may be added as
            // children.
            outline.addChild(((OutlineNode) iterator.next()).build(doc));
        }
        return outline;
    }
}
