/*
 * Holds two parallel tables of namespace URIs, indexed 0 to 26, one for strict and one for
 * transitional Office Open XML. An instance picks between them with a flag fixed at construction.
 * Instance accessors read fixed slots through lookupUri, and the remaining slots are reachable
 * only through the static lookupUri. Two static lists answer membership tests, one for namespaces
 * treated as ignorable and one for extra known namespaces. The static initializer must create each
 * array before its init method fills it, and fill the transitional table before the ignorable list
 * reads from it.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.ObjectUtil;
import java.util.ArrayList;

class XmlNamespaces {
    /**
     * Passed unchanged as the flag of lookupUri, where true selects the strict table.
     */
    private boolean transitional;
    /**
     * Filled in the static initializer and searched by contains, that is by String equality.
     */
    private static ArrayList ignorableNamespaces;
    private static ArrayList knownNamespaces;
    /**
     * Uses the same slot numbers as transitionalUris; both are written out of numeric order but
     * cover every slot from 0 to 26.
     */
    private static String[] strictUris;
    private static String[] transitionalUris;

    /**
     * Linear membership test by equals, so only an exact string match counts; a URI that differs
     * only by a trailing slash is not found.
     */
    static boolean isIgnorable(String s) {
        return ignorableNamespaces.contains(s);
    }

    static boolean isKnownNamespace(String s) {
        return knownNamespaces.contains(s);
    }

    /**
     * The flag chooses the table for every accessor of this instance, and no method here changes
     * it.
     */
    XmlNamespaces(boolean bl) {
        this.transitional = bl;
    }

    private String uriAt(int n) {
        return XmlNamespaces.lookupUri(n, this.transitional);
    }

    /**
     * Accessors use slots 0, 1, 2, 3, 5, 6, 11 and 14 to 21. In slots 2, 3, 11 and 14 to 21 both
     * tables hold the same string, so for those the flag makes no difference.
     */
    String relationshipsUri() {
        return this.uriAt(0);
    }

    String mainUri() {
        return this.uriAt(1);
    }

    String wordmlUri() {
        return this.uriAt(2);
    }

    String schemaLibraryUri() {
        return this.uriAt(3);
    }

    String wordprocessingDrawingUri() {
        return this.uriAt(5);
    }

    String drawingMainUri() {
        return this.uriAt(6);
    }

    String activeXUri() {
        return this.uriAt(11);
    }

    String markupCompatibilityUri() {
        return this.uriAt(14);
    }

    String wordprocessingCanvasUri() {
        return this.uriAt(15);
    }

    String wordprocessingDrawing2010Uri() {
        return this.uriAt(16);
    }

    String wordprocessingGroupUri() {
        return this.uriAt(17);
    }

    String wordprocessingInkUri() {
        return this.uriAt(18);
    }

    String wordprocessingShapeUri() {
        return this.uriAt(19);
    }

    String wordml2010Uri() {
        return this.uriAt(20);
    }

    String wordml2012Uri() {
        return this.uriAt(21);
    }

    /**
     * The strings in slots 12, 13 and 22 to 26 match initStrictUris exactly; the two tables differ
     * only in slots 0, 1 and 4 to 10.
     */
    private static void initTransitionalUris() {
        XmlNamespaces.transitionalUris[0] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        XmlNamespaces.transitionalUris[1] = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
        XmlNamespaces.transitionalUris[2] = "http://schemas.microsoft.com/office/word/2006/wordml";
        XmlNamespaces.transitionalUris[3] = "http://schemas.openxmlformats.org/schemaLibrary/2006/main";
        XmlNamespaces.transitionalUris[4] = "http://schemas.openxmlformats.org/officeDocument/2006/customXml";
        XmlNamespaces.transitionalUris[5] = "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing";
        XmlNamespaces.transitionalUris[6] = "http://schemas.openxmlformats.org/drawingml/2006/main";
        XmlNamespaces.transitionalUris[7] = "http://schemas.openxmlformats.org/drawingml/2006/picture";
        XmlNamespaces.transitionalUris[8] = "http://schemas.openxmlformats.org/drawingml/2006/diagram";
        XmlNamespaces.transitionalUris[9] = "http://schemas.openxmlformats.org/drawingml/2006/chart";
        XmlNamespaces.transitionalUris[10] = "http://schemas.openxmlformats.org/drawingml/2006/lockedCanvas";
        XmlNamespaces.transitionalUris[11] = "http://schemas.microsoft.com/office/2006/activeX";
        XmlNamespaces.transitionalUris[12] = "http://schemas.openxmlformats.org/package/2006/digital-signature";
        XmlNamespaces.transitionalUris[13] = "http://schemas.microsoft.com/office/2006/digsig";
        XmlNamespaces.transitionalUris[26] = "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing";
        XmlNamespaces.transitionalUris[14] = "http://schemas.openxmlformats.org/markup-compatibility/2006";
        XmlNamespaces.transitionalUris[15] = "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas";
        XmlNamespaces.transitionalUris[16] = "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing";
        XmlNamespaces.transitionalUris[17] = "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup";
        XmlNamespaces.transitionalUris[18] = "http://schemas.microsoft.com/office/word/2010/wordprocessingInk";
        XmlNamespaces.transitionalUris[19] = "http://schemas.microsoft.com/office/word/2010/wordprocessingShape";
        XmlNamespaces.transitionalUris[20] = "http://schemas.microsoft.com/office/word/2010/wordml";
        XmlNamespaces.transitionalUris[24] = "http://schemas.microsoft.com/office/drawing/2008/diagram";
        XmlNamespaces.transitionalUris[21] = "http://schemas.microsoft.com/office/word/2012/wordml";
        XmlNamespaces.transitionalUris[25] = "http://schemas.microsoft.com/office/drawing/2007/8/2/chart";
        XmlNamespaces.transitionalUris[22] = "http://schemas.microsoft.com/office/2011/relationships/chartColorStyle";
        XmlNamespaces.transitionalUris[23] = "http://schemas.microsoft.com/office/2011/relationships/chartStyle";
    }

    // A true flag selects the strict (purl.oclc.org) URIs.
    static String lookupUri(int n, boolean bl) {
        // An index outside the array throws ArrayIndexOutOfBoundsException. Every slot from 0 to
        // 26 is set in both tables.
        return (bl ? XmlNamespaces.strictUris : XmlNamespaces.transitionalUris)[n];
    }

    /**
     * Slots 2, 3 and 11 to 26 hold the same strings as the transitional table.
     */
    private static void initStrictUris() {
        XmlNamespaces.strictUris[0] = "http://purl.oclc.org/ooxml/officeDocument/relationships";
        XmlNamespaces.strictUris[1] = "http://purl.oclc.org/ooxml/wordprocessingml/main";
        XmlNamespaces.strictUris[2] = "http://schemas.microsoft.com/office/word/2006/wordml";
        XmlNamespaces.strictUris[3] = "http://schemas.openxmlformats.org/schemaLibrary/2006/main";
        XmlNamespaces.strictUris[4] = "http://purl.oclc.org/ooxml/officeDocument/customXml";
        XmlNamespaces.strictUris[5] = "http://purl.oclc.org/ooxml/drawingml/wordprocessingDrawing";
        XmlNamespaces.strictUris[6] = "http://purl.oclc.org/ooxml/drawingml/main";
        XmlNamespaces.strictUris[7] = "http://purl.oclc.org/ooxml/drawingml/picture";
        XmlNamespaces.strictUris[8] = "http://purl.oclc.org/ooxml/drawingml/diagram";
        XmlNamespaces.strictUris[9] = "http://purl.oclc.org/ooxml/drawingml/chart";
        XmlNamespaces.strictUris[10] = "http://purl.oclc.org/ooxml/drawingml/lockedCanvas";
        XmlNamespaces.strictUris[11] = "http://schemas.microsoft.com/office/2006/activeX";
        XmlNamespaces.strictUris[12] = "http://schemas.openxmlformats.org/package/2006/digital-signature";
        XmlNamespaces.strictUris[13] = "http://schemas.microsoft.com/office/2006/digsig";
        XmlNamespaces.strictUris[26] = "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing";
        XmlNamespaces.strictUris[14] = "http://schemas.openxmlformats.org/markup-compatibility/2006";
        XmlNamespaces.strictUris[15] = "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas";
        XmlNamespaces.strictUris[16] = "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing";
        XmlNamespaces.strictUris[17] = "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup";
        XmlNamespaces.strictUris[18] = "http://schemas.microsoft.com/office/word/2010/wordprocessingInk";
        XmlNamespaces.strictUris[19] = "http://schemas.microsoft.com/office/word/2010/wordprocessingShape";
        XmlNamespaces.strictUris[20] = "http://schemas.microsoft.com/office/word/2010/wordml";
        XmlNamespaces.strictUris[24] = "http://schemas.microsoft.com/office/drawing/2008/diagram";
        XmlNamespaces.strictUris[21] = "http://schemas.microsoft.com/office/word/2012/wordml";
        XmlNamespaces.strictUris[25] = "http://schemas.microsoft.com/office/drawing/2007/8/2/chart";
        XmlNamespaces.strictUris[22] = "http://schemas.microsoft.com/office/2011/relationships/chartColorStyle";
        XmlNamespaces.strictUris[23] = "http://schemas.microsoft.com/office/2011/relationships/chartStyle";
    }

    static {
        ignorableNamespaces = new ArrayList();
        knownNamespaces = new ArrayList();
        // Both arrays take length n, which must be at least 27 because slot 26 is written.
        int n = ObjectUtil.identity(27);
        XmlNamespaces.strictUris = new String[n];
        // Each array is created just before its init method writes into it.
        XmlNamespaces.initStrictUris();
        XmlNamespaces.transitionalUris = new String[n];
        XmlNamespaces.initTransitionalUris();
        // The ignorable list takes slots 14 to 20 from the transitional table. Those slots match
        // the strict table, so strict documents are covered by the same strings.
        ListUtils.addAndGetIndex(XmlNamespaces.ignorableNamespaces, XmlNamespaces.lookupUri(15, false));
        ListUtils.addAndGetIndex(XmlNamespaces.ignorableNamespaces, XmlNamespaces.lookupUri(16, false));
        ListUtils.addAndGetIndex(XmlNamespaces.ignorableNamespaces, XmlNamespaces.lookupUri(20, false));
        ListUtils.addAndGetIndex(XmlNamespaces.ignorableNamespaces, XmlNamespaces.lookupUri(17, false));
        ListUtils.addAndGetIndex(XmlNamespaces.ignorableNamespaces, XmlNamespaces.lookupUri(18, false));
        ListUtils.addAndGetIndex(XmlNamespaces.ignorableNamespaces, XmlNamespaces.lookupUri(19, false));
        ListUtils.addAndGetIndex(XmlNamespaces.ignorableNamespaces, XmlNamespaces.lookupUri(14, false));
        // Four fixed namespace strings that appear in neither table are listed as known.
        ListUtils.addAndGetIndex(XmlNamespaces.knownNamespaces, "urn:schemas-microsoft-com:vml");
        ListUtils.addAndGetIndex(XmlNamespaces.knownNamespaces, "urn:schemas-microsoft-com:office:office");
        ListUtils.addAndGetIndex(XmlNamespaces.knownNamespaces, "urn:schemas-microsoft-com:office:word");
        ListUtils.addAndGetIndex(XmlNamespaces.knownNamespaces, "http://schemas.openxmlformats.org/officeDocument/2006/math");
    }
}
