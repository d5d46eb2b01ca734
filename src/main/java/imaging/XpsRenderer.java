package imaging;

import java.nio.charset.StandardCharsets;

/**
 * Plain stand-in for the fixed-page layout renderer: writes the document as XML with one
 * FixedPage element, carrying the page size in points, per page; page content is not drawn.
 */
public class XpsRenderer extends Visitor {

    private final ByteSink stream;
    /**
     * The whole document is built in memory; nothing reaches the stream until finish.
     */
    private final StringBuilder xml = new StringBuilder();

    public XpsRenderer(ByteSink stream, XpsSettings settings) {
        this.stream = stream;
        // The declaration says utf-8 because finish encodes the text as UTF-8.
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<FixedDocument");
        if (settings.getName() != null) {
            xml.append(" Name=\"");
            // Each character of the name is replaced by its attribute escape, or written as it is
            // when it has none.
            for (char c : settings.getName().toCharArray()) {
                String escaped = XmlEscapes.attributeEscapes().get(c);
                xml.append(escaped != null ? escaped : String.valueOf(c));
            }
            xml.append('"');
        }
        xml.append(">\n");
    }

    /** Writes one page. */
    public void accept(Drawable page) throws Exception {
        // The page visits this renderer, so enter and exit wrap it in one FixedPage element.
        page.accept(this);
    }

    @Override
    public void enter(Surface surface) {
        xml.append("<FixedPage Width=\"").append(surface.getWidth()).append("\" Height=\"")
            .append(surface.getHeight()).append("\">\n");
    }

    @Override
    public void exit(Surface surface) {
        xml.append("</FixedPage>\n");
    }

    /** Closes the document and writes it to the stream. */
    public void finish() throws Exception {
        xml.append("</FixedDocument>\n");
        byte[] data = xml.toString().getBytes(StandardCharsets.UTF_8);
        stream.write(data, 0, data.length);
        stream.flush();
    }
}
