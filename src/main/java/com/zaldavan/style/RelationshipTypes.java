package com.zaldavan.style;

/**
 * The relationship types that a DOCX save gives its parts. An instance selects the strict or the
 * transitional set once, at construction, like XmlNamespaces.
 */
class RelationshipTypes {
    private static final String TRANSITIONAL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    /**
     * The strict and transitional bases differ, so a reader looking under one set does not find
     * parts named by the other.
     */
    private static final String STRICT = "http://purl.oclc.org/ooxml/officeDocument/relationships/";
    private static final String OFFICE = "http://schemas.microsoft.com/office/2006/relationships/";
    /**
     * Fixed at construction, so one instance never mixes the two sets.
     */
    private final boolean strict;

    RelationshipTypes(boolean strict) {
        this.strict = strict;
    }

    /** The officeDocument set: a strict name may differ from the transitional one. */
    private String type(String transitionalName, String strictName) {
        // Example: getExtendedProperties gives STRICT + "extendedProperties" in strict mode and
        // TRANSITIONAL + "extended-properties" otherwise; only there do the names differ.
        return this.strict ? STRICT + strictName : TRANSITIONAL + transitionalName;
    }

    private String type(String name) {
        // Most types keep one name in both sets.
        return this.type(name, name);
    }

    String getOfficeDocument() { return this.type("officeDocument"); }
    /**
     * The same in both modes, and outside the officeDocument set.
     */
    String getCoreProperties() { return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties"; }
    String getExtendedProperties() { return this.type("extended-properties", "extendedProperties"); }
    String getSettingsRelType() { return this.type("settings"); }
    String getWebSettings() { return this.type("webSettings"); }
    String getStyles() { return this.type("styles"); }
    String getNumbering() { return this.type("numbering"); }
    String getFontTableType() { return this.type("fontTable"); }
    String getObfuscatedFontType() { return this.type("font"); }
    String getTheme() { return this.type("theme"); }
    String getThemeOverride() { return this.type("themeOverride"); }
    String getHeader() { return this.type("header"); }
    String getFooter() { return this.type("footer"); }
    String getFootnotesPath() { return this.type("footnotes"); }
    String getEndnotesPath() { return this.type("endnotes"); }
    String getComments() { return this.type("comments"); }
    String getGlossaryDocument() { return this.type("glossaryDocument"); }
    String getAttachedTemplateRelType() { return this.type("attachedTemplate"); }
    String getXsltRelType() { return this.type("transform"); }
    String getFramesPrefix() { return this.type("frame"); }
    String getDataSourceKey() { return this.type("mailMergeSource"); }
    String getHeaderSourceKey() { return this.type("mailMergeHeaderSource"); }
    String getRecipientDataType() { return this.type("recipientData"); }
    String getPackage() { return this.type("package"); }
    String getOleObject() { return this.type("oleObject"); }
    String getImage() { return this.type("image"); }
    String getHyperlink() { return this.type("hyperlink"); }
    String getCustomXml() { return this.type("customXml"); }
    String getCustomXmlProps() { return this.type("customXmlProps"); }
    /**
     * Office extension types, the same whatever strict is.
     */
    String getCustomizations() { return OFFICE + "keyMapCustomizations"; }
    String getAttachedToolbars() { return OFFICE + "attachedToolbars"; }
}
