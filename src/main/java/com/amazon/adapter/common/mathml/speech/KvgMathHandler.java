/*
 * Turns one SVG-bearing math node into a content element that wraps a KVG document, following the
 * handler steps prepare, transform and convert. prepare builds the element with
 * MathElementBuilder, finds or creates the document's shared math root, and nests a fresh KVG
 * document under the element's first child. transform resolves and scales the style and moves
 * layout keys from the KVG document onto the element. convert fills the KVG document from the SVG
 * DOM and sizes the element from its width. The fields root, kvgDocument and mathElement are set
 * in prepare and read by the later steps, so prepare must run first.
 */
package com.amazon.adapter.common.mathml.speech;

import com.amazon.adapter.common.mathml.handler.MathContext;
import com.amazon.adapter.common.mathml.handler.MathHandlerFactory;
import com.amazon.adapter.common.mathml.handler.MathNodeHandler;
import com.amazon.adapter.source.dom.DomUtils;
import com.amazon.adapter.source.dom.SourceNode;
import com.amazon.diagnostics.ConversionException;
import com.amazon.reporting.ErrorReporter;
import com.amazon.diagnostics.MathSpeechException;
import com.amazon.issues.model.ErrorContext;
import com.amazon.render.model.content.node.ContainerNode;
import com.amazon.render.model.content.node.ContentElement;
import com.amazon.render.model.content.node.KvgDocument;
import com.amazon.render.model.content.node.RootContainer;
import com.amazon.render.model.content.style.Style;
import com.amazon.render.model.content.type.ChangeAction;
import com.amazon.render.model.content.type.ChangeType;
import com.amazon.render.model.content.type.ContentFormat;
import com.amazon.render.model.content.type.Direction;
import com.amazon.render.model.content.type.StyleKey;
import com.amazon.render.model.content.type.Unit;
import com.amazon.render.model.content.type.WritingMode;
import com.amazon.render.model.factory.ShapeFactory;
import com.amazon.render.model.factory.StyleResolver;
import com.amazon.render.model.value.StyleMap;
import com.amazon.render.model.value.StyleValue;
import com.amazon.render.svg.SvgToKvgConverter;
import com.amazon.reporting.ErrorContextBuilder;
import com.amazon.conversion.constants.ErrorCode;
import com.amazon.styling.util.StyleUtils;
import com.amazon.yj.layout.logical.LogicalStyles;
import com.amazon.yj.model.format.style.keys.LayoutStyleKeys;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class KvgMathHandler extends MathNodeHandler {

    private final MathElementBuilder elementBuilder;

    /**
     * The document-wide math root, read by convert to record a change and to move the cursor;
     * convert casts it to RootContainer.
     */
    private ContainerNode root;
    private KvgDocument kvgDocument;
    private ContentElement mathElement;

    /**
     * The output is marked as containing math as soon as a handler is constructed, before any
     * conversion step runs.
     */
    public KvgMathHandler(SourceNode mathRootNode, MathHandlerFactory factory, MathContext context, AnnotationHandler annotationHandler) {
        super(mathRootNode, factory, context);
        this.elementBuilder = new MathElementBuilder(annotationHandler);
        getOutput().setContainsMath(true);
    }

    @Override
    public void prepare() {
        // One math root is shared per document: the first handler to prepare creates it, appends
        // it to the body and stores it, so later handlers reuse that container instead of adding
        // another.
        ContainerNode root = context.getDocument().getMathRoot();
        ShapeFactory factory = getOutput().getShapeFactory();
        if (root == null) {
            root = factory.createContainer();
            context.getDocument().getBody().append(root);
            context.getDocument().setMathRoot(root);
        }
        this.root = root;

        // The start and end markers both take the current position, so the element's two marker
        // text nodes carry the same text.
        mathElement = elementBuilder.buildMathElement(context, getPosition(), getPosition(), node);
        // The first child of the built element is the start-marker text node; the factory's text
        // node is a ContainerNode that can hold the KVG document.
        ContainerNode mathGroup = mathElement.getChildren().get(0);

        kvgDocument = factory.createKvgDocument();
        StyleResolver styleResolver = context.getRegistry().getStyleResolver();
        // The KVG document's content type is set to "text" before any shapes are converted into
        // it.
        kvgDocument.getInlineStyles().put(StyleKey.KVG_CONTENT_TYPE, styleResolver.createValue("text"));
        mathGroup.append(kvgDocument);

        // The element is registered in elementOffsets at offset 0.
        elementOffsets.put(mathElement, 0);
    }

    @Override
    public void transform() throws MathSpeechException {
        // Styles are applied to mathElement before resolveStyle; when resolveStyle gives null
        // nothing below runs, so ex measures stay unscaled and no style reaches the KVG document.
        applyStyles(mathElement);
        Style mathStyle = resolveStyle();
        if (mathStyle != null) {
            // Scaling runs before convertStyle, so ex measures are already em when the style is
            // converted to KVG format; for example a height of 2ex becomes 2 times the ex-to-em
            // ratio in em.
            elementBuilder.scaleMeasuresToEm(context, mathStyle);
            mathStyle = convertStyle(mathStyle, ContentFormat.KVG);
            kvgDocument.setStyle(mathStyle);
            // applyLayoutStyles must follow setStyle because it reads back the style just set on
            // the KVG document.
            applyLayoutStyles();
        }
    }

    /**
     * Migrate the <em>layout</em> styles from the KVG document
     * to the mathElement.
     */
    private void applyLayoutStyles() {
        // Both styles are resolved against the output's style context, edited in place and written
        // back at the end, so each layout key moves from one element to the other rather than
        // being copied.
        Style kvgStyles = StyleUtils.resolve(kvgDocument.getStyle(), getOutput().getStyleContext());
        StyleMap kvgAttrs = kvgStyles.getProperties();
        Style mathElementStyles = StyleUtils.resolve(mathElement.getStyle(), getOutput().getStyleContext());
        StyleMap mathElementAttrs = mathElementStyles.getProperties();

        // Logical layout keys are mapped to their physical forms for horizontal top-to-bottom,
        // left-to-right text, so only the physical form of each key is looked up.
        for (StyleKey key : LogicalStyles.toPhysicalKeys(
                new ArrayList<>(LayoutStyleKeys.LAYOUT_KEYS),
                WritingMode.HORIZONTAL_TB,
                Direction.LEFT_TO_RIGHT)) {
            StyleValue value = kvgAttrs.get(key);
            // A key absent from the KVG style is skipped, leaving any value the math element
            // already has for it.
            if (value == null) {
                continue;
            }
            // Removing before putting leaves each moved layout value on the outer element only.
            kvgAttrs.remove(key);
            mathElementAttrs.put(key, value);
        }

        kvgDocument.setStyle(kvgStyles);
        mathElement.setStyle(mathElementStyles);
    }

    @Override
    public void convert() throws MathSpeechException {
        final Node svgNode = node.getDomNode();
        // With no SVG namespace an error is reported and convert returns normally, so the KVG
        // document stays empty and no width, max width, change record or cursor update happens.
        if (DomUtils.getSvgNamespace(svgNode) == null) {
            ErrorReporter.report(
                    ErrorCode.YJ_ADAPTER_MATHML_SVG_INVALID_NS,
                    new String[]{"invalid SVG namespace"});
            return;
        }

        final SvgToKvgConverter kvgConverter = new SvgToKvgConverter(svgNode, context.getRegistry().getConversionSettings(), kvgDocument);

        // A ConversionException is wrapped in a MathSpeechException carrying the source node,
        // which ends convert before the sizing below.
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
        // The element takes the width the converter left on the KVG document, and both get a 100
        // percent max width so neither grows past its container's width.
        mathElementAttrs.put(StyleKey.WIDTH, kvgAttrs.get(StyleKey.WIDTH));
        mathElementAttrs.put(StyleKey.MAX_WIDTH, styleResolver.createMeasure(100L, Unit.UNIT_PERCENT));
        kvgAttrs.put(StyleKey.MAX_WIDTH, styleResolver.createMeasure(100L, Unit.UNIT_PERCENT));

        // When changes are tracked, a '$' marker is appended to the root and an SVG addition is
        // recorded using the value returned by appendMarker.
        if (context.getDocument().isTrackingChanges()) {
            RootContainer rootGroup = (RootContainer) root;
            root.getChangeLog().record(rootGroup.appendMarker('$').length(),
                    ChangeType.SVG, ChangeAction.ADDED);
        }
        ((RootContainer) root).setCursor(currentEntry().getKey());
    }

    /**
     * postProcess and finish do nothing for this handler.
     */
    @Override
    public void postProcess() throws MathSpeechException {
    }

    @Override
    public void finish() throws MathSpeechException {
    }
}
