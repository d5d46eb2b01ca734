/*
 * Holds the viewer's button and pane captions in an int-keyed map that the constructor fills with
 * defaults, lets callers read or replace any caption by key, and copies them into a ViewerSettings
 * through applyTo. Keys 0 to 26 are the only ones applyTo reads, and each goes to one fixed entry
 * in the top, left, bottom, read mode or dialogs bundle. So a key's meaning is set by the pairing
 * in applyTo, not by the order of the constructor's puts.
 */
package com.zaldavan.style;

import imaging.SparseArray;
import imaging.ViewerSettings;

/**
 * Custom labels for the viewer's buttons and panes.
 */
public class ButtonLabels {
    /**
     * Holds one caption per key; values stored through this class are always Strings, which the
     * cast in getLabel depends on.
     */
    private SparseArray labels = new SparseArray();

    ButtonLabels() {
        labels.put(0, "Actual size");
        labels.put(1, "Fit to height");
        labels.put(2, "Fit to width");
        labels.put(3, "Zoom out");
        labels.put(4, "Zoom in");
        labels.put(5, "Text selection mode");
        labels.put(6, "Page drag mode");
        labels.put(7, "Enable page scrolling");
        labels.put(8, "Single page view");
        labels.put(9, "Two page scrolling");
        labels.put(10, "Two page view");
        labels.put(11, "Read mode");
        labels.put(12, "Switch full screen mode");
        labels.put(13, "Search/next entry");
        labels.put(14, "Next page");
        labels.put(15, "Previous page");
        labels.put(16, "Enter search term");
        labels.put(17, "Enter value");
        labels.put(18, "Show buttons pane");
        labels.put(19, "About this application");
        labels.put(20, "Collapse Panel");
        labels.put(21, "Page preview");
        labels.put(22, "Document map");
        labels.put(23, "Show/collapse bottom pane");
        labels.put(24, "Exit read mode");
        // Key 26 is put before 25, which has no effect; applyTo pairs 26 with the help window and
        // 25 with its close button, matching these texts.
        labels.put(26, "How to use this application");
        labels.put(25, "Close help");
    }

    /**
     * Gets button labels.
     *
     * @param key Key of button label
     * @return Button labels.
     */
    public String getLabel(int key) {
        return (String) labels.get(key);
    }

    /**
     * Sets button labels.
     *
     * @param key   Key of button label
     * @param value Button labels.
     */
    public void setLabel(int key, String value) {
        // A key outside 0 to 26 is stored and returned by getLabel but never reaches the config,
        // because applyTo reads only those keys.
        labels.put(key, value);
    }

    /**
     * Called while ViewerOptions builds its ViewerSettings, so labels changed before then are the
     * ones the viewer receives; keys 0 to 18 go to the top pane bundle.
     */
    void applyTo(ViewerSettings config) {
        config.getTopPaneBundle().put("actualSizeBtn", labels.get(0));
        config.getTopPaneBundle().put("fitToHeighthBtn", labels.get(1));
        config.getTopPaneBundle().put("fitToWidthBtn", labels.get(2));
        config.getTopPaneBundle().put("zoomOutBtn", labels.get(3));
        config.getTopPaneBundle().put("zoomInBtn", labels.get(4));
        config.getTopPaneBundle().put("selectionModeSwitcher", labels.get(5));
        config.getTopPaneBundle().put("dragModeSwitcher", labels.get(6));
        config.getTopPaneBundle().put("singlePageContLayoutBtn", labels.get(7));
        config.getTopPaneBundle().put("singlePageLayoutBtn", labels.get(8));
        config.getTopPaneBundle().put("twoPageContLayoutBtn", labels.get(9));
        config.getTopPaneBundle().put("twoPageLayoutBtn", labels.get(10));
        config.getTopPaneBundle().put("readModeBtn", labels.get(11));
        config.getTopPaneBundle().put("fsBtn", labels.get(12));
        config.getTopPaneBundle().put("searchBtn", labels.get(13));
        config.getTopPaneBundle().put("incrementButton", labels.get(14));
        config.getTopPaneBundle().put("decrementButton", labels.get(15));
        config.getTopPaneBundle().put("searchField", labels.get(16));
        config.getTopPaneBundle().put("textDisplay", labels.get(17));
        config.getTopPaneBundle().put("collapsedDropDown", labels.get(18));
        config.getLeftPaneBundle().put("aboutBtn", labels.get(19));
        config.getLeftPaneBundle().put("collapsePanelBtn", labels.get(20));
        config.getLeftPaneBundle().put("pagePreviewPane", labels.get(21));
        config.getLeftPaneBundle().put("toc", labels.get(22));
        config.getBottomPaneBundle().put("bottomPaneSwither", labels.get(23));
        config.getReadModePaneBundle().put("closeBtn", labels.get(24));
        config.getDialogsBundle().put("helpWindow", labels.get(26));
        config.getDialogsBundle().put("helpWindowCloseBtn", labels.get(25));
    }
}
