/*
 * Reads an RTF byte stream token by token and feeds it into a document model. It does this through
 * a stack of group entries, each with a handler that receives control words, values and group
 * boundaries. readDocument first sets the document's compatibility options, then checks the
 * opening group and the \rtf word, then loops until the group stack is empty or the tokenizer
 * yields type 5. A group opening is held as pending (tokenPending) until the next token decides
 * whether it is a skipped destination, a keyword with its own handler, or a plain group pushed as
 * null. The suppressed flag, set and cleared by keyword codes 106 and 107, stops handler calls
 * while groups are still pushed and popped; after the loop, tables are completed and styles
 * prepared and relinked.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteSink;

class RtfDocumentReader {
    private RtfReaderContext context;
    private LookaheadTokenizer tokenizer;
    /**
     * True after a type 2 token until flushPending, a keyword push or skipTokens consumes the
     * opening; the next word is judged against it.
     */
    private boolean tokenPending;
    /**
     * Set by a \* word right after a group opening; makes flushPending replay escapeToken to the
     * new entry's handler and makes handleText skip the whole group.
     */
    private boolean starSeen;
    /**
     * While true, handlers receive no calls, but the stack is still pushed and popped so nesting
     * stays balanced.
     */
    private boolean suppressed;
    /**
     * Collects raw text of type 4 tokens outside pictures until a token ending in a semicolon, a
     * \f word, a known keyword or a group end flushes it to the current handler as one value.
     */
    private RtfToken textBuffer = new RtfToken(4);
    /**
     * Two-byte token holding \* that flushPending replays, so the handler still sees the marker
     * that was held back while the opening was pending.
     */
    private static RtfToken escapeToken;
    /**
     * Destination words whose groups are skipped whole when they come right after an opening.
     */
    private static final AttributeIndex destinationWords;

    static {
        // A static initializer cannot throw checked exceptions, so any failure while building
        // escapeToken is rethrown unchecked and class loading fails.
        try {
            escapeToken = new RtfToken(1);
            escapeToken.writeByte('\\');
            escapeToken.writeByte('*');
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        destinationWords = new AttributeIndex("\\pntext", "\\listtext", "\\nonshppict", "\\nonesttables", "\\shprslt", "\\comment", "\\mmathPict");
    }

    RtfDocumentReader(ByteSink input, Context document, ResourceLoadOptions options) {
        this(new LookaheadTokenizer(input), document, options);
    }

    private RtfDocumentReader(LookaheadTokenizer tokenizer, Context document, ResourceLoadOptions options) {
        this.tokenizer = tokenizer;
        this.context = new RtfReaderContext(document, options);
    }

    void readDocument() throws Exception {
        configureDocument(context.getDocument());
        tokenizer.parseNext();
        // The first token must be type 2 and the second a type 1 token reading \rtf; anything else
        // throws before any parsing state changes, though the document settings are already
        // applied.
        if (tokenizer.getTokenBuffer().getType() != 2) {
            throw new IllegalStateException("The input is not a valid RTF document.");
        }
        tokenizer.parseNext();
        if (tokenizer.getTokenBuffer().getType() != 1 || !"\\rtf".equals(tokenizer.getTokenBuffer().readText())) {
            throw new IllegalStateException("The input is not a valid RTF document.");
        }
        // beginImport here pairs with endImport after the loop; endImport is skipped when any step
        // in between throws.
        context.getFieldState().beginImport();
        boolean done = false;
        // The two header tokens were consumed above without touching the stack; the loop runs
        // while the stack has depth and stops early on a type 5 token.
        while (getGroupStack().depth() > 0 && !done) {
            // Refreshed on every pass because the current group, and so its font's charset, can
            // change between tokens.
            tokenizer.setCodePage(getContext().getCharset());
            tokenizer.parseNext();
            switch (tokenizer.getTokenBuffer().getType()) {
                case 1:
                    dispatchToken(tokenizer.getTokenBuffer());
                    break;
                case 2:
                    handleGroupStart();
                    break;
                case 3:
                    handleGroupEnd();
                    break;
                case 4:
                    handleControlToken(tokenizer.getTokenBuffer());
                    break;
                case 5:
                    done = true;
                    continue;
                default:
                    throw new IllegalStateException("Unknown token type.");
            }
        }
        context.getFieldState().endImport();
        // Tables without a usable first row are filled in before the style collection is prepared,
        // section defaults applied and chains relinked, in that order.
        finalizeNodes((BookmarkSource) context.getDocument());
        NodeCollection nodes = context.getDocument().getStyles();
        nodes.prepare();
        SectionDefaults.applyAll(context.getDocument().getStyles());
        new ChainResolver(nodes).relinkAll();
    }

    private void handleGroupStart() throws Exception {
        // A second opening before the first was resolved pushes the earlier one as a plain group,
        // so every opening gets exactly one stack entry.
        if (tokenPending) {
            flushPending();
        }
        tokenPending = true;
        starSeen = false;
    }

    /**
     * Keywords met inside an already open group push an extra entry marked with setFlag; those
     * flagged entries on top are popped first, then the entry of the group that actually closes.
     */
    private void handleGroupEnd() throws Exception {
        if (tokenPending) {
            flushPending();
        }
        while (getCurrentGroup().isFlagged()) {
            finishToken();
        }
        finishToken();
    }

    /**
     * When the entry changed, its handler gets endControl before the pop, after buffered text is
     * flushed unless in a picture; when it did not, the parent's handler gets finish after the
     * pop. Suppression skips both calls but still pops.
     */
    private void finishToken() throws Exception {
        if (tokenPending) {
            flushPending();
        }
        boolean changed = getCurrentGroup().isChanged();
        if (changed && !suppressed) {
            if (!isInPicture()) {
                flushTextBuffer();
            }
            getCurrentGroup().getHandler().endControl();
        }
        getGroupStack().pop();
        if (!changed && !suppressed) {
            getCurrentGroup().getHandler().finish();
        }
    }

    /**
     * Type 1 words take one of two paths: right after an opening they decide what the group is
     * (skipped, \* marker, known keyword or plain content); otherwise they are words inside an
     * open group.
     */
    private void dispatchToken(RtfToken token) throws Exception {
        if (tokenPending) {
            // A \stylesheet group is skipped whenever currentNode() returns non-null.
            if ("\\stylesheet".equals(token.readText()) && getGroupStack().currentNode() != null) {
                skipDestination();
            } else if ("\\*".equals(token.readText())) {
                // A second \* in a row becomes content: flushAndHandleText pushes a plain group,
                // replays the marker and then hands this word over.
                if (starSeen) {
                    flushAndHandleText(token);
                } else {
                    starSeen = true;
                }
            } else if (isSkippableWord(token.readText())) {
                skipDestination();
            } else {
                handleFormatControl(token);
            }
        } else {
            // Buffered text is handed over before the \f word reaches the handler, so text and
            // font switch arrive in source order.
            if ("\\f".equals(token.readText())) {
                flushTextBuffer();
            }
            if (!suppressed) {
                if (handleKnownControl(token)) {
                    // Marks the entry pushed without an opening of its own, so handleGroupEnd pops
                    // it along with the enclosing group.
                    getCurrentGroup().setFlag(true);
                } else {
                    getCurrentGroup().getHandler().handleControl(token);
                    // Only after the handler has taken the \bin word does handleBinaryData decide
                    // whether the rest is skipped.
                    if ("\\bin".equals(token.readText())) {
                        handleBinaryData();
                    }
                }
            }
        }
    }

    /**
     * Acts only when the top entry has keyword code 99 and its picture handler reports isUpdated.
     * It then pops every consecutive top entry with code 70, 98 or 99, counting them, and reads
     * past that many group closings. Example: a code 99 entry inside 98 inside 70 gives count 3,
     * so tokens up to the third closing are discarded and a warning is added.
     */
    private void handleBinaryData() throws Exception {
        if (getCurrentGroup().getControlWord().getCode() == 99 && ((RtfPictureHandler) getCurrentGroup().getHandler()).isUpdated()) {
            int active = 1;
            int count = 0;
            while (active != 0) {
                switch (getCurrentGroup().getControlWord().getCode()) {
                    case 70:
                    case 98:
                    case 99:
                        count++;
                        getGroupStack().pop();
                        continue;
                    default:
                        active = 0;
                        continue;
                }
            }
            skipTokens(count);
            context.addWarning(0xf000000, "Unrecognized binary data.");
        }
    }

    /**
     * Looks the word up in RtfKeywordTable and pushes it. An entry whose handler is null is popped
     * again and false is returned, leaving the caller to treat the word as plain content.
     */
    private boolean handleKnownControl(RtfToken token) throws Exception {
        boolean handled = false;
        RtfKeyword keyword = RtfKeywordTable.getKeyword(token.readText());
        if (keyword != null) {
            getGroupStack().push(keyword);
            // Entering any keyword other than codes 114 to 116 clears the current list.
            if (!isDestinationCode(keyword.getCode())) {
                getContext().setCurrentList(null);
            }
            if (getCurrentGroup().getHandler() != null) {
                // Codes 106 and 107 only toggle suppression and never reach beginControl.
                if (!handleIgnoreControl(keyword) && !suppressed) {
                    getCurrentGroup().getHandler().beginControl(token);
                }
                // The pending opening now belongs to this keyword's entry and must not be flushed
                // again.
                tokenPending = false;
                handled = true;
            } else {
                getGroupStack().pop();
            }
        }
        return handled;
    }

    private void handleControlToken(RtfToken token) throws Exception {
        if (tokenPending) {
            flushPending();
        }
        if (!suppressed) {
            // Inside a picture raw data goes straight to the handler as a value; elsewhere it
            // accumulates until a token ends with a semicolon.
            if (isInPicture()) {
                getCurrentGroup().getHandler().handleValue(token);
            } else {
                textBuffer.appendRaw(token.getRaw());
                if (token.endsWithSemicolon()) {
                    flushTextBuffer();
                }
            }
        }
    }

    /**
     * A known keyword first flushes buffered text into the parent, then pushes its own entry; an
     * unknown word, or a known one without a handler, becomes content of a plain group.
     */
    private void handleFormatControl(RtfToken token) throws Exception {
        if (RtfKeywordTable.getKeyword(token.readText()) != null) {
            flushTextBuffer();
            if (!handleKnownControl(token)) {
                handleText(token);
            }
        } else {
            handleText(token);
        }
    }

    private static boolean isDestinationCode(int i) {
        switch (i) {
            case 114:
            case 115:
            case 116:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true for the two suppression codes so the caller skips beginControl for them.
     */
    private boolean handleIgnoreControl(RtfKeyword keyword) {
        switch (keyword.getCode()) {
            case 106:
                suppressed = true;
                return true;
            case 107:
                suppressed = false;
                return true;
            default:
                return false;
        }
    }

    /**
     * After \*, a word that did not become a keyword entry means the whole group is skipped;
     * otherwise the group opens as plain and the word goes to its handler.
     */
    private void handleText(RtfToken token) throws Exception {
        if (starSeen) {
            skipDestination();
        } else {
            flushAndHandleText(token);
        }
    }

    private void flushAndHandleText(RtfToken token) throws Exception {
        flushPending();
        if (!suppressed) {
            getCurrentGroup().getHandler().handleControl(token);
        }
    }

    /**
     * Resets the handler of the entry still on top, then pushes the plain entry; the new entry's
     * handler receives the held \* marker if one was seen.
     */
    private void flushPending() throws Exception {
        if (!suppressed) {
            getCurrentGroup().getHandler().reset();
        }
        getGroupStack().push(null);
        if (starSeen && !suppressed) {
            getCurrentGroup().getHandler().handleControl(escapeToken);
        }
        tokenPending = false;
    }

    void skipDestination() throws Exception {
        skipTokens(1);
    }

    /**
     * i counts open groups still to close: each type 2 adds one, each type 3 removes one, so
     * skipTokens(1) right after an opening returns once its matching closing is read. Example:
     * word, open, word, close, close moves i through 1, 2, 2, 1, 0. Any other type, including type
     * 5, throws.
     */
    void skipTokens(int i) throws Exception {
        while (i > 0) {
            tokenizer.parseNext();
            switch (tokenizer.getTokenBuffer().getType()) {
                case 1:
                case 4:
                    break;
                case 2:
                    i++;
                    break;
                case 3:
                    i--;
                    break;
                default:
                    throw new IllegalStateException("Unexpected RTF token type.");
            }
        }
        // The skipped group never got a stack entry, so nothing remains pending.
        tokenPending = false;
    }

    private void clearTextBuffer() throws Exception {
        textBuffer.reset(4);
    }

    private void flushTextBuffer() throws Exception {
        // An empty buffer makes no handler call.
        if (textBuffer.rawLength() > 0) {
            getCurrentGroup().getHandler().handleValue(textBuffer);
            clearTextBuffer();
        }
    }

    private static boolean isSkippableWord(String s) {
        // Every one of the seven entries of destinationWords matches; a word not in the list
        // returns false.
        switch (destinationWords.indexOf(s)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    private static void finalizeNodes(BookmarkSource container) {
        // Tables from createRange(5, true) without a row, or whose first row has no cell, get the
        // least content a table needs.
        for (Block2 block : (Iterable<Block2>) container.createRange(5, true)) {
            if (block.getFirstRow() == null || block.getFirstRow().getFirstCell() == null) {
                block.initialize();
            }
        }
    }

    /**
     * Marks the page setup as imported from RTF and turns on a fixed set of legacy layout and
     * compatibility options, with auto format off, hyphenation mode 0 and compatibility mode 1;
     * runs once before parsing.
     */
    private static void configureDocument(Context document) {
        FormatState state = document.getPageSetup();
        state.importedFromRtf = true;
        state.keepLegacyLayout = true;
        state.keepLegacySpacing = true;
        state.keepLegacyTables = true;
        state.autoFormatEnabled = false;
        state.hyphenation.setMode(0);
        state.compatibilityMode = 1;
        CompatSettings settings = state.compatSettings;
        settings.setAlignTablesRowByRow(true);
        settings.setGrowAutofit(true);
        settings.setLayoutTableRowsApart(true);
        settings.setBalanceSingleByteDoubleByteWidth(true);
        settings.setDoNotWrapTextWithPunct(true);
        settings.setDoNotBreakWrappedTables(true);
        settings.setDoNotUseEastAsianBreakRules(true);
        settings.setDoNotUseHtmlParagraphAutoSpacing(true);
        settings.setForgetLastTabAlignment(true);
        settings.setShapeLayoutLikeWW8(true);
        settings.setFootnoteLayoutLikeWW8(true);
        settings.setLayoutRawTableWidth(true);
        settings.setNoFieldEndSelection(true);
        settings.setUseWord2002TableStyleRules(true);
        settings.setUseWord97LineBreakRules(true);
        settings.setDoNotLeaveBackslashAlone(true);
        settings.setDoNotExpandShiftReturn(true);
        settings.setDoNotSnapToGridInCell(true);
        settings.setSpaceForUL(true);
        settings.setAdjustLineHeightInTable(true);
        settings.setUlTrailSpace(true);
        settings.setUiCompat97To2003(true);
        settings.setSplitPgBreakAndParaMark(true);
        settings.setDoNotUseIndentAsNumberingTabStop(true);
        settings.setUseAnsiKerningPairs(true);
    }

    private boolean isInPicture() {
        // RtfPictureHandler always answers true, so a picture group routes type 4 data to
        // handleValue instead of textBuffer.
        return getCurrentGroup().getHandler().isTableLevel();
    }

    private RtfStyleContext getCurrentGroup() {
        return getGroupStack().current();
    }

    private ContextStack getGroupStack() {
        return context.getGroupStack();
    }

    RtfReaderContext getContext() {
        return context;
    }
}
