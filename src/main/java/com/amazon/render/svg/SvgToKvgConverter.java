package com.amazon.render.svg;

import com.amazon.diagnostics.ConversionException;
import com.amazon.conversion.constants.ErrorCode;
import com.amazon.render.model.content.node.KvgDocument;
import com.amazon.render.model.content.type.StyleKey;
import com.amazon.render.model.content.type.Unit;
import com.amazon.render.model.factory.ShapeFactory;
import com.amazon.render.model.factory.StyleResolver;
import com.amazon.svg.convert.ConverterFactory;
import com.amazon.svg.convert.ElementConverter;
import com.amazon.svg.dom.SvgDocument;
import com.amazon.svg.imaging.ConverterContext;
import com.amazon.render.model.value.StyleValue;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Converts an SVG element into the shapes of a KVG document, and gives the document the SVG's
 * width and height. A number without unit is taken in the unit of the setting
 * {@value #DEFAULT_UNIT_SETTING} ("px" when unset).
 */
public class SvgToKvgConverter {
    public static final String DEFAULT_UNIT_SETTING = "svg.defaultUnit";

    private final Node svgNode;
    private final Properties settings;
    private final KvgDocument kvgDocument;

    public SvgToKvgConverter(Node svgNode, Properties settings, KvgDocument kvgDocument) {
        this.svgNode = svgNode;
        this.settings = settings;
        this.kvgDocument = kvgDocument;
    }

    /**
     * @throws ConversionException when the SVG holds an element or value that cannot be converted
     */
    public void convert() throws ConversionException {
        StyleResolver resolver = new StyleResolver();
        ConverterContext context = new ConverterContext(new SvgDocument(new ShapeFactory(), resolver));
        // The converter is chosen by the node's name. A null result is reported as a parsing
        // failure.
        ElementConverter converter = ConverterFactory.create(svgNode.getNodeName(), context);
        if (converter == null) {
            throw new ConversionException(ErrorCode.YJSVGTOKVG_SVG_PARSING_FAILED, "no converter for " + svgNode.getNodeName());
        }
        // Runtime failures inside the converter, such as a malformed number, reach callers as one
        // checked ConversionException that keeps the cause.
        try {
            // Shapes are appended, so shapes already in the document stay.
            kvgDocument.getShapes().addAll(converter.convert(svgNode));
        } catch (RuntimeException e) {
            throw new ConversionException(ErrorCode.YJSVGTOKVG_SVG_PARSING_FAILED, e.getMessage(), e);
        }
        // An unset setting gives px. A setting that is not a known suffix gives a null unit, and
        // unitless widths and heights are then skipped.
        Unit defaultUnit = Unit.forSuffix(settings.getProperty(DEFAULT_UNIT_SETTING, Unit.UNIT_PX.getSuffix()));
        // Lengths are copied only after the shapes convert, so a failed conversion sets no width
        // or height.
        copyLength(resolver, defaultUnit, "width", StyleKey.WIDTH);
        copyLength(resolver, defaultUnit, "height", StyleKey.HEIGHT);
    }

    private void copyLength(StyleResolver resolver, Unit defaultUnit, String attribute, StyleKey key) {
        // A missing attribute or a non-element node leaves the key unset. A value that does not
        // parse, such as "auto", is skipped too.
        if (svgNode instanceof Element && ((Element) svgNode).hasAttribute(attribute)) {
            StyleValue length = resolver.parseMeasure(((Element) svgNode).getAttribute(attribute), defaultUnit);
            if (length != null) {
                kvgDocument.getInlineStyles().put(key, length);
            }
        }
    }
}
