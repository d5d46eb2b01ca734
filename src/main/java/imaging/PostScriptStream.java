package imaging;

import java.nio.charset.StandardCharsets;

/**
 * Writes laid-out pages as a PostScript document: the DSC header from the document info, one
 * page (with its media size) per drawable, and the trailer. A plain stand-in for the renderer.
 */
public class PostScriptStream extends Visitor {

    private final ByteSink stream;
    /**
     * The whole document is buffered here. Nothing reaches the stream before finish.
     */
    private final StringBuilder ps = new StringBuilder();
    private int pages;

    public PostScriptStream(ByteSink stream, DocumentInfo info, PostScriptOptions options) {
        this.stream = stream;
        ps.append("%!PS-Adobe-3.0\n");
        if (info != null && info.getAuthor() != null) {
            ps.append("%%Title: (").append(info.getAuthor()).append(")\n");
        }
        if (info != null && info.getCreator() != null) {
            ps.append("%%Creator: (").append(info.getCreator()).append(")\n");
        }
        // The page count is only known at the end, so it is deferred to the trailer.
        ps.append("%%Pages: (atend)\n%%EndComments\n");
    }

    /** Writes one page. */
    public void write(Drawable page) throws Exception {
        page.accept(this);
    }

    @Override
    public void enter(Surface surface) {
        pages++;
        // Label and ordinal are both the running count, starting at 1.
        ps.append("%%Page: ").append(pages).append(' ').append(pages).append('\n')
            .append("<< /PageSize [").append(surface.getWidth()).append(' ')
            .append(surface.getHeight()).append("] >> setpagedevice\n");
    }

    @Override
    public void exit(Surface surface) {
        ps.append("showpage\n");
    }

    /** Writes the trailer and the document to the stream. */
    public void finish() throws Exception {
        ps.append("%%Trailer\n%%Pages: ").append(pages).append("\n%%EOF\n");
        // getBytes turns characters outside ISO-8859-1 into '?'.
        byte[] data = ps.toString().getBytes(StandardCharsets.ISO_8859_1);
        stream.write(data, 0, data.length);
        stream.flush();
    }
}
