package com.amazon.wordconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.amazon.document.markup.EmphasisHandler;

class DocxCleanerTest {

	private static final String DOCUMENT = "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
			+ "<w:body><w:p><w:r><w:rPr><w:em w:val=\"circle\"/></w:rPr><w:t>a&lt;b</w:t></w:r></w:p></w:body></w:document>";

	@Test
	void emphasisRunsLeaveAPlaceholderInTheDocxThatTheHtmlGetsBackAsASpan(@TempDir Path dir) throws Exception {
		File docx = dir.resolve("story.docx").toFile();
		try (OutputStream out = Files.newOutputStream(docx.toPath()); ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("word/document.xml"));
			zip.write(DOCUMENT.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		EmphasisHandler emphasis = new EmphasisHandler();

		DocxCleaner.cleanDocx(docx, List.of(emphasis), false);

		String placeholder;
		try (ZipFile zip = new ZipFile(docx)) {
			String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
			placeholder = xml.replaceAll("(?s).*<w:t>([^<]*)</w:t>.*", "$1");
		}
		assertNotEquals("a<b", placeholder);
		org.jsoup.nodes.Document html = Jsoup.parse("<p><span>" + placeholder + "</span></p>");
		emphasis.processHtml(html, false);
		assertEquals("<span style=\"-webkit-text-emphasis-style:circle\">a&lt;b</span>", html.selectFirst("span").html());
	}
}
