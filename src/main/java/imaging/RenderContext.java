/*
 * Base for handlers that write the markup of one page chunk. Each instance writes through its own
 * XmlTextWriter into a private ByteBuffer2, and flush copies that text into the writer returned by
 * getLayout; subclasses get the element callbacks plus helpers that record used glyphs and nest
 * link elements.
 */
package imaging;

import java.util.Iterator;

public abstract class RenderContext extends ContextHolder {

    private ByteBuffer2 buffer;
    protected XmlTextWriter layout;
    private ReversedStack linkStack = new ReversedStack();

    protected RenderContext(ResourceSaver saver) throws Exception {
        super(saver);
        buffer = new ByteBuffer2();
        layout = new XmlTextWriter(buffer, saver.getSettings().isEnabled());
    }

    /**
     * Writes the layout into the buffer from its start.
     */
    void flush() throws Exception {
        // Rewinds before toArray so the copy starts at byte 0; the buffer is closed once its text
        // is handed over.
        buffer.setPosition(0L);
        // The page markup goes in as it is, without the byte order mark its writer put first.
        byte[] markup = buffer.toArray();
        int skip = ByteCodec.getUtf8().getPreamble().length;
        getLayout().writeRaw(ByteCodec.getUtf8().decode(markup, skip, markup.length - skip), true);
        buffer.close();
    }

    abstract void onChunk(Surface surface) throws Exception;

    abstract void finish() throws Exception;

    abstract void onInput(Descriptor path) throws Exception;

    abstract void onInputEnd(Descriptor path) throws Exception;

    abstract void onPath(Path path) throws Exception;

    abstract void onEnd() throws Exception;

    abstract void onImage(EncodedImage image) throws Exception;

    abstract void onGlyphRun(GlyphRun path) throws Exception;

    abstract void onBookmark(SvgBookmark bookmark) throws Exception;

    protected void markPages(String text, FontSettings font, boolean glyphs) {
        GlyphSubstitutor renderer = getContext().getEntry(font.getFont());
        // Walks code points, so a surrogate pair reaches setGlyph as one code.
        Iterator iterator = new CodePointIterator(text).iterator();
        while (iterator.hasNext()) {
            int code = ((Integer) iterator.next()).intValue();
            renderer.setGlyph(code, glyphs);
        }
    }

    protected void pushLink(LinkOp path) {
        if (path == null) {
            return;
        }

        layout.writeStartElement("a");
        // Internal targets become fragment references, e.g. target p2 gives #p2; others are
        // written as given.
        String link = path.isInternal() ? StringUtils2.format("#{0}", new Object[]{path.getTarget()})
            : path.getTarget();
        layout.writeAttribute("href", link);
        linkStack.push(path);
    }

    protected void popLink(LinkOp path) {
        // Closes the element only when this same object is on top, so a link that was never
        // pushed, or is not innermost, writes nothing.
        if (linkStack.getCount() > 0 && (linkStack.peek() == path)) {
            layout.writeEndElement();
            linkStack.pop();
        }
    }
}
