package imaging;

import java.util.ArrayList;

/**
 * Tracks structure ids, marked-content items and links.
 */
class StructTree {

    /**
     * One counter serves both destinations and links, so ids are unique across both. Ids start at
     * 0, and getIdCount returns how many were handed out.
     */
    private int nextId = 0;
    private DictStore outlines = new DictStore();
    private ArrayList links = new ArrayList();
    private ArrayList destinations = new ArrayList();

    public StructIdAllocator addDestination(String destination) {
        StructIdAllocator spec = new StructIdAllocator(destination, allocateId(), this);
        ListUtils.addAndGetIndex(destinations, spec);
        return spec;
    }

    /**
     * Outlines are stored under their own index, the same value getOutline later looks up.
     */
    public void addOutline(StructElement2 outline) {
        this.outlines.put(outline.getIndex(), outline);
    }

    /**
     * The link is listed first, then its target gets the next id as its struct parent.
     */
    public void addLink(LinkedStructElement link) {
        ListUtils.addAndGetIndex(links, link);
        link.getTarget().setStructParent(allocateId());
    }

    public StructElement2 getOutline(int n) {
        return (StructElement2)this.outlines.get(n);
    }

    private int allocateId() {
        return nextId++;
    }

    public ArrayList getDestinations() {
        return destinations;
    }

    public ArrayList getLinks() {
        return links;
    }

    public int getIdCount() {
        return nextId;
    }

}
