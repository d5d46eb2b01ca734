/*
 * Tests that formatting set on a Section's font reaches the saved file. Three tests save to .odt,
 * read content.xml out of the zip and look for exact text-properties markup. One test saves to
 * .rtf and inspects its control words. In each test, text is written after the font is set, and
 * flush is called before save.
 */
package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CharacterFormatTest {

    /**
     * JUnit injects a fresh temporary directory for each test and removes it afterwards, so the
     * saved files do not collide.
     */
    @TempDir
    Path dir;

    @Test
    void eachFontNameSetterFillsItsOwnSlot() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        CharacterFormat font = builder.getFont();
        // Latin, East Asian and complex-script names are three separate slots; the getters confirm
        // that no setter overwrites another.
        font.setLatinFontName("Courier New");
        font.setEastAsiaFontName("MS Mincho");
        font.setComplexScriptFontName("Tahoma");
        assertEquals("Courier New", font.getLatinFontName());
        assertEquals("MS Mincho", font.getEastAsiaFontName());
        assertEquals("Tahoma", font.getComplexScriptFontName());
        builder.write("Text");
        builder.flush();

        Path out = dir.resolve("fonts.odt");
        document.save(out.toString());
        String content;
        try (ZipFile odt = new ZipFile(out.toFile())) {
            // content.xml is the package entry that holds the body and its automatic styles.
            content = new String(odt.getInputStream(odt.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
        // All three names must sit on one element, in this attribute order, with no other
        // attributes.
        assertTrue(content.contains("<style:text-properties style:font-name=\"Courier New\""
                + " style:font-name-asian=\"MS Mincho\" style:font-name-complex=\"Tahoma\"/>"), content);
    }

    @Test
    void italicUnderlineAndAllCapsComeOutAsSuch() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        CharacterFormat font = builder.getFont();
        font.setItalic(true);
        builder.write("ital ");
        // Each effect is switched off before the next, so every run carries a single effect.
        font.setItalic(false);
        font.setUnderline(true);
        builder.write("under ");
        font.setUnderline(false);
        font.setAllCaps(true);
        builder.write("caps");
        builder.flush();

        Path out = dir.resolve("effects.odt");
        document.save(out.toString());
        String content;
        try (ZipFile odt = new ZipFile(out.toFile())) {
            content = new String(odt.getInputStream(odt.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
        // Italic is written for both the Western and Asian font style, and the exact match rules
        // out any extra attribute.
        assertTrue(content.contains("<style:text-properties fo:font-style=\"italic\" style:font-style-asian=\"italic\"/>"), content);
        assertTrue(content.contains("style:text-underline-style=\"solid\""), content);
        assertTrue(content.contains("fo:text-transform=\"uppercase\""), content);
    }

    @Test
    void highlightAndPositionComeOutAsSuch() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        CharacterFormat font = builder.getFont();
        font.setHighlightColor(java.awt.Color.YELLOW);
        font.setPosition(3);
        // Kerning is set too, yet the expected element below holds only two attributes, so kerning
        // must not add one there.
        font.setKerning(12);
        builder.write("raised");
        builder.flush();

        Path out = dir.resolve("values.odt");
        document.save(out.toString());
        String content;
        try (ZipFile odt = new ZipFile(out.toFile())) {
            content = new String(odt.getInputStream(odt.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
        // Yellow comes out as #ffff00, and position 3 as a 30% raise at 100% size.
        assertTrue(content.contains("<style:text-properties fo:background-color=\"#ffff00\" style:text-position=\"30% 100%\"/>"), content);
    }

    @Test
    void emphasisMarkIsSavedAsAnAccentAndLeavesTheLanguage() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.getFont().setEmphasisMark(1);
        builder.write("dot");
        builder.flush();

        Path out = dir.resolve("accent.rtf");
        document.save(out.toString());
        String rtf = new String(Files.readAllBytes(out), StandardCharsets.US_ASCII);
        assertTrue(rtf.contains("\\accdot"), rtf);
        // (?s) lets .* cross line breaks, and the (?![0-9]) lookahead makes only a \lang control
        // word with value exactly 1 fail the test, while longer values such as \lang10 pass.
        assertFalse(rtf.matches("(?s).*\\\\lang1(?![0-9]).*"), rtf);
    }
}
