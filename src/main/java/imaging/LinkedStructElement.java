package imaging;

class LinkedStructElement extends NamedItem {

    private LinkAnnotation linkTarget;
    private int pageIndex;

    /**
     * pageIndex selects the outline whose owner becomes the parent of this link's /Link element.
     */
    public LinkedStructElement(int id, String name, LinkAnnotation target, int pageIndex) {
        super(id, name);
        this.linkTarget = target;
        this.pageIndex = pageIndex;
    }

    public LinkAnnotation getTarget() {
        return linkTarget;
    }

    public int getPageIndex() {
        return pageIndex;
    }

}
