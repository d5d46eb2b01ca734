/*
 * Sink that ignores every callback: all start, begin and end methods have empty bodies, so nothing
 * is recorded. The two methods that must return a CommandFactory hand back a fresh BlockFactory on
 * each call rather than null, while getChainLink returns null.
 */
package com.zaldavan.style;

import imaging.ChainLink;

class NoOpSink implements Sink
{
    @Override
    public void start(final long n, final RenderStack renderStack) {
    }
    
    @Override
    public void beginPattern(final PatternElement patternElement) {
    }
    
    @Override
    public void endPattern(final PatternElement patternElement) {
    }
    
    @Override
    public void beginPath(final PathElement pathElement) {
    }
    
    @Override
    public void endPath(final PathElement pathElement) {
    }
    
    /**
     * A new BlockFactory per call means callers never share a factory between state changes or
     * drawn elements.
     */
    @Override
    public CommandFactory applyState(final StateOp stateOp) {
        return new BlockFactory();
    }
    
    @Override
    public CommandFactory drawElement(final ElementNode elementNode) {
        return new BlockFactory();
    }
    
    @Override
    public void beginContainer(final ContainerElement containerElement) {
    }
    
    @Override
    public void endContainer(final ContainerElement containerElement) {
    }
    
    @Override
    public void beginFrame(final FrameNode frameNode) {
    }
    
    @Override
    public void endFrame(final FrameNode frameNode) {
    }
    
    @Override
    public void beginXObject(final XObjectElement xObjectElement) {
    }
    
    @Override
    public void endXObject(final XObjectElement xObjectElement) {
    }
    
    @Override
    public void beginImage(final ImageElement2 imageElement) {
    }
    
    @Override
    public void endImage(final ImageElement2 imageElement) {
    }
    
    /**
     * Callers get null here and must not assume that a chain link exists.
     */
    @Override
    public ChainLink getChainLink() {
        return null;
    }
}
