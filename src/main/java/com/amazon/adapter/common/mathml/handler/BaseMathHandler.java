package com.amazon.adapter.common.mathml.handler;

import com.amazon.adapter.source.dom.SourceNode;
import com.amazon.diagnostics.MathSpeechException;
import com.amazon.render.model.content.node.ContainerNode;
import com.amazon.render.model.content.node.ContentElement;
import com.amazon.render.model.content.style.Style;
import com.amazon.render.model.value.StyleMap;

/**
 * A math handler whose prepare stage builds its elements through {@link #initMathElement()} and
 * whose {@link #computeStyle()} gives the built elements the style it finds.
 */
public abstract class BaseMathHandler extends MathNodeHandler {
    protected Style mathStyle;

    protected BaseMathHandler(SourceNode node, MathHandlerFactory factory, MathContext context) {
        super(node, factory, context);
    }

    protected abstract void initMathElement() throws MathSpeechException;

    @Override
    public void prepare() throws MathSpeechException {
        // This does nothing else. Each element that initMathElement keeps in elementOffsets is
        // appended to the output as it is kept.
        initMathElement();
    }

    /**
     * Sets mathStyle to the node's style, or to an empty style when the node has none, and gives
     * it to the built elements.
     */
    protected void computeStyle() {
        Style style = resolveStyle();
        // Only elements kept before this call get the style, and containers that are not
        // ContentElements are skipped.
        mathStyle = style != null ? style : new Style(null, new StyleMap());
        for (ContainerNode element : elementOffsets.keySet()) {
            if (element instanceof ContentElement) {
                ((ContentElement) element).setStyle(mathStyle);
            }
        }
    }

    /**
     * Empty, so subclasses only need to override it if they have work to do.
     */
    @Override
    public void postProcess() throws MathSpeechException {
    }
}
