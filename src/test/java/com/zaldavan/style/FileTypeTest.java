package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FileTypeTest {

    @Test
    void unknownTypesFallBackToTheOlePackageButUnknownClsidIsEmpty() {
        FileType pack = FileType.getDefault();
        assertTrue("0003000C-0000-0000-C000-000000000046".equalsIgnoreCase(pack.clsid));
        assertSame(pack, FileType.findByProgId("No.Such.1"));
        // Extensions match exactly, dot included, with no case folding.
        assertSame(pack, FileType.findByExtension(".DOCX"));
        // getClsid has no package fallback: the nil GUID.
        assertEquals("00000000-0000-0000-0000-000000000000", FileType.getClsid("No.Such.1"));
    }
}
