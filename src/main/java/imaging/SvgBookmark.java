/*
 * Holds a page index and a sanitized anchor name for a bookmark and passes itself to a visitor
 * through accept.
 */
package imaging;

public class SvgBookmark extends Drawable {

    private long pageIndex = 0;
    private String anchor;

    public SvgBookmark(long pageIndex, String anchor) {
        this.pageIndex = pageIndex;
        this.anchor = SvgBookmark.sanitizeName(anchor);
    }

    @Override
    public void accept(Visitor visitor) throws Exception {
        visitor.visit(this);
    }

    public long getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(long pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getAnchor() {
        return anchor;
    }

    public boolean isInternal() {
        return anchor.startsWith("_");
    }

    /**
     * Replaces each whitespace character with an underscore, so " top" becomes "_top", and
     * isInternal then reports true.
     */
    static String sanitizeName(String name) {
        return new RegexPattern("\\s").replaceAll(name, "_");
    }
}
