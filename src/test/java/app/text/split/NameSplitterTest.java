package app.text.split;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NameSplitterTest {

	@Test
	void namesSplitAtTheirLastDotAndPrefixesAreCutOff() {
		assertEquals(new AbstractMap.SimpleEntry<>("archive.tar", "gz"), NameSplitter.splitLastDot("archive.tar.gz"));
		// A name whose only dot leads it stays whole with an empty extension.
		assertEquals(new AbstractMap.SimpleEntry<>(".txt", ""), NameSplitter.splitLastDot(".txt"));
		assertEquals(new AbstractMap.SimpleEntry<>("w:", "val"), PrefixSplitter.splitPrefix("w:", "w:val"));
		assertEquals(new AbstractMap.SimpleEntry<>("", ""), PrefixSplitter.splitPrefix("w:", "val"));
		// The prefix must start the name; "xml:" inside "my-xml:lang" does not count, so both
		// parts are empty.
		assertEquals(new AbstractMap.SimpleEntry<>("", ""), PrefixSplitter.splitPrefix("xml:", "my-xml:lang"));
	}

	@Test
	void pathsKeepTheirLastElementUnlessItIsAnExistingFile(@TempDir Path dir) throws Exception {
		Path file = Files.createFile(dir.resolve("pic.jpg"));
		String sep = File.separator;
		String parent = dir.toString() + sep;
		// An existing file splits into its parent, ending in the separator, and its name.
		assertEquals(new AbstractMap.SimpleEntry<>(parent, "pic.jpg"), NameSplitter.splitPath(file.toString()));
		// A path to no existing file stays whole with an empty name.
		assertEquals(new AbstractMap.SimpleEntry<>(parent + "missing.jpg", ""),
				NameSplitter.splitPath(dir.resolve("missing.jpg").toString()));
	}

	@Test
	void onlySevenBitStreamsAreAscii() throws Exception {
		assertTrue(NameSplitter.isAscii(new ByteArrayInputStream("plain text\n".getBytes("US-ASCII"))));
		// In UTF-8, é is two bytes above 0x7F, so the stream is not seven-bit.
		assertFalse(NameSplitter.isAscii(new ByteArrayInputStream("caf\u00e9".getBytes("UTF-8"))));
	}
}
