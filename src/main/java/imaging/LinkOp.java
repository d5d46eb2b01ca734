package imaging;

import java.util.regex.Pattern;

/**
 * A hyperlink over an area of a page. A target without a URI scheme ("http:", "mailto:" ...)
 * names a place inside the document.
 */
public class LinkOp {
    /**
     * A scheme is a letter, then letters, digits, plus, dot or hyphen, then a colon.
     */
    private static final Pattern URI_SCHEME = Pattern.compile("[A-Za-z][A-Za-z0-9+.-]*:");

    private final Bounds area;
    private final String target;

    public LinkOp(Bounds area, String target) {
        this.area = area;
        this.target = target;
    }

    public Bounds getArea() {
        return area;
    }

    public String getTarget() {
        return target;
    }

    public boolean isInternal() {
        // lookingAt matches only at the start of the target; a null target is never internal.
        return target != null && !URI_SCHEME.matcher(target).lookingAt();
    }
}
