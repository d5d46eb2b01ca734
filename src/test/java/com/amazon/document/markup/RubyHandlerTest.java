package com.amazon.document.markup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class RubyHandlerTest {

    private static String run(String text) {
        return "<w:r><w:t>" + text + "</w:t></w:r>";
    }

    /** Runs the handler over a paragraph with the given ruby and returns the HTML it puts back. */
    private static String rubyMarkup(String ruby) throws Exception {
        String xml = "<w:document xmlns:w=\"urn:w\"><w:p><w:r>" + ruby + "</w:r></w:p></w:document>";
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        RubyHandler handler = new RubyHandler();
        handler.processXml(document, true);

        assertEquals(0, document.getElementsByTagName("w:ruby").getLength());
        NodeList texts = document.getElementsByTagName("w:t");
        assertEquals(1, texts.getLength());
        org.jsoup.nodes.Document html = Jsoup.parse("<p><span>" + texts.item(0).getTextContent() + "</span></p>");
        handler.processHtml(html, true);
        return html.selectFirst("span").html();
    }

    @Test
    void rubyBecomesAPlaceholderThatTheHtmlGetsBackAsRubyMarkup() throws Exception {
        assertEquals("<ruby>\u6f22<rt>\u304b\u3093</rt>\u5b57<rt>\u3058</rt></ruby>", rubyMarkup("<w:ruby>"
                + "<w:rt>" + run("\u304b\u3093") + run("\u3058") + "</w:rt>"
                + "<w:rubyBase>" + run("\u6f22") + run("\u5b57") + "</w:rubyBase></w:ruby>"));
        // With unequal counts every base comes first, then all of the ruby text.
        assertEquals("<ruby>a&amp;b<rt>x</rt></ruby>", rubyMarkup("<w:ruby>"
                + "<w:rt>" + run("x") + "</w:rt>"
                + "<w:rubyBase>" + run("a&amp;") + run("b") + "</w:rubyBase></w:ruby>"));
    }
}
