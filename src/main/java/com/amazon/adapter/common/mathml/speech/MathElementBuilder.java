/*
 * Builds the content element that stands for one equation, and rescales ex measures to em.
 * buildMathElement makes an element classed "math" that holds a start-marker text node, the
 * annotation from the AnnotationHandler, a pan-zoom flag and a nested "mathsegment" element
 * holding an end-marker text node. scaleMeasuresToEm rewrites the ex measures of a given style in
 * place.
 */
package com.amazon.adapter.common.mathml.speech;

import com.amazon.adapter.common.convert.env.TempFileRegistry;
import com.amazon.adapter.common.mathml.handler.MathContext;
import com.amazon.adapter.source.dom.SourceNode;
import com.amazon.content.text.position.model.TextPosition;
import com.amazon.render.model.content.node.ContentElement;
import com.amazon.render.model.content.style.Style;
import com.amazon.render.model.content.type.StyleKey;
import com.amazon.render.model.content.type.Unit;
import com.amazon.render.model.content.type.ValueType;
import com.amazon.render.model.factory.ShapeFactory;
import com.amazon.render.model.factory.StyleResolver;
import com.amazon.render.model.value.StyleMap;
import com.amazon.render.model.value.StyleValue;
import com.amazon.yj.font.metrics.FontMetrics;

import java.util.HashMap;
import java.util.Map;

public class MathElementBuilder {

    private AnnotationHandler annotationHandler;

    public MathElementBuilder(AnnotationHandler annotationHandler) {
        this.annotationHandler = annotationHandler;
    }

    /**
     * Child order is fixed, with the start-marker text first and the segment element last; callers
     * take child 0 as the group that holds the KVG document.
     */
    public ContentElement buildMathElement(MathContext context,
                                           TextPosition startMarker,
                                           TextPosition endMarker,
                                           SourceNode node) {

        TempFileRegistry registry = context.getRegistry();
        ShapeFactory factory = registry.getShapeFactory();
        StyleResolver styleResolver = registry.getStyleResolver();

        ContentElement mathElement = factory.createElement();
        mathElement.append(factory.createText(startMarker.toString()));
        mathElement.getInlineStyles()
                .put(StyleKey.CLASSIFICATION, styleResolver.createValue("math"));

        ContentElement mathSegmentElement = factory.createElement();
        mathSegmentElement.append(factory.createText(endMarker.toString()));
        mathSegmentElement.getInlineStyles()
                .put(StyleKey.CLASSIFICATION, styleResolver.createValue("mathsegment"));

        String annotationSource = registry.getSpeechTextMappingFile();
        // Annotation runs after the classification is set and before the pan-zoom flag and the
        // segment child are added, so the handler sees the element holding only its start marker.
        annotationHandler.annotate(node, styleResolver, mathElement, annotationSource);

        mathElement.getInlineStyles().put(StyleKey.PAN_ZOOM_VIEWER, styleResolver.createValue("enabled"));
        mathElement.append(mathSegmentElement);

        return mathElement;
    }

    public void scaleMeasuresToEm(MathContext context, Style mathStyle) {
        StyleResolver styleResolver = context.getRegistry().getStyleResolver();
        // Replacements are collected in a separate map and applied after the loop, so the style's
        // keys are not changed while they are being iterated.
        Map<StyleKey, StyleValue> valueMap = new HashMap<StyleKey, StyleValue>();
        StyleMap attrs = mathStyle.getProperties();
        for (StyleKey styleKey : attrs.keys()) {
            StyleValue attr = attrs.get(styleKey);

            // Only measures in ex are converted; measures in other units and non-measure values
            // are left as they are.
            if (attr.getType() == ValueType.VALUE_TYPE_MEASURE) {
                if (attr.getMeasure().getUnit() == Unit.UNIT_EX) {
                    recordEmValue(styleResolver, valueMap, styleKey, attr);
                }
            }
        }
        for (Map.Entry<StyleKey, StyleValue> e : valueMap.entrySet()) {
            // Each key is removed and put back, so the ex value is replaced by its em counterpart.
            attrs.remove(e.getKey());
            attrs.put(e.getKey(), e.getValue());
        }
    }

    private void recordEmValue(StyleResolver styleResolver, Map<StyleKey, StyleValue> valueMap, StyleKey styleKey, StyleValue attr) {
        // The ex value is multiplied by the font metrics ratio; for example 3ex becomes 3 times
        // EX_TO_EM_RATIO, in em.
        double emValue = attr.getMeasure().getValue() * FontMetrics.EX_TO_EM_RATIO.doubleValue();
        StyleValue r = styleResolver.createMeasure(emValue, Unit.UNIT_EM);
        valueMap.put(styleKey, r);
    }
}
