package imaging;

/**
 * Looks at the head of a stream to tell its format: as raw bytes (a prefix, the compound file and
 * zip signatures) and as text, decoded under a byte order mark or else under each candidate
 * encoding in turn (leaveOrder, nextOrder). Text is read a char at a time, and only up to a window
 * past the last resetLimit, so a reader that finds nothing it knows stops early.
 */
public class ByteSniffer {
    private static final int HEAD_SIZE = 8192;
    private static final int WINDOW = 1024;

    private final ByteSink sink;
    private final long start;
    private byte[] head;
    private ByteCodec[] order;
    private int orderIndex;
    private ByteCodec codec;
    private String text;
    private int position;
    private int limit;
    private boolean resetDisabled;

    public ByteSniffer(ByteSink sink) throws Exception {
        this.sink = sink;
        // The starting position is kept so that every reader handed out can begin at the same
        // place.
        this.start = sink.position();
        load();
    }

    /** Reads the head of the stream, once, and leaves the stream where it started. */
    public void load() throws Exception {
        if (head != null) {
            return;
        }
        byte[] buffer = new byte[HEAD_SIZE];
        int count = 0;
        // read may return fewer bytes than asked for, so the loop goes on until 8192 bytes are
        // read or 0 marks the end. A short stream gives a shorter head.
        for (int n; count < buffer.length && (n = sink.read(buffer, count, buffer.length - count)) > 0;) {
            count += n;
        }
        head = java.util.Arrays.copyOf(buffer, count);
        // The stream is put back so later readers start where this one started.
        sink.setPosition(start);
        ByteCodec marked = findByteOrderMark();
        // A byte order mark makes its encoding the only candidate. Otherwise getUtf8 is tried
        // first, then getUnicode, then getBigEndianUnicode.
        order = marked != null ? new ByteCodec[] { marked }
                : new ByteCodec[] { ByteCodec.getUtf8(), ByteCodec.getUnicode(), ByteCodec.getBigEndianUnicode() };
        useCodec(order[0]);
    }

    private ByteCodec findByteOrderMark() {
        // The first match wins, so where one preamble begins another, the longer one must come
        // earlier.
        ByteCodec[] marked = { ByteCodec.getUtf8(), ByteCodec.getUtf32(), ByteCodec.getUnicode(), ByteCodec.getBigEndianUnicode() };
        for (ByteCodec candidate : marked) {
            byte[] preamble = candidate.getPreamble();
            // An empty preamble would match any stream, so it is skipped.
            if (preamble.length > 0 && startsWith(preamble)) {
                return candidate;
            }
        }
        return null;
    }

    private boolean startsWith(byte[] prefix) {
        if (head.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (head[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private void useCodec(ByteCodec value) {
        codec = value;
        // The preamble is dropped only when the head begins with it. Candidates found without a
        // mark decode from byte 0.
        int skip = startsWith(value.getPreamble()) ? value.getPreamble().length : 0;
        text = value.decode(head, skip, head.length - skip);
        // Every change of encoding restarts at char 0 with a fresh window.
        resetState();
    }

    /** True when the stream starts with these ASCII characters. */
    public boolean matchesPrefix(String prefix) {
        return startsWith(ByteCodec.getAscii().encode(prefix));
    }

    /** True when the text holds value under the current encoding. */
    public boolean containsText(String value) {
        return text.indexOf(value) >= 0;
    }

    /** Reads the text as single-byte ASCII, as mail headers are written. */
    public void enterOrder() {
        useCodec(ByteCodec.getAscii());
    }

    /** Starts over at the first candidate encoding. */
    public void leaveOrder() {
        orderIndex = 0;
        useCodec(order[0]);
    }

    /** Moves to the next candidate encoding; false when none is left. */
    public boolean nextOrder() {
        if (orderIndex + 1 >= order.length) {
            return false;
        }
        useCodec(order[++orderIndex]);
        return true;
    }

    public ByteCodec currentCodePage() {
        return codec;
    }

    /** Back to the first char, with a fresh window. */
    public void resetState() {
        position = 0;
        resetDisabled = false;
        limit = WINDOW;
    }

    public boolean hasMore() {
        // Reading stops at the limit even when text is left, which is 1024 chars past the last
        // resetLimit.
        return position < text.length() && position < limit;
    }

    public char readChar() {
        return text.charAt(position++);
    }

    public void unreadChar() {
        position--;
    }

    /** Lets reading go on for a full window past the current char. */
    public void resetLimit() {
        if (!resetDisabled) {
            // After disableReset the window stays where it is until resetState.
            limit = position + WINDOW;
        }
    }

    public void disableReset() {
        resetDisabled = true;
    }

    /** The compound file in the stream, or null when it holds none. */
    public Document2 asZipReader() throws Exception {
        if (!Document2.isDocument(head, 8)) {
            return null;
        }
        Document2 document = new Document2(sink);
        // Put back to start so the sink is left where the other readers expect it.
        sink.setPosition(start);
        return document;
    }

    /** The entries of the zip archive in the stream, or null when it is not one. */
    public AutoDetectReader asPkReader() throws Exception {
        // "PK" followed by 3 and 4 is the zip local file header signature.
        if (!startsWith(new byte[] { 'P', 'K', 3, 4 })) {
            return null;
        }
        sink.setPosition(start);
        return new AutoDetectReader(sink);
    }

    /** The flat XML package (pkg:package) that the stream holds, read from its start. */
    public FlatXmlPackage asXmlReader() throws Exception {
        sink.setPosition(start);
        // Unlike the other readers, no signature is tested before building this one.
        FlatXmlPackage xmlPackage = new FlatXmlPackage(sink);
        sink.setPosition(start);
        return xmlPackage;
    }

    public void seekToStart() throws Exception {
        sink.setPosition(start);
    }
}
