package com.zaldavan.style;

/**
 * Receives the rendered content in document order: the whole run, paragraphs, groups, lists and
 * items, and each element and state change, for which it gives the command to run.
 */
interface ContentHandler {
    /**
     * Unlike the paragraph, group, list and item calls, begin, handleElement and handleState may
     * throw.
     */
    void begin() throws Exception;

    void end();

    void beginParagraph(ParagraphInfo info);

    void endParagraph(ParagraphInfo info);

    void beginGroup(ContainerElement info);

    void endGroup(ContainerElement info);

    void beginList(FrameNode info);

    void endList(FrameNode info);

    void beginItem(XObjectElement info);

    void endItem(XObjectElement info);

    /**
     * Returns the command to run for the element; handleState does the same for a state change.
     */
    CommandFactory handleElement(ElementNode info) throws Exception;

    CommandFactory handleState(StateOp info) throws Exception;
}
