package imaging;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes HTML markup as UTF-8 into a byte sink. Closing it ends the elements still open and
 * flushes; the sink itself is closed only when closeOutput was given.
 */
public class MarkupWriter extends ElementWriter {
    private final Writer writer;
    private final ByteSink output;
    private final boolean closeOutput;
    /**
     * depth counts open elements so close can end them; preformattedDepth counts open elements at
     * or inside a preformatted one.
     */
    private int depth;
    private int preformattedDepth;

    public MarkupWriter(ByteSink output, boolean closeOutput) {
        this(new OutputStreamWriter(new SinkOutputStream(output), StandardCharsets.UTF_8), output, closeOutput);
    }

    /** Writes in the given character set; characters it cannot hold become '?'. */
    public MarkupWriter(ByteSink output, java.nio.charset.Charset charset, boolean closeOutput) {
        this(new OutputStreamWriter(new SinkOutputStream(output), charset), output, closeOutput);
    }

    private MarkupWriter(Writer writer, ByteSink output, boolean closeOutput) {
        super(writer);
        this.writer = writer;
        this.output = output;
        this.closeOutput = closeOutput;
    }

    @Override
    public void startElement(String name) {
        super.startElement(name);
        depth++;
    }

    @Override
    public void endElement() {
        super.endElement();
        depth--;
    }

    /**
     * Starts an element; inside a preformatted one (pre) the text is kept as it is, so no line
     * breaks are added between the tags.
     */
    public void writeStartTag(String name, boolean preformatted) {
        // No break before the root element or inside preformatted content, where a break would
        // show.
        if (preformattedDepth == 0 && depth > 0)
            writeRaw("\n");
        startElement(name);
        // Elements nested inside a preformatted one are counted too, so the mode ends only when
        // the outermost one closes.
        if (preformatted || preformattedDepth > 0)
            preformattedDepth++;
    }

    /** Ends the element started last in its short empty form. */
    public void closeEmptyElement() {
        closeTag();
    }

    /** Ends the element started last with an end tag. */
    public void closeElement() {
        endOpeningTag();
        closeTag();
    }

    private void closeTag() {
        endElement();
        if (preformattedDepth > 0)
            preformattedDepth--;
    }

    /** Ends the start tag, so the element is written with an end tag rather than as empty. */
    public void endOpeningTag() {
        writeContent("", true);
    }

    public void close() throws Exception {
        // Open elements are ended innermost first, before the flush.
        while (depth > 0)
            endElement();
        try {
            writer.flush();
        } catch (IOException e) {
            // A flush error surfaces as IllegalStateException, and output is then not closed.
            throw new IllegalStateException(e);
        }
        if (closeOutput)
            output.close();
    }
}
