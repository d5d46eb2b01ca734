package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** Loading hyphenation dictionaries by language name and asking which languages have one. */
class HyphenationDictionariesTest {

    private static ByteArrayInputStream dictionary() {
        return new ByteArrayInputStream("UTF-8\n1ba\n1ca\n".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void loadedLanguageHasADictionaryAndAnUnknownNameIsRefused() throws Exception {
        try {
            HyphenationDictionaries.loadDictionaryFromStream("en-US", dictionary());
            assertTrue(HyphenationDictionaries.hasDictionary("en-US"));

            // A name the language table lacks is no language: it is neither asked about nor loaded.
            assertEquals("Language name 'zz-ZZ' is not supported.",
                    assertThrows(IllegalArgumentException.class, () -> HyphenationDictionaries.hasDictionary("zz-ZZ")).getMessage());
            assertThrows(IllegalArgumentException.class, () -> HyphenationDictionaries.loadDictionaryFromStream("xx-QQ", dictionary()));
        } finally {
            HyphenationDictionaries.unloadDictionary(null);
        }
    }
}
