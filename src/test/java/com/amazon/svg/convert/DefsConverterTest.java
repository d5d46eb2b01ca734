package com.amazon.svg.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.amazon.render.model.content.node.KvgDocument;
import com.amazon.render.svg.SvgToKvgConverter;
import com.amazon.svg.model.shape.node.PathNode;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class DefsConverterTest {

    @Test
    void shapesInsideDefsAreNotDrawn() throws Exception {
        // SVG 1.1 5.3.2: elements inside defs are not rendered directly; only the rect outside is.
        String svg = "<svg><defs><rect width=\"7\" height=\"9\"/></defs>"
                + "<rect width=\"30\" height=\"40\"/></svg>";
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        KvgDocument kvg = new KvgDocument();

        new SvgToKvgConverter(root, new Properties(), kvg).convert();

        assertEquals(1, kvg.getShapes().size());
        PathNode rect = assertInstanceOf(PathNode.class, kvg.getShapes().get(0));
        assertEquals(new Rectangle2D.Double(0, 0, 30, 40), rect.getPath().getShape().getBounds2D());
    }
}
