package com.zaldavan.style;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The HTML export driver: visits the document's nodes and writes them through the current element
 * writer. Writers held back while a node is written (see Task) run once the node is complete.
 */
class HtmlWriter extends ElementVisitor {
    private Context context;
    private AbstractHtmlWriter output;
    private String currentFileName;
    private final HashMap<Container, KeyRange> anchorRanges = new HashMap<>();
    private final ArrayList<Task> pendingWriters = new ArrayList<>();

    HtmlWriter(Context context, AbstractHtmlWriter output, String fileName) {
        this.context = context;
        this.output = output;
        this.currentFileName = fileName == null ? "" : fileName;
    }

    /** The element writer that the current output file is written through. */
    AbstractHtmlWriter getOutput() {
        return output;
    }

    /** Name of the file being written; empty when the export is not split into parts. */
    String getCurrentFileName() {
        return currentFileName;
    }

    /** The layout range of a floating container's anchor, or null when the layout has none. */
    KeyRange findAnchorRange(Container container) throws Exception {
        if (!anchorRanges.containsKey(container)) {
            KeyRange[] ranges = KeyRange.buildForKeys(context, container);
            anchorRanges.put(container, ranges.length == 0 ? null : ranges[0]);
        }
        return anchorRanges.get(container);
    }

    void addPendingWriter(Task task) {
        pendingWriters.add(task);
    }

    /** Writes the node and its children, then runs the writers held back meanwhile. */
    void writeNode(BookmarkElement node) throws Exception {
        node.accept(this);
        runPendingWriters();
    }

    /** Runs the pending writers in the order they were added, so each runs after those it waits for. */
    private void runPendingWriters() throws Exception {
        while (!pendingWriters.isEmpty()) {
            pendingWriters.remove(0).execute();
        }
    }
}
