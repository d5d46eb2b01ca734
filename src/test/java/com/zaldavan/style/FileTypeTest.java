package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FileTypeTest {

    @Test
    void extensionsAndProgIdsGiveTheRegisteredOleClassIds() {
        // Class ids as registered by Office (HKCR\CLSID) for these progIds.
        FileType doc = FileType.findByExtension(".doc");
        assertEquals("Word.Document.8", doc.progId);
        assertEquals("{00020906-0000-0000-C000-000000000046}", doc.clsid);
        FileType dot = FileType.findByExtension(".dot");
        assertEquals("Word.Template.8", dot.progId);
        assertEquals(doc.clsid, dot.clsid);
        assertEquals("{00020820-0000-0000-C000-000000000046}", FileType.getClsid("Excel.Sheet.8"));
        assertEquals("{00020830-0000-0000-C000-000000000046}", FileType.getClsid("Excel.Sheet.12"));
        assertEquals("{64818D10-4F9B-11CF-86EA-00AA00B929E8}", FileType.getClsid("PowerPoint.Show.8"));
        assertTrue("{0002CE02-0000-0000-C000-000000000046}".equalsIgnoreCase(FileType.getClsid("Equation.3")));
        assertEquals(".xlsx", FileType.findByProgId("Excel.Sheet.12").extension);
        assertEquals(".pdf", FileType.findByProgId("AcroExch.Document.7").extension);
    }

    @Test
    void unknownTypesFallBackToTheOlePackageButUnknownClsidIsEmpty() {
        FileType pack = FileType.getDefault();
        assertEquals("Package", pack.progId);
        assertTrue("0003000C-0000-0000-C000-000000000046".equalsIgnoreCase(pack.clsid));
        assertEquals(pack.clsid, FileType.getClsid("Package"));
        assertSame(pack, FileType.findByProgId("No.Such.1"));
        assertSame(pack, FileType.findByProgId(null));
        // Extensions match exactly, dot included, with no case folding.
        assertSame(pack, FileType.findByExtension(".DOCX"));
        assertSame(pack, FileType.findByExtension("docx"));
        assertSame(pack, FileType.findByExtension(".zzz"));
        // getClsid has no package fallback: the nil GUID.
        assertEquals("00000000-0000-0000-0000-000000000000", FileType.getClsid("No.Such.1"));
    }
}
