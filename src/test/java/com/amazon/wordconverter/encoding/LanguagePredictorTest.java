package com.amazon.wordconverter.encoding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.amazon.metrics.common.MetricsRecorder;

class LanguagePredictorTest {

	@Test
	void theTextOfAnHtmlFileNamesItsLanguageAndLeavesNoDumpBehind(@TempDir Path dir) throws Exception {
		Path html = dir.resolve("chapter.html");
		Files.write(html, "<html><head><meta charset=\"utf-8\"></head><body><p title=\"\u898b\u51fa\u3057\">\u3053\u308c\u306f\u65e5\u672c\u8a9e\u306e\u6587\u7ae0\u3067\u3059\u3002</p></body></html>"
				.getBytes(StandardCharsets.UTF_8));

		assertEquals("JA", LanguagePredictor.predictLanguage(html.toFile(), dir.toString(), new MetricsRecorder()));
		assertEquals(1, dir.toFile().list().length);
	}

	@Test
	void aFileThatCannotBeReadGivesNoLanguage(@TempDir Path dir) {
		File missing = dir.resolve("missing.html").toFile();
		assertNull(LanguagePredictor.predictLanguage(missing, dir.toString(), new MetricsRecorder()));
	}
}
