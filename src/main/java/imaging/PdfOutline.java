package imaging;

/**
 * One item of the document outline (a bookmark): its title and destination, linked to its parent,
 * its siblings and its first and last children. The outline root keeps only the child links.
 */
class PdfOutline extends PdfDictionary
{
    private String title;
    private Destination2 destination;
    private boolean open;
    private PdfOutline parent;
    private PdfOutline previous;
    private PdfOutline next;
    PdfOutline firstChild;
    PdfOutline lastChild;

    PdfOutline(Document3 doc, String title, Destination2 destination, boolean open)
    {
        super(doc);
        this.title = title;
        this.destination = destination;
        this.open = open;
    }

    void addChild(PdfOutline child)
    {
        child.parent = this;
        // The new child is appended after the last one. It becomes the first child only when the
        // list was empty.
        child.previous = this.lastChild;
        if (this.lastChild != null)
            this.lastChild.next = child;
        else
            this.firstChild = child;
        this.lastChild = child;
    }

    /**
     * The number of items shown below this one: its children, and theirs when the child is open.
     */
    private int countVisible()
    {
        int count = 0;
        for (PdfOutline child = this.firstChild; child != null; child = child.next)
        {
            count++;
            // Only open children add their own visible items. For example, an open child with 2
            // items and a closed one with 3 give 1 + 2 + 1 = 4.
            if (child.open)
                count += child.countVisible();
        }
        return count;
    }

    @Override
    public void write(PdfSerializer writer) throws Exception
    {
        // Set before the title, so the title is written through this object's encryptor.
        writer.setEncryptor(createStructInfo());
        writer.registerObject(this);
        writer.beginDict();
        writer.writeNameTextLine("/Title", this.title);
        if (this.parent != null)
            writer.writeNameValue("/Parent", this.parent.getReference());
        if (this.previous != null)
            writer.writeNameValue("/Prev", this.previous.getReference());
        if (this.next != null)
            writer.writeNameValue("/Next", this.next.getReference());
        if (this.firstChild != null)
        {
            writer.writeNameValue("/First", this.firstChild.getReference());
            // addChild sets lastChild whenever it sets firstChild, so this is never null here.
            writer.writeNameValue("/Last", this.lastChild.getReference());
            // A closed item gives its count negated, so its children start hidden.
            int count = countVisible();
            writer.writeNameInt("/Count", this.open ? count : -count);
        }
        if (this.destination != null)
        {
            writer.writeRaw("/Dest ");
            this.destination.write(writer);
        }
        writer.endDict();
        writer.endObject();
    }

    /**
     * Writes every item below this one, each before its own children.
     */
    void writeChildren(PdfSerializer writer) throws Exception
    {
        for (PdfOutline child = this.firstChild; child != null; child = child.next)
        {
            // Depth first: an item, then its whole subtree, then its next sibling.
            child.write(writer);
            child.writeChildren(writer);
        }
    }
}
