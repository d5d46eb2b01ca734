package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The CSS generic family that FontStyleWriter adds after a font name it cannot classify otherwise. */
class GenericFontFamiliesTest {

    @Test
    void knownNamesMatchWhateverTheirCase() {
        assertEquals("serif", GenericFontFamilies.lookupGenericFamily("TIMES NEW ROMAN"));
    }

    @Test
    void otherNamesTakeTheFamilyOfTheFirstKnownFragmentInThem() {
        assertEquals("sans-serif", GenericFontFamilies.lookupGenericFamily("Helvetica Neue"));
        // Fragments of two words: the space between them is part of the fragment.
        assertEquals("sans-serif", GenericFontFamilies.lookupGenericFamily("Nimbus Sans L"));
        // "franklin gothic" starts before "book", so the sans-serif family wins over serif.
        assertEquals("sans-serif", GenericFontFamilies.lookupGenericFamily("Franklin Gothic Book"));

        // No known fragment: no generic family, and the writer keeps the name alone.
        assertNull(GenericFontFamilies.lookupGenericFamily("Segoe UI"));
    }
}
