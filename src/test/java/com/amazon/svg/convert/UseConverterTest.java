package com.amazon.svg.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.render.model.factory.ShapeFactory;
import com.amazon.render.model.factory.StyleResolver;
import com.amazon.svg.dom.SvgDocument;
import com.amazon.svg.imaging.ConverterContext;
import com.amazon.svg.model.shape.node.PathNode;
import com.amazon.svg.model.shape.node.SvgNode;
import com.amazon.svg.model.shape.path.Path;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class UseConverterTest {

    private final ConverterContext context =
            new ConverterContext(new SvgDocument(new ShapeFactory(), new StyleResolver()));

    private Path registeredPath(String id) {
        Path path = context.getDocument().getShapeFactory().createPath();
        path.moveTo(new Point2D.Double(0, 0));
        path.lineTo(new Point2D.Double(10, 5));
        context.getDefsRegistry().register(id, path);
        return path;
    }

    private List<SvgNode> convert(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element use = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        return ConverterFactory.create("use", context).convert(use);
    }

    @Test
    void hrefAndXlinkHrefBothPointAtADefinedPath() throws Exception {
        Path path = registeredPath("arrow");

        // SVG 2 plain href.
        List<SvgNode> plain = convert("<use href=\"#arrow\"/>");
        assertEquals(1, plain.size());
        assertSame(path, assertInstanceOf(PathNode.class, plain.get(0)).getPath());

        // SVG 1.1 xlink:href, read when the plain href is absent.
        List<SvgNode> xlink = convert(
                "<use xmlns:xlink=\"http://www.w3.org/1999/xlink\" xlink:href=\"#arrow\"/>");
        assertEquals(1, xlink.size());
        assertSame(path, assertInstanceOf(PathNode.class, xlink.get(0)).getPath());
    }

    @Test
    void aUseWithoutReferenceOrWithAnUnknownIdDrawsNothing() throws Exception {
        registeredPath("arrow");
        assertTrue(convert("<use/>").isEmpty());
        assertTrue(convert("<use href=\"#circle\"/>").isEmpty());
    }
}
