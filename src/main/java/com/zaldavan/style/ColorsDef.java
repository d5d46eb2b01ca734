/*
 * Mutable holder for a parsed colorsDef element: an id string, a minimum-version string, localized
 * titles and descriptions, categories and one ColorSchemeSet per styleLbl child. ColorsDefReader
 * fills it and ColorsDefWriter writes it back out. Setters store the given arrays by reference.
 */
package com.zaldavan.style;

class ColorsDef {
    private LangText[] titles;
    private LangText[] descs;
    private String uniqueId;
    private String minVer;
    /**
     * One entry per styleLbl child, kept in document order.
     */
    private ColorSchemeSet[] styleLabels;
    private NamedIndex[] categories;

    String getUniqueId() {
	return uniqueId;
    }

    void setUniqueId(String uniqueId) {
	this.uniqueId = uniqueId;
    }

    String getMinVer() {
	return minVer;
    }

    void setMinVer(String minVer) {
	this.minVer = minVer;
    }

    ColorSchemeSet[] getStyleLabels() {
	return styleLabels;
    }

    void setStyleLabels(ColorSchemeSet[] styleLabels) {
	this.styleLabels = styleLabels;
    }

    NamedIndex[] getCategories() {
	return categories;
    }

    void setCategories(NamedIndex[] categories) {
	this.categories = categories;
    }

    LangText[] getTitles() {
	return titles;
    }

    void setTitles(LangText[] titles) {
	this.titles = titles;
    }

    LangText[] getDescs() {
	return descs;
    }

    void setDescs(LangText[] descs) {
	this.descs = descs;
    }
}
