/*
 * Writes a document's macro project into the package under the main document part, and only when
 * the document has macros. The OLE storage is saved into vbaProject.bin, and the signature and
 * vbaData.xml parts are added as children of that part, matching the lookups in VbaDataReader.
 * vbaData.xml carries the document event bits and one mcd element per macro name.
 */
package com.zaldavan.style;

import imaging.Part;
import imaging.Document2;
import imaging.OleStorage;

/** Serializes the vba project parts and the word extension macro names. */
class VbaProjectWriter {

    static void writeVbaProject(MainDocumentWriter d) throws Exception {
        // Without macros, neither the project part nor any of its children are written.
        if (!d.getDocument().hasMacros())
            return;
        Part part = createVbaProjectPart(d);
        writeVbaSignature(d, part);
        writeVbaData(d, part);
    }

    private static Part createVbaProjectPart(MainDocumentWriter d) throws Exception {
        Part part = d.getPackage().addPart(
                d.getDocumentPart(),
                "vbaProject.bin",
                "application/vnd.ms-office.vbaProject",
                d.getDocument().getVbaProjectName());
        // The stored project is cast to OleStorage, so a project value of another type throws
        // ClassCastException here.
        Document2 doc = new Document2(
                (OleStorage) d.getDocument().getVbaProject());
        doc.save(part.getStream());
        return part;
    }

    private static void writeVbaSignature(MainDocumentWriter d, Part partVbaProject)
            throws Exception {
        Context doc = d.getDocument();
        if (doc.getVbaSignature() == null)
            return;
        Part part = d.getPackage().addPart(
                partVbaProject,
                "vbaProjectSignature.bin",
                "application/vnd.ms-office.vbaProjectSignature",
                d.getDocument().getVbaSignatureName());
        // Skips the 8-byte header VbaDataReader put in front of the signature bytes, so a 108-byte
        // array writes 100 bytes.
        part.getStream().write(doc.getVbaSignature(), 8, doc.getVbaSignature().length - 8);
    }

    private static void writeVbaData(MainDocumentWriter d, Part partVbaProject)
            throws Exception {
        Context doc = d.getDocument();
        // The data part is created only when there is at least one event bit or one macro name.
        if (!hasDocEvents(doc) && !hasMacroNames(doc))
            return;
        String[] relId = new String[] { null };
        DmlWriter wr = d.createPart(
                partVbaProject,
                "vbaData.xml",
                "application/vnd.ms-word.vbaData+xml",
                d.getDocument().getVbaDataName(), relId);
        String innerRelId = relId[0];
        wr.writeStartElement("wne:vbaSuppData");
        // Declared on the root element so every child written below can use the wne prefix.
        wr.writeAttribute("xmlns:wne", XmlNamespaces.lookupUri(2, false));
        writeDocEvents(d.getDocument(), wr);
        writeMacroNames(d.getDocument(), wr);
        wr.close();
    }

    private static boolean hasMacroNames(Context doc) {
        return doc.getMacroNames() != null && doc.getMacroNames().size() > 0;
    }

    private static boolean hasDocEvents(Context doc) {
        return doc.getDocEvents() != 0;
    }

    private static void writeDocEvents(Context doc, DmlWriter wr) {
        if (!hasDocEvents(doc))
            return;
        wr.startElement("wne:docEvents");
        int de = doc.getDocEvents();
        // Each bit maps to one empty element, in this fixed order, using the same bits
        // VbaDataReader sets; 0x05 writes eventDocNew then eventDocClose.
        writeEventFlag(de, 0x01, "wne:eventDocNew", wr);
        writeEventFlag(de, 0x02, "wne:eventDocOpen", wr);
        writeEventFlag(de, 0x04, "wne:eventDocClose", wr);
        writeEventFlag(de, 0x08, "wne:eventDocSync", wr);
        writeEventFlag(de, 0x10, "wne:eventDocXmlAfterInsert", wr);
        writeEventFlag(de, 0x20, "wne:eventDocXmlBeforeDelete", wr);
        writeEventFlag(de, 0x100, "wne:eventDocContentControlAfterInsert", wr);
        writeEventFlag(de, 0x200, "wne:eventDocContentControlBeforeDelete", wr);
        writeEventFlag(de, 0x400, "wne:eventDocContentControlOnExit", wr);
        writeEventFlag(de, 0x800, "wne:eventDocContentControlOnEnter", wr);
        writeEventFlag(de, 0x1000, "wne:eventDocStoreUpdate", wr);
        writeEventFlag(de, 0x2000, "wne:eventDocContentControlContentUpdate", wr);
        writeEventFlag(de, 0x4000, "wne:eventDocBuildingBlockAfterInsert", wr);
        wr.endElement();
    }

    private static void writeEventFlag(int de, int flag, String name, DmlWriter xg) {
        if ((de & flag) != 0)
            xg.writeEmptyElement(name);
    }

    private static void writeMacroNames(Context doc, XmlWriter xg) {
        if (!hasMacroNames(doc))
            return;
        Iterable macroNames = doc.getMacroNames();
        xg.startElement("wne:mcds");
        for (String macro : (Iterable<String>) macroNames) {
            xg.startElement("wne:mcd");
            // macroName is the upper-cased name, so AutoOpen gives AUTOOPEN; bEncrypt and cmg are
            // the same for every entry.
            xg.writeAttribute("wne:macroName", macro.toUpperCase());
            xg.writeAttribute("wne:name", macro);
            xg.writeAttribute("wne:bEncrypt", "00");
            xg.writeAttribute("wne:cmg", "56");
            xg.endElement();
        }
        xg.endElement();
    }

}
