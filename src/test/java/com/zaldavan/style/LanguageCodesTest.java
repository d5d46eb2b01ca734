package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LanguageCodesTest {

    @Test
    void arabicRegionIdsFollowMsLcid() {
        // [MS-LCID]: 0x1C01 ar-TN, 0x2001 ar-OM, 0x2401 ar-YE, 0x2801 ar-SY, 0x2C01 ar-JO
        assertEquals("ar-TN", LanguageCodes.getName(0x1C01, false));
        assertEquals("ar-OM", LanguageCodes.getName(0x2001, false));
        assertEquals("ar-YE", LanguageCodes.getName(0x2401, false));
        assertEquals("ar-SY", LanguageCodes.getName(0x2801, false));
        assertEquals("ar-JO", LanguageCodes.getName(0x2C01, false));
        assertEquals(0x2C01, LanguageCodes.getId("ar-JO", true));
        assertEquals(0x1C01, LanguageCodes.getId("AR-tn", true));
    }

    @Test
    void spanishSpainIsTheModernSortId() {
        // [MS-LCID]: 0x0C0A es-ES (modern sort), 0x040A es-ES_tradnl (traditional sort)
        assertEquals("es-ES", LanguageCodes.getName(0x0C0A, true));
        assertEquals("es-ES_tradnl", LanguageCodes.getName(0x040A, true));
        assertEquals(0x0C0A, LanguageCodes.getId("es-ES", true));
        assertEquals(0x040A, LanguageCodes.getId(LanguageCodes.getName(0x040A, true), true));
    }
}
