/*
 * Converts an SVG-bearing math node into a content element wrapping a KVG document, within the
 * BaseMathHandler steps. initMathElement builds the element with MathElementBuilder and nests an
 * empty KVG document under its first child. transform computes mathStyle and rescales its ex
 * measures to em. convert fills the KVG document from the SVG DOM and copies its width onto the
 * element. kvgDocument and mathElement are set only in initMathElement, so it must run before
 * convert.
 */
package com.amazon.adapter.common.mathml.speech;

import com.amazon.adapter.common.convert.env.TempFileRegistry;
import com.amazon.adapter.common.mathml.handler.BaseMathHandler;
import com.amazon.adapter.common.mathml.handler.MathContext;
import com.amazon.adapter.common.mathml.handler.MathHandlerFactory;
import com.amazon.adapter.source.dom.DomUtils;
import com.amazon.adapter.source.dom.SourceNode;
import com.amazon.diagnostics.ConversionException;
import com.amazon.reporting.ErrorReporter;
import com.amazon.diagnostics.MathSpeechException;
import com.amazon.issues.model.ErrorContext;
import com.amazon.render.model.content.node.ContainerNode;
import com.amazon.render.model.content.node.ContentElement;
import com.amazon.render.model.content.node.KvgDocument;
import com.amazon.render.model.content.type.StyleKey;
import com.amazon.render.model.content.type.Unit;
import com.amazon.render.model.factory.StyleResolver;
import com.amazon.render.model.value.StyleMap;
import com.amazon.render.svg.SvgToKvgConverter;
import com.amazon.reporting.ErrorContextBuilder;
import com.amazon.conversion.constants.ErrorCode;

import org.w3c.dom.Node;

public class MathMlKvgHandler extends BaseMathHandler {

    private KvgDocument kvgDocument;

    private ContentElement mathElement;
    private final MathElementBuilder elementBuilder;

    /**
     * Constructing the handler marks the output as containing math.
     */
    public MathMlKvgHandler(SourceNode mathRootNode, MathHandlerFactory factory, MathContext context, AnnotationHandler annotationHandler) {
        super(mathRootNode, factory, context);
        this.elementBuilder = new MathElementBuilder(annotationHandler);
        getOutput().setContainsMath(true);
    }


    @Override
    public void convert() throws MathSpeechException {
        final Node svgNode = node.getDomNode();
        // With no SVG namespace an error is reported and convert returns normally, leaving the KVG
        // document empty and the element's width and max width unset.
        if (DomUtils.getSvgNamespace(svgNode) == null) {
            ErrorReporter.report(
                    ErrorCode.YJ_ADAPTER_MATHML_SVG_INVALID_NS,
                    new String[]{"invalid SVG namespace"});
            return;
        }
        TempFileRegistry reg = context.getRegistry();
        final SvgToKvgConverter kvgConverter = new SvgToKvgConverter(svgNode, reg.getConversionSettings(), kvgDocument);

        // A ConversionException becomes a MathSpeechException naming the source node, so the
        // sizing below is skipped.
        try {
            kvgConverter.convert();
        } catch (ConversionException e) {

            final ErrorContext errorInfo = ErrorContextBuilder
                .create()
                .withNode(node)
                .build();
            throw new MathSpeechException(ErrorCode.YJ_ADAPTER_MATHML_KVG_CONVERSION_ERROR, errorInfo);
        }

        StyleMap mathElementAttrs = mathElement.getStyle().getProperties();
        StyleResolver styleResolver = context.getRegistry().getStyleResolver();
        StyleMap kvgAttrs = kvgDocument.getInlineStyles();
        // The element takes the width the converter set on the KVG document, and both are limited
        // to a 100 percent max width.
        mathElementAttrs.put(StyleKey.WIDTH, kvgAttrs.get(StyleKey.WIDTH));
        mathElementAttrs.put(StyleKey.MAX_WIDTH, styleResolver.createMeasure(100L, Unit.UNIT_PERCENT));
        kvgAttrs.put(StyleKey.MAX_WIDTH, styleResolver.createMeasure(100L, Unit.UNIT_PERCENT));
    }

    @Override
    protected void initMathElement() throws MathSpeechException {
        // The start and end markers both use the current position; child 0 is the start-marker
        // text node, which receives the KVG document.
        mathElement = elementBuilder.buildMathElement(context, getPosition(), getPosition(), node);
        ContainerNode mathGroup = mathElement.getChildren().get(0);

        kvgDocument = getOutput().getShapeFactory().createKvgDocument();
        StyleResolver styleResolver = context.getRegistry().getStyleResolver();
        // The KVG document is tagged with content type "text" before it is attached.
        kvgDocument.getInlineStyles().put(StyleKey.KVG_CONTENT_TYPE, styleResolver.createValue("text"));
        mathGroup.append(kvgDocument);

        // The element is registered in elementOffsets at offset 0.
        elementOffsets.put(mathElement, 0);
    }

    @Override
    public void finish() {
    }

    @Override
    public void transform() throws MathSpeechException {
        // computeStyle must fill mathStyle first; here the style is only rescaled in place, not
        // converted or set on the KVG document.
        computeStyle();
        elementBuilder.scaleMeasuresToEm(context, mathStyle);
    }

}
