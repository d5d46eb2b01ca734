package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HtmlImportTest {

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void pageWithStylesTableListsAndImageIsSavedAsHtmlTextAndOdt(@TempDir Path dir) throws Exception {
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("pic.png").toFile());
        Path input = dir.resolve("in.html");
        Files.write(input, ("<html><head><title>Sample</title><style>p.note { font-weight: bold } #big { font-size: 20pt }"
                + " [title=\"a b\"] { color: #0000ff }</style></head><body><h1>Heading</h1>"
                + "<p style=\"color:#ff0000; font-size:14pt; text-align:center\">Styled red</p>"
                + "<p>Plain <b>bold</b> and <i>italic</i>.</p><p class=\"note\" id=\"big\" title=\"a b\">Sheet</p>"
                + "<table border=\"1\"><tr><td>A1</td><td>B1</td></tr><tr><td>A2</td><td>B2</td></tr></table>"
                + "<ul><li>Bullet one</li><li>Bullet two</li></ul><ol><li>Number one</li></ol>"
                + "<p><a href=\"http://example.com/\">Link</a></p><p><img src=\"pic.png\"><img src=\"pic.png\" width=\"8\" height=\"6\"></p></body></html>").getBytes(StandardCharsets.UTF_8));
        Context document = new Context(input.toString());

        document.save(dir.resolve("out.html").toString());
        String html = new String(Files.readAllBytes(dir.resolve("out.html")), StandardCharsets.UTF_8);
        assertTrue(html.matches("(?s).*<h1[^>]*>\\s*<span[^>]*>Heading</span></h1>.*"), html);
        assertEquals(1, count(html, "<table"), html);
        assertEquals(4, count(html, "<td"), html);
        assertTrue(html.matches("(?s).*<p style=\"[^\"]*text-align:center\">\\s*<span style=\"color:#ff0000;[^\"]*font-size:14pt;[^\"]*\">Styled red</span>.*"), html);
        assertTrue(html.matches("(?s).*font-weight:bold[^\"]*\">bold<.*font-style:italic[^\"]*\">italic<.*"), html);
        // the page's style sheet: class, id and attribute selectors
        assertTrue(html.matches("(?s).*<span style=\"color:#0000ff;[^\"]*font-size:20pt;[^\"]*font-weight:bold;[^\"]*\">Sheet</span>.*"), html);
        assertTrue(html.matches("(?s).*<ul>\\s*<li[^>]*>\\s*<span[^>]*>Bullet one</span></li>\\s*<li[^>]*>\\s*<span[^>]*>Bullet two</span></li></ul>.*"), html);
        assertTrue(html.matches("(?s).*<a href=\"http://example.com/\">\\s*<span[^>]*>Link</span></a>.*"), html);
        assertEquals(2, count(html, "<img"), html);
        // a picture keeps its own size (4 x 3 px), or the one its width and height attributes give
        assertTrue(html.contains("width=\"4\" height=\"3\""), html);
        assertTrue(html.contains("width=\"8\" height=\"6\""), html);

        document.save(dir.resolve("out.txt").toString());
        String text = new String(Files.readAllBytes(dir.resolve("out.txt")), StandardCharsets.UTF_8);
        assertTrue(text.matches("(?s)Heading\r?\nStyled red\r?\nPlain bold and italic\\.\r?\nSheet\r?\nA1\r?\nB1\r?\nA2\r?\nB2\r?\n.*Bullet one.*Number one\r?\nLink\r?\n.*"), text);

        document.save(dir.resolve("out.odt").toString());
        try (ZipFile zip = new ZipFile(dir.resolve("out.odt").toFile())) {
            String content = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
            // the h1 is a Heading 1 paragraph, which takes its outline level from its style
            assertTrue(content.matches("(?s).*<text:h [^>]*text:outline-level=\"1\">\\s*<text:span[^>]*>Heading</text:span></text:h>.*"), content);
            // a picture has no outline, so its frame is its own size (4 x 3 px = 0.106 x 0.079 cm), not widened by a line
            assertTrue(content.contains("svg:x=\"0cm\" svg:y=\"0cm\" svg:width=\"0.106cm\" svg:height=\"0.079cm\""), content);
        }
    }

    @Test
    void tableRowWithoutCellsIsLeftOutAndSpansMergeCells(@TempDir Path dir) throws Exception {
        Path input = dir.resolve("in.html");
        Files.write(input, ("<html><body><table><tr></tr><tr><td rowspan=\"2\">tall</td><td colspan=\"2\">wide</td></tr>"
                + "<tr><td>a</td><td>b</td></tr></table></body></html>").getBytes(StandardCharsets.UTF_8));
        Context document = new Context(input.toString());

        document.save(dir.resolve("out.html").toString());
        String html = new String(Files.readAllBytes(dir.resolve("out.html")), StandardCharsets.UTF_8);
        // the merged pair is one cell; the merge flags are the cell's own, not the next cell's
        assertTrue(html.matches("(?s).*<tr>\\s*<td rowspan=\"2\"[^>]*>\\s*<p[^>]*>\\s*<span[^>]*>tall</span></p></td>\\s*<td[^>]*>\\s*<p[^>]*>\\s*<span[^>]*>wide</span></p></td></tr>\\s*<tr>\\s*<td[^>]*>\\s*<p[^>]*>\\s*<span[^>]*>a</span></p></td>\\s*<td[^>]*>\\s*<p[^>]*>\\s*<span[^>]*>b</span>.*"), html);
    }

    @Test
    void cellStyleVerticalAlignMiddleOverridesTheValignAttribute(@TempDir Path dir) throws Exception {
        Path input = dir.resolve("in.html");
        Files.write(input, "<html><body><table><tr><td valign=\"top\" style=\"vertical-align:middle\">a</td></tr></table></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        Context document = new Context(input.toString());

        document.save(dir.resolve("out.html").toString());
        String html = new String(Files.readAllBytes(dir.resolve("out.html")), StandardCharsets.UTF_8);
        assertTrue(html.matches("(?s).*<td style=\"[^\"]*vertical-align:middle[^\"]*\">.*"), html);
    }

    @Test
    void cellWithWhiteSpacePreIsSavedToOdtWithoutWrapping(@TempDir Path dir) throws Exception {
        Path input = dir.resolve("in.html");
        Files.write(input, "<html><body><table><tr><td style=\"white-space:pre\">a  b</td></tr></table></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        Context document = new Context(input.toString());

        document.save(dir.resolve("out.odt").toString());
        try (ZipFile zip = new ZipFile(dir.resolve("out.odt").toFile())) {
            String content = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(content.contains("fo:wrap-option=\"no-wrap\""), content);
        }
    }
}
