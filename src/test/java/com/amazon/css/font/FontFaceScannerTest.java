package com.amazon.css.font;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.css.CSSRule;

class FontFaceScannerTest {

    /** Flags tiny font sizes, the way a caller's classifier would. */
    private static final FontFaceClassifier TINY_FONTS = new FontFaceClassifier() {
        @Override
        public FontFaceStatus classify(String path, String property, String value) {
            return "font-size".equals(property) && value.equals("3px") ? FontFaceStatus.SUSPICIOUS : FontFaceStatus.GOOD;
        }

        @Override
        public boolean isStrictMode() {
            return false;
        }
    };

    @Test
    void fontFacesAreRecordedAndRulesClassified(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("body.ttf"), new byte[] {0});
        File css = dir.resolve("book.css").toFile();
        Files.writeString(css.toPath(), "@font-face { font-family: Body; src: url(body.ttf) }\n"
                + "p { color: red; font-size: 3px }\n"
                + "h1 { color: blue }\n"
                + "a:hover { font-size: 3px }\n");
        FontFaceScanner scanner = new FontFaceScanner(TINY_FONTS);
        scanner.scanFile(css);

        Map<String, Set<String>> urls = scanner.getFontUrls();
        assertEquals(Set.of("Body"), urls.keySet());
        assertEquals(dir.resolve("body.ttf").toString(), urls.get("Body").iterator().next());

        List<CSSRule> suspicious = scanner.rulesWithStatus(EnumSet.of(FontFaceStatus.SUSPICIOUS));
        assertEquals(2, suspicious.size());
        CSSRule paragraph = suspicious.stream().filter(r -> r.getCssText().startsWith("p ")).findFirst().get();
        assertEquals(Set.of(new FontFaceIssue("cssstyle", "font-size", "3px")),
                scanner.problemsOf(paragraph, EnumSet.allOf(FontFaceStatus.class)));
        assertEquals(1, scanner.rulesWithStatus(EnumSet.of(FontFaceStatus.GOOD)).size());
        assertEquals(Set.of("p", "h1", "a:hover"), scanner.getSelectors());
        assertNull(scanner.statusOf(null));
    }

    @Test
    void onlyRulesForTheReadersMediaAndProblemsOfTheAskedStatusesAreGiven(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("screen.ttf"), new byte[] {0});
        Files.write(dir.resolve("spoken.ttf"), new byte[] {0});
        File css = dir.resolve("book.css").toFile();
        Files.writeString(css.toPath(), "@media screen { @font-face { font-family: Screen; src: url(screen.ttf) } }\n"
                + "@media speech { @font-face { font-family: Spoken; src: url(spoken.ttf) } }\n"
                + "p { font-size: 3px }\n");
        FontFaceScanner scanner = new FontFaceScanner(TINY_FONTS);
        scanner.scanFile(css);

        assertEquals(Set.of("Screen"), scanner.getFontUrls().keySet());
        CSSRule paragraph = scanner.rulesWithStatus(EnumSet.of(FontFaceStatus.SUSPICIOUS)).stream()
                .filter(r -> r.getCssText().startsWith("p ")).findFirst().get();
        assertEquals(Set.of(), scanner.problemsOf(paragraph, EnumSet.of(FontFaceStatus.GOOD)));
        assertEquals(Set.of(new FontFaceIssue("cssstyle", "font-size", "3px")),
                scanner.problemsOf(paragraph, EnumSet.of(FontFaceStatus.SUSPICIOUS)));
    }
}
