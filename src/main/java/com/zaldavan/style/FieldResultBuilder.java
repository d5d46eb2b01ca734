/*
 * Walks text runs with the inherited token scanner while a MarkerRange cursor advances in step,
 * and rebuilds the scanned characters as new runs whose formatting is copied from the cursor's
 * character properties. Scanner callbacks feed characters into a text buffer or, for breaks, into
 * a pending buffer. flushRun turns buffered text into a TextElement2 inserted after the last
 * source run, and switchRun queues each source run it leaves for removal. When the cursor
 * finishes, the builder suspends until the scanner finishes too, then copies paragraph and break
 * formatting onto the end nodes. Callers go through the static write, which does everything in one
 * pass.
 */
package com.zaldavan.style;

import java.util.Arrays;
import imaging.ListUtils;
import imaging.TextBuilders;
import java.util.ArrayList;
import java.util.Iterator;

class FieldResultBuilder extends TokenScanner {
    /**
     * Attribute keys skipped when deciding whether the open run still matches the cursor's
     * properties; holds every TextElement2.PROPERTY_KEYS entry plus 265, the key under which
     * copyTree stores copied properties, sorted ascending.
     */
    private static int[] tokenTypes;
    /**
     * Set from the constructor's end argument; receives fieldEnd's paragraph format and break font
     * once the scan is done.
     */
    private Document3 fieldStart;
    private MarkerRange cursor;
    private StringBuilder textBuffer = new StringBuilder();
    /**
     * Break characters held back until onStart swaps them into textBuffer, or dropped by
     * flushPending.
     */
    private StringBuilder pendingBuffer = new StringBuilder();
    private StringBuilder runText = new StringBuilder();
    /**
     * Source runs the scanner has moved past; closeRuns removes each of them from the tree at the
     * end.
     */
    private ArrayList runs = new ArrayList();
    private TextElement2 currentRun;
    private TextElement2 lastRun;
    private TextElement2 pendingRun;
    /**
     * While true, every scanner callback returns at once and process skips flushing, so nothing is
     * copied.
     */
    private boolean suspended;

    static {
        int typesCount = TextElement2.PROPERTY_KEYS.length;
        tokenTypes = new int[typesCount + 1];
        System.arraycopy(TextElement2.PROPERTY_KEYS, 0, tokenTypes, 0, typesCount);
        tokenTypes[typesCount] = 265;
        Arrays.sort(tokenTypes);
    }

    private FieldResultBuilder(Iterable iterable, Document3 start, Document3 end, MarkerRange cursor) {
        super(iterable, start);
        fieldStart = end;
        this.cursor = cursor;
    }

    static void write(Iterable iterable, Document3 start, Document3 end, MarkerRange cursor, Document3 fieldEnd) throws Exception {
        FieldResultBuilder builder = new FieldResultBuilder(iterable, start, end, cursor);
        builder.process(fieldEnd);
    }

    private void process(Document3 fieldEnd) throws Exception {
        // Both the cursor and the scanner must advance; the loop ends as soon as either runs out.
        while (cursor.advance() && advance()) {
            if (isFinished()) {
                // Formatting comes from the cursor's end node if the cursor has finished,
                // otherwise from its start node.
                Document3 endNode = cursor.isFinished() ? cursor.getEndNode() : cursor.getStartNode();
                appendTree(getEndNode(), endNode.getParagraphFormat(), cursor.hasMoreChars());
                resume();
                cursor.shouldStartToken();
            } else if (!suspended) {
                // Runs are flushed with the cursor's current character properties; once the cursor
                // reaches its end, pending text is flushed and copying stops until the scanner
                // finishes.
                flushRun(cursor.hasMoreChars(), false);
                if (cursor.isFinished()) {
                    suspend();
                    cursor.moveNext();
                }
            }
        }
        // Leftover text is flushed and the working runs dropped before the source runs are
        // removed, so no buffered text is lost with them.
        flushPending();
        closeRuns();
        appendTree(fieldStart, fieldEnd.getParagraphFormat(), fieldEnd.getBreakFont());
        // The scanner's start node is formatted separately only when it is not the node that
        // already got fieldEnd's formatting.
        if (getStartNode() != fieldStart) {
            appendTree(getStartNode(), cursor.getStartNode().getParagraphFormat(), null);
        }
    }

    private void flushRun(BorderProperties source, boolean finishPending) throws Exception {
        // A new run is started when none is open or when the cursor's properties differ from the
        // open run's in any key outside tokenTypes.
        if (currentRun == null || !currentRun.getAttributes().isEqualIgnoring(source, tokenTypes)) {
            commitRunText();
            // With nothing buffered there is no text for a new run, so the open run is just
            // closed.
            if (textBuffer.length() == 0) {
                currentRun = null;
                return;
            }
            // The new run goes right after lastRun, so lastRun must be set whenever textBuffer
            // holds text. copyTree clones source, stores the clone in lastRun's attributes under
            // key 265 and uses it as the new run's attributes.
            currentRun = new TextElement2(lastRun.getDocument(), "", copyTree(source, lastRun.getAttributes()));
            lastRun.getParent().insertAfter(currentRun, lastRun);
        }
        if (textBuffer.length() != 0) {
            TextBuilders.appendIfNotNull(runText, textBuffer.toString());
            clearTextBuffer();
        }
        // Closing here makes the next flush start a fresh run; this happens at node ends, kind
        // changes and section breaks.
        if (finishPending || isSectionBreak()) {
            commitRunText();
            currentRun = null;
        }
    }

    private static BorderProperties copyTree(BorderProperties source, BorderProperties props) throws Exception {
        BorderProperties clone = (BorderProperties) source.copyAttributes();
        props.setValue(265, clone);
        return clone;
    }

    private static void appendTree(Document3 node, CharacterRun graphTag, BorderProperties characterProps) throws Exception {
        node.setParagraphFormat((CharacterRun) graphTag.copyAttributes());
        if (characterProps != null) {
            node.setBreakFont(copyTree(characterProps, node.getBreakFont()));
        }
    }

    private void flushPending() throws Exception {
        // switchRun returns false when pendingRun is already lastRun; lastRun is then kept and
        // only trimmed, whereas a switch has already queued it for removal.
        if (!switchRun(pendingRun)) {
            trimLastRun();
        }
        lastRun = null;
        pendingRun = null;
        commitRunText();
        currentRun = null;
        clearTextBuffer();
        pendingBuffer.setLength(0);
    }

    private void commitRunText() throws Exception {
        if (currentRun == null) {
            return;
        }
        currentRun.setText(runText.toString());
        runText.setLength(0);
    }

    private void trimLastRun() throws Exception {
        if (lastRun == null) {
            return;
        }
        // Keeps the text from the scanner position to the end; for "abcdef" at position 2 this
        // leaves "cdef".
        lastRun.setText(lastRun.getText().substring(getPosition(), getPosition() + (lastRun.getText().length() - getPosition())));
    }

    private void flushChar() {
        if (isCharNode()) {
            char ch = getNode().getText().charAt(getPosition());
            classifyChar(ch);
        }
    }

    private void clearTextBuffer() {
        textBuffer.setLength(0);
    }

    private void closeRuns() {
        Iterator iterator = runs.iterator();
        while (iterator.hasNext()) {
            TextElement2 run = (TextElement2) iterator.next();
            run.remove();
        }
    }

    private void suspend() throws Exception {
        if (suspended) {
            return;
        }
        // Pending text is flushed before suspending so nothing buffered is lost while callbacks
        // are ignored.
        flushPending();
        suspended = true;
    }

    private void resume() {
        if (!suspended) {
            return;
        }
        // On resuming, the character under the scanner is held in the pending buffer like a break
        // rather than copied at once.
        flushChar();
        suspended = false;
    }

    @Override
    protected void onNodeEnd() throws Exception {
        if (suspended) {
            return;
        }
        // The end of a source node closes the open run so text from different nodes is not merged
        // into one run.
        flushRun(cursor.hasMoreChars(), true);
    }

    @Override
    protected void onChar(char ch) throws Exception {
        if (suspended) {
            return;
        }
        // Switching first lets text buffered for the previous run be flushed next to that run
        // before this character is added.
        switchRun(getNode());
        textBuffer.append(ch);
    }

    @Override
    protected void onBreak(char ch) {
        if (suspended) {
            return;
        }
        classifyChar(ch);
    }

    private void classifyChar(char ch) {
        pendingBuffer.append(ch);
        // Remembers which run the held characters came from so onStart can switch to it.
        pendingRun = getNode();
    }

    @Override
    protected void onStart() throws Exception {
        if (suspended) {
            return;
        }
        switchRun(pendingRun);
        pendingRun = null;
        clearTextBuffer();
        // The pending characters become the live buffer, and the just-cleared old text buffer is
        // reused as the new empty pending buffer, so no stale text carries over.
        StringBuilder temp = textBuffer;
        textBuffer = pendingBuffer;
        pendingBuffer = temp;
    }

    private boolean switchRun(TextElement2 newRun) throws Exception {
        if (lastRun == newRun) {
            return false;
        }
        if (lastRun != null) {
            // The run being left is recorded so closeRuns removes it at the end.
            ListUtils.addAndGetIndex(runs, lastRun);
        }
        // Runs of different kinds are not merged: text buffered so far is flushed as a finished
        // run while lastRun still names the old run, so it lands after that run.
        if (lastRun != null && newRun != null && lastRun.getAttributes().getKind() != newRun.getAttributes().getKind()) {
            flushRun(cursor.hasMoreChars(), true);
        }
        lastRun = newRun;
        return true;
    }
}
