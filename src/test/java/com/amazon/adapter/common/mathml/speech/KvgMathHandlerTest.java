package com.amazon.adapter.common.mathml.speech;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import com.amazon.adapter.common.convert.env.TempFileRegistry;
import com.amazon.adapter.common.mathml.handler.MathContext;
import com.amazon.adapter.common.mathml.handler.MathHandlerFactory;
import com.amazon.adapter.common.mathml.handler.MathNodeHandler;
import com.amazon.adapter.source.dom.SourceNode;
import com.amazon.render.model.content.node.ContentDocument;
import com.amazon.render.model.content.node.ContentElement;
import com.amazon.render.model.content.node.KvgDocument;
import com.amazon.render.model.content.style.StyleContext;
import com.amazon.render.model.content.type.ChangeType;
import com.amazon.render.model.content.type.StyleKey;
import com.amazon.render.model.content.type.Unit;
import com.amazon.render.model.factory.ShapeFactory;
import com.amazon.render.model.factory.StyleResolver;
import com.amazon.render.model.value.StyleMap;
import com.amazon.render.model.value.StyleValue;

/** An SVG equation becomes a math element holding its KVG drawing, with its speech text and MathML. */
class KvgMathHandlerTest {

    @TempDir
    File dir;

    /**
     * Reads StyleValue's private field "value" by reflection; renaming that field breaks these
     * tests.
     */
    private static Object raw(StyleValue value) throws Exception {
        Field field = StyleValue.class.getDeclaredField("value");
        field.setAccessible(true);
        return field.get(value);
    }

    private static List<String> annotations(ContentElement element) throws Exception {
        List<String> texts = new ArrayList<>();
        // The annotation style holds a list of struct values, each rendered as "type=content".
        for (Object item : (List<?>) raw(element.getInlineStyles().get(StyleKey.ANNOTATION))) {
            StyleMap fields = ((StyleValue) item).getStructFields();
            texts.add(fields.get(StyleKey.ANNOTATIONTYPE) + "=" + fields.get(StyleKey.CONTENT));
        }
        return texts;
    }

    @Test
    void svgEquationBecomesAnnotatedKvgMathElement() throws Exception {
        File mapping = new File(dir, "speech.json");
        // The mapping gives speech text for the node with id m1; TempFileRegistry is given its
        // path.
        Files.writeString(mapping.toPath(), "{\"mathNodes\": [{\"amzn-src-id\": \"m1\", \"speech\": \"x squared\"}]}");
        // The first equation has the id, width 20, a 4ex style width and one rect; the second has
        // no id and no style.
        String html = "<body><div data-mathml=\"&lt;math/&gt;\">"
                + "<svg xmlns=\"http://www.w3.org/2000/svg\" amzn-src-id=\"m1\" aria-label=\"x to the 2\" width=\"20\" style=\"width:4ex\">"
                + "<rect width=\"5\" height=\"5\"/></svg></div>"
                + "<div data-mathml=\"&lt;math/&gt;\"><svg xmlns=\"http://www.w3.org/2000/svg\" aria-label=\"y\" width=\"8\"/></div></body>";
        DocumentBuilderFactory builders = DocumentBuilderFactory.newInstance();
        // Namespace awareness gives the svg elements the SVG namespace.
        builders.setNamespaceAware(true);
        org.w3c.dom.Document source = builders.newDocumentBuilder()
                .parse(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));

        ShapeFactory shapes = new ShapeFactory();
        // This test passes true and finds the equations under one math root; the second test
        // passes false and finds its element directly in the body.
        ContentDocument output = new ContentDocument(shapes, new StyleContext(), true);
        MathContext context = new MathContext(output,
                new TempFileRegistry(shapes, new StyleResolver(), new Properties(), mapping.getPath()));
        List<ContentElement> built = new ArrayList<>();
        SpeechTextAnnotator annotator = new SpeechTextAnnotator();
        // Each element is recorded as it is built, then annotated, so built keeps creation order
        // for the check against the math root's children.
        MathHandlerFactory factory = new MathHandlerFactory((node, resolver, element, file) -> {
            built.add(element);
            annotator.annotate(node, resolver, element, file);
        });
        // Each equation runs all five phases before the next one starts.
        for (int i = 0; i < 2; i++) {
            // Elements come in document order: item 0 is the equation with the id, item 1 the one
            // without.
            MathNodeHandler handler = factory.create(new SourceNode((Element) source.getElementsByTagName("svg").item(i)), context);
            handler.prepare();
            handler.transform();
            handler.convert();
            handler.postProcess();
            handler.finish();
        }

        assertTrue(output.containsMath());
        // Both equations share one math root, which holds their elements, and each added SVG is
        // logged on it.
        assertEquals(1, output.getBody().getChildren().size());
        assertSame(output.getMathRoot(), output.getBody().getChildren().get(0));
        // One change is logged per SVG added.
        assertEquals(2, output.getMathRoot().getChangeLog().getChanges().size());
        assertEquals(ChangeType.SVG, output.getMathRoot().getChangeLog().getChanges().get(1).type);

        assertEquals(built, output.getMathRoot().getChildren());
        ContentElement first = built.get(0);
        // The first child's text is the source id followed by ":0".
        assertEquals("m1:0", first.getChildren().get(0).getText());
        // The speech text from the mapping wins over the label; without an id the label is used.
        assertEquals(List.of("alt_text=x squared", "mathml=<math/>"), annotations(first));
        assertEquals(List.of("alt_text=y", "mathml=<math/>"), annotations(built.get(1)));

        KvgDocument kvg = (KvgDocument) first.getChildren().get(0).getChildren().get(0);
        assertEquals("text", kvg.getInlineStyles().get(StyleKey.KVG_CONTENT_TYPE).toString());
        // One shape, from the single rect.
        assertEquals(1, kvg.getShapes().size());
        StyleMap mathStyle = first.getStyle().getProperties();
        // The width of 20 comes from the width attribute, not from the 4ex style.
        assertEquals(20.0, mathStyle.get(StyleKey.WIDTH).getMeasure().getValue());
        assertEquals(Unit.UNIT_PERCENT, mathStyle.get(StyleKey.MAX_WIDTH).getMeasure().getUnit());
        // The layout keys of the style moved from the KVG drawing to the element.
        assertFalse(kvg.getStyle().getProperties().keys().contains(StyleKey.WIDTH));
    }

    @Test
    void mathMlHandlerStylesItsElementAndAddsItToTheBody() throws Exception {
        String svg = "<div data-mathml=\"&lt;math/&gt;\"><svg xmlns=\"http://www.w3.org/2000/svg\" aria-label=\"x\" width=\"20\" style=\"width:4ex\"/></div>";
        DocumentBuilderFactory builders = DocumentBuilderFactory.newInstance();
        builders.setNamespaceAware(true);
        // The svg is the div's first child because the markup has no whitespace between them.
        Element node = (Element) builders.newDocumentBuilder()
                .parse(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8))).getDocumentElement().getFirstChild();
        ShapeFactory shapes = new ShapeFactory();
        ContentDocument output = new ContentDocument(shapes, new StyleContext(), false);
        // With no mapping path there is no speech text, so the label is used.
        MathContext context = new MathContext(output, new TempFileRegistry(shapes, new StyleResolver(), new Properties(), null));
        SpeechTextAnnotator annotator = new SpeechTextAnnotator();
        // The handler is built directly rather than through factory.create, with the annotator
        // passed both to the factory and to the handler.
        MathNodeHandler handler = new MathMlKvgHandler(new SourceNode(node), new MathHandlerFactory(annotator), context, annotator);
        handler.prepare();
        handler.transform();
        handler.convert();
        handler.postProcess();
        handler.finish();

        ContentElement math = (ContentElement) output.getBody().getChildren().get(0);
        assertEquals(1, output.getBody().getChildren().size());
        // The node's 4ex width became em, then the converted width of 20 replaced it.
        assertEquals(20.0, math.getStyle().getProperties().get(StyleKey.WIDTH).getMeasure().getValue());
        assertTrue(math.getChildren().get(0).getChildren().get(0) instanceof KvgDocument);
    }
}
