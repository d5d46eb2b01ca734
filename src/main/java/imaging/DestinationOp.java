package imaging;

/**
 * An outline destination: a titled entry pointing at a packed position on a page.
 */
public class DestinationOp extends Drawable {
    private long location;
    private int pageIndex;
    private String title;

    public DestinationOp(long location, int pageIndex, String title) {
        this.location = location;
        this.pageIndex = pageIndex;
        this.title = title;
    }

    @Override
    public void accept(Visitor visitor) throws Exception {
        visitor.visit(this);
    }

    public long getLocation() {
        return location;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getTitle() {
        return title;
    }
}
