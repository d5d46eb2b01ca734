package com.zaldavan.style;

/**
 * Receives the rendered content in document order: the whole run, paragraphs, groups, lists and
 * items, and each element and state change, for which it gives the command to run.
 */
interface ContentHandler {
    void begin() throws Exception;

    void end() throws Exception;

    void beginParagraph(ParagraphInfo info) throws Exception;

    void endParagraph(ParagraphInfo info) throws Exception;

    void beginGroup(ContainerElement info) throws Exception;

    void endGroup(ContainerElement info) throws Exception;

    void beginList(FrameNode info) throws Exception;

    void endList(FrameNode info) throws Exception;

    void beginItem(XObjectElement info) throws Exception;

    void endItem(XObjectElement info) throws Exception;

    CommandFactory handleElement(ElementNode info) throws Exception;

    CommandFactory handleState(StateOp info) throws Exception;
}
