package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NumberingValuesTest {

    @Test
    void docPartGalleryCodesFollowTheSpecListing() {
        // ECMA-376 Part 1 17.18.15 ST_DocPartGallery, in its listing order; PlaceholderManager keeps
        // the content-control placeholder entries under gallery 33.
        assertEquals(33, NumberingValues.parseGallery("placeholder"));
        assertEquals("placeholder", NumberingValues.formatGallery(33));
        assertEquals(0, NumberingValues.parseGallery("any"));
        assertEquals(10, NumberingValues.parseGallery("custom1"));
        assertEquals("docParts", NumberingValues.formatGallery(25));
        assertEquals("watermarks", NumberingValues.formatGallery(37));
    }

    @Test
    void docPartTypesReadAsBuildingBlockTypes() {
        // ECMA-376 Part 1 17.18.16 ST_DocPartType: bbPlcHdr the placeholder text, autoExp replaced by
        // its content, speller an AutoCorrect entry, toolbar an AutoText entry.
        assertEquals(BuildingBlockType.STRUCTURED_DOCUMENT_TAG_PLACEHOLDER_TEXT, NumberingValues.parseType("bbPlcHdr"));
        assertEquals(BuildingBlockType.AUTOMATICALLY_REPLACE_NAME_WITH_CONTENT, NumberingValues.parseType("autoExp"));
        assertEquals(BuildingBlockType.NORMAL, NumberingValues.parseType("normal"));
        assertEquals("formFld", NumberingValues.formatType(BuildingBlockType.FORM_FIELD_HELP_TEXT));
        assertEquals("speller", NumberingValues.formatType(BuildingBlockType.AUTO_CORRECT));
        assertEquals("toolbar", NumberingValues.formatType(BuildingBlockType.AUTO_TEXT));
    }
}
