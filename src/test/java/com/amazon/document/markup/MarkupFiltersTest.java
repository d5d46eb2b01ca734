package com.amazon.document.markup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The two-pass filters: each puts a placeholder into the XML and swaps it for markup in the HTML. */
class MarkupFiltersTest {

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** Runs the filter over the XML, then over HTML spans holding each w:t text, and returns the body. */
    private static String filter(DocumentFilter filter, String xml, String textTag, boolean vertical) throws Exception {
        Document document = parse(xml);
        filter.processXml(document, vertical);
        StringBuilder html = new StringBuilder("<p>");
        for (int i = 0; i < document.getElementsByTagName(textTag).getLength(); i++) {
            html.append("<span>").append(document.getElementsByTagName(textTag).item(i).getTextContent()).append("</span>");
        }
        org.jsoup.nodes.Document htmlDocument = Jsoup.parse(html + "</p>");
        filter.processHtml(htmlDocument, vertical);
        return htmlDocument.body().html().replace("\n", "");
    }

    @Test
    void emphasisMarksEachTextOfTheRunAndUnknownStylesFallBackToNone() throws Exception {
        String xml = "<w:document xmlns:w=\"urn:w\"><w:p>"
                + "<w:r><w:rPr><w:em w:val=\"dot\"/></w:rPr><w:t>a&lt;b</w:t></w:r>"
                + "<w:r><w:rPr><w:em w:val=\"comma\"/></w:rPr><w:t>c</w:t></w:r>"
                + "<w:r><w:t>plain</w:t></w:r></w:p></w:document>";
        assertEquals("<p><span><span style=\"-webkit-text-emphasis-style:dot\">a&lt;b</span></span>"
                + "<span><span style=\"-webkit-text-emphasis-style:none\">c</span></span><span>plain</span></p>",
                filter(new EmphasisHandler(), xml, "w:t", false));
    }

    @Test
    void combineTextAppliesOnlyToVerticalRunsOfAVerticalDocument() throws Exception {
        String xml = "<document><body><p>"
                + "<r><rPr><eastAsianLayout vert=\"1\"/></rPr><t>12</t></r>"
                + "<r><rPr><eastAsianLayout vert=\"0\"/></rPr><t>34</t></r></p></body></document>";
        // The placeholder replaces t with a w:t; the run that is not vertical keeps its t.
        Document document = parse(xml);
        CombineTextHandler handler = new CombineTextHandler();
        handler.processXml(document, true);
        assertEquals(1, document.getElementsByTagName("w:t").getLength());
        assertEquals("34", document.getElementsByTagName("t").item(0).getTextContent());
        String placeholder = document.getElementsByTagName("w:t").item(0).getTextContent();
        org.jsoup.nodes.Document html = Jsoup.parse("<span style=\"color:red\">" + placeholder + "</span>");
        handler.processHtml(html, true);
        assertEquals("<span style=\"-webkit-text-combine:horizontal;color:red\">12</span>", html.body().html());

        assertEquals("<p><span>12</span><span>34</span></p>", filter(new CombineTextHandler(), xml, "t", false));
    }

    @Test
    void alternateRubyFieldBecomesRubyMarkupAndOtherFieldsStay() throws Exception {
        String field = "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>"
                + "<w:r><w:instrText>EQ \\* jc2 \\o\\ad(\\s\\up 9(</w:instrText></w:r>"
                + "<w:r><w:instrText>kan),&#28450;)</w:instrText></w:r>"
                + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r>";
        String other = "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>"
                + "<w:r><w:instrText>EQ \\s\\up 4(x)</w:instrText></w:r>"
                + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r>";
        Document document = parse("<w:document xmlns:w=\"urn:w\"><w:p>" + field + "</w:p><w:p>" + other
                + "</w:p></w:document>");
        AlternateRubyHandler handler = new AlternateRubyHandler();
        handler.processXml(document, false);
        // The ruby field leaves one run holding the placeholder; the other field keeps its three runs.
        assertEquals(1, document.getElementsByTagName("w:p").item(0).getChildNodes().getLength());
        assertEquals(3, document.getElementsByTagName("w:p").item(1).getChildNodes().getLength());
        String placeholder = document.getElementsByTagName("w:t").item(0).getTextContent();
        org.jsoup.nodes.Document html = Jsoup.parse("<span>" + placeholder + "</span><span>" + placeholder + " x</span>");
        handler.processHtml(html, false);
        assertEquals("<span><ruby>\u6f22<rt>kan</rt></ruby></span><span>" + placeholder + " x</span>",
                html.body().html().replace("\n", ""));
    }
}
