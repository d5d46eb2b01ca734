/*
 * Hands out consecutive marked-content ids for one page, starting at 0. For each id it creates
 * either a plain structure element or one that carries a link annotation, using the allocator's
 * tag. Each element is recorded in entries and passed on to the StructTree sink. Because every
 * call takes exactly one id, the entry at position k has id k. getEntries returns the live list.
 */
package imaging;

import java.util.ArrayList;

class StructIdAllocator
{
    private int nextId = 0;
    private String tag;
    private int pageIndex;
    private StructTree sink;
    private ArrayList entries = new ArrayList();

    public StructIdAllocator(String tag, int pageIndex, StructTree sink)
    {
        this.tag = tag;
        this.pageIndex = pageIndex;
        this.sink = sink;
    }

    public int addStructure(StructureNode structureNode)
    {
        int id = this.nextIdValue();
        StructElement2 se = new StructElement2(id, this.tag, structureNode.getElement());
        ListUtils.addAndGetIndex(this.entries, se);
        this.sink.addOutline(se);
        return id;
    }

    public int addAnnotation(LinkAnnotation annotation, StructureNode parent)
    {
        int id = this.nextIdValue();
        // parent's element becomes the link's parent. PdfPage2 calls this only after confirming
        // that a structure node is open.
        LinkedStructElement link = new LinkedStructElement(id, this.tag, annotation, parent.getElement());
        ListUtils.addAndGetIndex(this.entries, link);
        this.sink.addLink(link);
        return id;
    }

    private int nextIdValue()
    {
        // The post-increment returns the current value before advancing, so ids run 0, 1, 2 and so
        // on.
        return this.nextId++;
    }

    public int getPageIndex()
    {
        return this.pageIndex;
    }

    public ArrayList getEntries()
    {
        return this.entries;
    }
}
