package com.amazon.render.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.amazon.render.model.content.node.KvgDocument;
import com.amazon.render.model.content.type.StyleKey;
import com.amazon.render.model.content.type.Unit;
import com.amazon.render.model.value.Measure;
import com.amazon.svg.model.shape.node.PathNode;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class SvgToKvgConverterTest {

    @Test
    void rectBecomesTranslatedPathAndSvgSizeBecomesStyles() throws Exception {
        String svg = "<svg width=\"100\" height=\"50pt\"><g><rect x=\"10\" y=\"20\" width=\"30\" height=\"40\"/></g></svg>";
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        KvgDocument kvg = new KvgDocument();

        new SvgToKvgConverter(root, new Properties(), kvg).convert();

        // The groups add no shape of their own: only the rect's path comes out.
        assertEquals(1, kvg.getShapes().size());
        PathNode rect = assertInstanceOf(PathNode.class, kvg.getShapes().get(0));
        assertEquals(new Rectangle2D.Double(0, 0, 30, 40), rect.getPath().getShape().getBounds2D());
        assertEquals(AffineTransform.getTranslateInstance(10, 20), rect.getTransform());

        Measure width = kvg.getInlineStyles().get(StyleKey.WIDTH).getMeasure();
        assertEquals(100.0, width.getValue());
        assertEquals(Unit.UNIT_PX, width.getUnit());
        Measure height = kvg.getInlineStyles().get(StyleKey.HEIGHT).getMeasure();
        assertEquals(50.0, height.getValue());
        assertEquals(Unit.UNIT_PT, height.getUnit());
    }
}
