/*
 * Reads a range node by node as a token stream, reporting text characters, other nodes and field
 * boundaries through getKind. advance drives a NodeIterator2 and classifies each stop. fieldLevel
 * counts open field starts; nestingDepth counts fields still before their separator, and non-field
 * nodes are skipped while it is above zero. Only boundaries of the outermost field are reported.
 * At that field's end, an optional Source receives its start, separator and end nodes.
 */
package com.zaldavan.style;

import imaging.Cast;

class RangeTextReader implements Token {
    private interface Source {
        public void onNodeRead(RangeTextReader reader) throws Exception;
        public boolean isExhausted();
    }
    private class DocumentSource implements Source {
        private FieldBase document;

        DocumentSource(FieldBase doc) {
            document = doc;
        }

        @Override
        public void onNodeRead(RangeTextReader reader) throws Exception {
            if (document.hasNode()) {
                document.getNode().applyStep(
                        (CellField) reader.startNode, (NestedField) reader.separatorNode,
                        (Drawable) reader.currentNode());
            }
        }

        @Override
        public boolean isExhausted() {
            return !document.hasNode() || document.getNode().isPinnedFlag();
        }
    }
    private class FixedSource implements Source {
        private FieldArgument wrapped;

        FixedSource(FieldArgument argument) {
            wrapped = argument;
        }

        @Override
        public void onNodeRead(RangeTextReader reader) {
        }

        @Override
        public boolean isExhausted() {
            return wrapped.isFlagged();
        }
    }

    private NodeIterator2 reader;
    /**
     * Kind of the current token: 0 text character, 1 other node, 2 a type-8 node, 3 a type-2 node,
     * 4 outermost field start, 5 outermost separator or deferred end, 6 outermost field end.
     */
    private int state;
    private Source source;
    private int nestingDepth;
    /**
     * A value of 1 means inside the outermost field, and 0 means outside.
     */
    private int fieldLevel;
    private boolean finished;
    private BookmarkElement startNode;
    private BookmarkElement separatorNode;

    private RangeTextReader(FieldBase doc) {
        this(doc, false);
    }

    RangeTextReader(FieldBase doc, boolean initialized) {
        source = new DocumentSource(doc);
        initReader(doc.getRange(0), initialized);
    }

    RangeTextReader(FieldArgument arg, boolean initialized) {
        source = new FixedSource(arg);
        initReader(arg.getFormatData(), initialized);
        // A numeric argument starts one field level deep; the increment runs after initReader, so
        // an advance made there still sees level 0.
        if (arg.isNumeric())
            fieldLevel++;
    }

    RangeTextReader(CellField first, LinkedElement last, boolean initialized) {
        source = null;
        // Both boundary nodes are excluded, and with no source, a field end notifies nobody.
        initReader(new ListItemSource(first, false, last, false), initialized);
    }

    private void initReader(ListItemSource range, boolean initialized) {
        reader = new NodeIterator2(range);
        if (initialized)
            advance();
    }

    static String extractText(FieldBase doc) {
        RangeTextReader textReader = new RangeTextReader(doc);
        StringBuilder builder = new StringBuilder();
        for (; textReader.advance();) {
            switch (textReader.getKind()) {
            // A character is appended only when the cursor is not at the end of the text node;
            // every other kind adds nothing.
            case 0:
                // Append character if in text position.
                if (!textReader.isSpecial())
                    builder.append(textReader.current());
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            default:
                throw new IllegalArgumentException();
            }
        }
        return builder.toString();
    }

    @Override
    public boolean advance() {
        try {
            // Report the end of a top-level field with the end state.
            if (isOutsideField() && state == 5 && currentNode().getNodeType() == 24) {
                state = 6;
                return true;
            }
            do {
                // This is advanceTo's first argument: true unless the current node is of type 5
                // and the source is absent or not exhausted.
                boolean includeContent = !(currentNode() != null && currentNode().getNodeType() == 5)
                        || hasSourceDone();
                if (!reader.advanceTo(includeContent, isRelevantNode())) {
                    finished = true;
                    return false;
                }
            } while (!advanceNode());
            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean advanceNode() throws Exception {
        if (currentNode() instanceof LinkedElement) {
            return handleFieldBoundary();
        }
        // Non-field nodes between a field start and its separator are skipped while nestingDepth
        // is above zero.
        if (hasNestedField()) {
            return false;
        }
        return classifyNode();
    }

    private boolean handleFieldBoundary() throws Exception {
        int nodeType = currentNode().getNodeType();
        switch (nodeType) {
        case 22:
            // Every start opens a level, but only the one that reaches level 1 is reported and
            // kept as startNode.
            nestingDepth++;
            fieldLevel++;
            if (isAtFieldLevel()) {
                startNode = currentNode();
                state = 4;
                return true;
            }
            break;
        case 23:
            if (isAtFieldLevel()) {
                separatorNode = currentNode();
            }
            // For a field that ValueCheck.isEmptyField accepts, the separator leaves nestingDepth
            // unchanged and is not reported, though at level 1 its node is still recorded.
            if (ValueCheck.isEmptyField((NestedField) currentNode())) {
                break;
            }
            nestingDepth--;
            if (isAtFieldLevel()) {
                state = 5;
                return true;
            }
            break;
        case 24:
            if (isAtFieldLevel()) {
                // The source is notified before startNode and separatorNode are cleared, since it
                // reads both.
                notifyFieldEnd();
                startNode = null;
                separatorNode = null;
            }
            fieldLevel--;
            Drawable run = ((Drawable) currentNode());
            // alt is false only when the run's flag is set and the run is not embedded; otherwise
            // the end lowers nestingDepth. Back at level 0, alt gives 5 (turned into 6 by the next
            // advance), and no alt gives 6 directly.
            boolean alt = !(run.getFlag() && !ValueCheck.isEmbedded(run));
            if (alt)
                nestingDepth--;
            if (isOutsideField()) {
                state = alt ? 5 : 6;
                return true;
            }
            break;
        default:
            throw new IllegalArgumentException();
        }
        return false;
    }

    private void notifyFieldEnd() throws Exception {
        if (source != null) {
            source.onNodeRead(this);
        }
    }

    // Assumes out of nested field.
    private boolean classifyNode() {
        switch (currentNode().getNodeType()) {
        // These node types are skipped without producing a token.
        case 9:
        case 10:
        case 13:
        case 14:
        case 15:
        case 16:
        case 25:
        case 27:
        case 28:
        case 31:
        case 32:
            // Non text node.
            return false;
        case 21:
            // Non empty text node.
            if (((TextElement2) currentNode()).getText().length() == 0)
                return false;
            state = 0;
            break;
        case 2:
            state = 3;
            break;
        case 8:
            state = 2;
            break;
        default:
            state = 1;
            break;
        }
        return true;
    }

    private boolean isRelevantNode() {
        // This is advanceTo's second argument; it is false before the first node is reached.
        if (currentNode() == null)
            return false;
        switch (currentNode().getNodeType()) {
        case 9:
        case 10:
        case 22:
        case 23:
        case 24:
        case 27:
        case 28:
        case 31:
        case 32:
            return true;
        default:
            return false;
        }
    }

    @Override
    public TreeCursor getPosition() {
        // Field tokens map to the start of the node for 4 and 6 and to its end for 5. Leaf tokens
        // copy the iterator's cursor, and composite ones keep only whether that cursor is at the
        // start.
        switch (state) {
        case 4:
        case 6:
            return TreeCursor.createAtStart(currentNode());
        case 5:
            return TreeCursor.createAtEnd(currentNode());
        default:
            if (!currentNode().isComposite()) {
                return getRangePosition().copy();
            }
            return getRangePosition().isAtStart() ? TreeCursor.createAtStart(currentNode()) : TreeCursor
                    .createAtEnd(currentNode());
        }
    }

    private TreeCursor getRangePosition() {
        return reader.getCursor();
    }

    private boolean hasNestedField() {
        return nestingDepth > 0;
    }

    private boolean isAtFieldLevel() {
        return fieldLevel == 1;
    }

    private boolean isOutsideField() {
        return fieldLevel == 0;
    }

    @Override
    public int getKind() {
        return state;
    }

    @Override
    public boolean isSpecial() {
        return getRangePosition().isAtEnd();
    }

    @Override
    public char current() {
        // Requires a text token, since the current node is cast to TextElement2.
        return ((TextElement2) currentNode()).getText().charAt(
                getRangePosition().getOffset());
    }

    @Override
    public boolean atEnd() {
        return finished;
    }

    @Override
    public int getWidthHint() throws Exception {
        BaseLayoutEntity entity = Cast.as(currentNode(), BaseLayoutEntity.class);
        // This hint and the height hint both fall back to 1024 when the current node is not a
        // BaseLayoutEntity.
        return (entity != null) ? entity.getCursor().getLocaleId() : 1024;
    }

    @Override
    public int getHeightHint() throws Exception {
        BaseLayoutEntity entity = Cast.as(currentNode(), BaseLayoutEntity.class);
        return (entity != null) ? entity.getCursor().getLocaleIdBi() : 1024;
    }

    private boolean hasSourceDone() {
        return source != null && source.isExhausted();
    }

    public BookmarkElement currentNode() {
        return reader.current();
    }

}
