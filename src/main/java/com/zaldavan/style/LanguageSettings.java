package com.zaldavan.style;

/**
 * The document's view settings: view type, zoom, and whether page boundaries, the background
 * shape and forms design mode are shown.
 */
class LanguageSettings {
	private int viewType;
	private int zoomType;
	/**
	 * Zoom starts at 100 percent; every other setting starts at 0 or false. The setters accept any
	 * value without checks.
	 */
	private int zoomPercent = 100;
	private boolean doNotDisplayPageBoundaries;
	private boolean displayBackgroundShape;
	private boolean formsDesign;

	/**
	 * Copies every field. A field added to this class must be copied here too, or clones get its
	 * default.
	 */
	LanguageSettings cloneState() {
		LanguageSettings copy = new LanguageSettings();
		copy.viewType = viewType;
		copy.zoomType = zoomType;
		copy.zoomPercent = zoomPercent;
		copy.doNotDisplayPageBoundaries = doNotDisplayPageBoundaries;
		copy.displayBackgroundShape = displayBackgroundShape;
		copy.formsDesign = formsDesign;
		return copy;
	}

	int getViewType() {
		return viewType;
	}

	void setViewType(int value) {
		viewType = value;
	}

	int getZoomType() {
		return zoomType;
	}

	void setZoomType(int value) {
		zoomType = value;
	}

	int getZoomPercent() {
		return zoomPercent;
	}

	void setZoomPercent(int value) {
		zoomPercent = value;
	}

	boolean isDoNotDisplayPageBoundaries() {
		return doNotDisplayPageBoundaries;
	}

	void setDoNotDisplayPageBoundaries(boolean value) {
		doNotDisplayPageBoundaries = value;
	}

	boolean isDisplayBackgroundShape() {
		return displayBackgroundShape;
	}

	void setDisplayBackgroundShape(boolean value) {
		displayBackgroundShape = value;
	}

	boolean isFormsDesign() {
		return formsDesign;
	}

	void setFormsDesign(boolean value) {
		formsDesign = value;
	}
}
