/*
 * Loads a document's macro project from a source package: the project part is found from the main
 * part, and the signature and data parts are found relative to the project part. The project
 * stream is opened as a Document2 whose root is added to the document, the signature bytes are
 * stored behind an eight-byte header, and the data part's XML supplies event bits and macro names.
 * Elements are matched by position in one shared name table, so the case numbers below are indexes
 * into it.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ListUtils;
import imaging.Part;
import imaging.Document2;
import imaging.XmlStreamReader;
import java.util.ArrayList;

/** Parses the vba project parts and restores the events and macro names. */
class VbaDataReader {

    /**
     * The order is fixed: the switches below depend on each name's position, so "mcd" must stay at
     * 15 and "name" at 17.
     */
    private static final AttributeIndex elementNames = new AttributeIndex(
            "docEvents", "mcds", "eventDocNew", "eventDocOpen",
            "eventDocClose", "eventDocSync", "eventDocXmlAfterInsert",
            "eventDocXmlBeforeDelete", "eventDocContentControlAfterInsert",
            "eventDocContentControlBeforeDelete",
            "eventDocContentControlOnExit",
            "eventDocContentControlOnEnter", "eventDocStoreUpdate",
            "eventDocContentControlContentUpdate",
            "eventDocBuildingBlockAfterInsert", "mcd", "macroName", "name",
            "menuHelp", "bEncrypt", "cmg");

    static void readVbaProjectData(MainStoryBuilder e) throws Exception {
        Part containerPart = readVbaProject(e);
        // Without a project part neither the signature nor the data part is looked up.
        if (containerPart == null)
            return;
        readVbaSignature(e, containerPart);
        readVbaDataPart(e, containerPart);
    }

    private static Part readVbaProject(MainStoryBuilder e) throws Exception {
        Part vt = e.getSourceDocument().findPart(e.getMainPart(),
                e.getDocument().getVbaProjectName());
        if (vt == null)
            return null;
        Document2 doc = new Document2(vt.getStream());
        e.getDocument().addProject(doc.getRoot());
        return vt;
    }

    private static void readVbaSignature(MainStoryBuilder e, Part containerPart)
            throws Exception {
        Part vs = e.getSourceDocument().findPart(containerPart,
                e.getDocument().getVbaSignatureName());
        if (vs == null)
            return;
        // The array is prefixed by two little-endian ints, the stream length at offset 0 and the
        // header size 8 at offset 4; a 100-byte stream becomes a 108-byte array, and
        // VbaProjectWriter skips these 8 bytes when writing.
        int sz = 8;
        int len = (int) vs.getStream().length();
        byte[] signature = new byte[sz + len];
        Checks.writeIntLE(len, signature, 0);
        Checks.writeIntLE(sz, signature, 4);
        vs.getStream().read(signature, sz, len);
        e.getDocument().addSignature(signature);
    }

    private static void readVbaDataPart(MainStoryBuilder e, Part containerPart) throws Exception {
        Part vd = e.getSourceDocument().findPart(containerPart,
                e.getDocument().getVbaDataName());
        if (vd == null)
            return;
        XmlReader xr = new XmlReader(vd.getStream());
        // Visits each child of the root element; children other than docEvents and mcds are
        // skipped whole.
        while (xr.seekElement("vbaSuppData"))
            switch (elementNames.indexOf(xr.getName())) {
            case 0: // docEvents
                readDocEventFlags(xr, e.getDocument());
                break;
            case 1: // mcds
                readMacroNames(xr, e.getDocument());
                break;
            default:
                xr.skipElement();
            }
    }

    private static void readDocEventFlags(XmlStreamReader xr, Context doc) {
        // Starts from 0 and ORs one bit per child element present, so eventDocNew and
        // eventDocClose give 0x05; bits 0x40 and 0x80 are never set here, and the result replaces
        // any earlier value.
        int doe = 0;
        while (xr.seekElement("docEvents"))
            switch (elementNames.indexOf(xr.getName())) {
            case 2: // eventDocNew
                doe |= 0x01;
                break;
            case 3: // eventDocOpen
                doe |= 0x02;
                break;
            case 4: // eventDocClose
                doe |= 0x04;
                break;
            case 5: // eventDocSync
                doe |= 0x08;
                break;
            case 6: // eventDocXmlAfterInsert
                doe |= 0x10;
                break;
            case 7: // eventDocXmlBeforeDelete
                doe |= 0x20;
                break;
            case 8: // eventDocContentControlAfterInsert
                doe |= 0x100;
                break;
            case 9: // eventDocContentControlBeforeDelete
                doe |= 0x200;
                break;
            case 10: // eventDocContentControlOnExit
                doe |= 0x400;
                break;
            case 11: // eventDocContentControlOnEnter
                doe |= 0x800;
                break;
            case 12: // eventDocStoreUpdate
                doe |= 0x1000;
                break;
            case 13: // eventDocContentControlContentUpdate
                doe |= 0x2000;
                break;
            case 14: // eventDocBuildingBlockAfterInsert
                doe |= 0x4000;
                break;
            default:
                xr.skipElement();
            }
        doc.setDocEvents(doe);
    }

    private static void readMacroNames(XmlStreamReader xr, Context doc) {
        // The list is replaced by an empty one even when no mcd element follows.
        doc.setMacroNames(new ArrayList());
        while (xr.seekElement("mcds"))
            switch (elementNames.indexOf(xr.getName())) {
            case 15: // mcd
                readMacroNameList(xr, doc);
                break;
            default:
                xr.skipElement();
            }
    }

    private static void readMacroNameList(XmlStreamReader xr,
            Context doc) {
        // Walks the attributes of one mcd element and keeps only name; macroName is not needed, as
        // VbaProjectWriter derives it from name by upper-casing.
        while (xr.hasAttributesExcludingXmlns())
            switch (elementNames.indexOf(xr.getName())) {
            case 17: // name
                ListUtils.addAndGetIndex(doc.getMacroNames(), xr.getValue());
                break;
            default:
            }
    }
}
