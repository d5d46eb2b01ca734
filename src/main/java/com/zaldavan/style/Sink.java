package com.zaldavan.style;

import imaging.ChainLink;

/**
 * Notified by the render visitor as it enters and leaves the elements of a page.
 */
interface Sink
{
    void start(long position, RenderStack stack);

    /**
     * Each begin and end pair takes the same element, so an implementation can match each end to
     * its begin.
     */
    void beginPattern(PatternElement element);

    void endPattern(PatternElement element);

    void beginPath(PathElement element) throws Exception;

    void endPath(PathElement element);

    CommandFactory applyState(StateOp op) throws Exception;

    CommandFactory drawElement(ElementNode node) throws Exception;

    void beginContainer(ContainerElement element);

    void endContainer(ContainerElement element);

    void beginFrame(FrameNode node);

    void endFrame(FrameNode node);

    void beginXObject(XObjectElement element);

    void endXObject(XObjectElement element);

    void beginImage(ImageElement2 element) throws Exception;

    void endImage(ImageElement2 element);

    /** Where the recorded output goes; null when nothing is recorded. */
    ChainLink getChainLink();
}
