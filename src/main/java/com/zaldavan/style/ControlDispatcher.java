package com.zaldavan.style;

class ControlDispatcher {
    private RtfDocControlHandler textHandler;
    private RtfSectionTokenHandler pictureHandler;
    private ParagraphControlHandler paragraphHandler;
    private RtfControlReader tableHandler;
    private CellHandler listHandler;
    private TableControlHandler fieldHandler;
    private BorderHandler sectionHandler;
    /**
     * Starts as the paragraph handler and changes only when a different handler accepts a token in
     * tryHandler.
     */
    private RtfHandlerBase lastHandler;

    ControlDispatcher(RtfReaderContext context) {
        textHandler = new RtfDocControlHandler(context);
        pictureHandler = new RtfSectionTokenHandler(context);
        paragraphHandler = new ParagraphControlHandler(context);
        tableHandler = new RtfControlReader(context);
        listHandler = new CellHandler(context);
        fieldHandler = new TableControlHandler(context);
        sectionHandler = new BorderHandler(context);
        lastHandler = paragraphHandler;
    }

    boolean dispatch(RtfToken token) throws Exception {
        // The cached handler is asked first, and tryHandler skips it afterwards, so no handler is
        // asked twice for one token.
        if (lastHandler.handle(token)) {
            return true;
        } else if (tryHandler(paragraphHandler, token)) {
            return true;
        } else if (tryHandler(tableHandler, token)) {
            return true;
        } else if (tryHandler(fieldHandler, token)) {
            return true;
        } else if (tryHandler(listHandler, token)) {
            return true;
        } else if (tryHandler(sectionHandler, token)) {
            return true;
        } else if (tryHandler(pictureHandler, token)) {
            return true;
        } else {
            return tryHandler(textHandler, token);
        }
    }

    void flushTable() throws Exception {
        tableHandler.resetCharacter();
    }

    void flushParagraph() throws Exception {
        paragraphHandler.reset();
    }

    private boolean tryHandler(RtfHandlerBase handler, RtfToken token) throws Exception {
        if (handler == lastHandler) {
            return false;
        } else if (handler.handle(token)) {
            lastHandler = handler;
            return true;
        } else {
            return false;
        }
    }
}
