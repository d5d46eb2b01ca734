/*
 * Result of parsing a dataModel element: the point and connection arrays, the whole-element style,
 * the bg background holder and an enabled flag. DataModelReader fills the arrays, layout and
 * background; DiagramDataPart reads the background and layout to expose fill and font.
 */
package com.zaldavan.style;

class DataModel {
    private boolean enabled;
    private LayoutContext2[] points;
    private Connection[] connections;
    private Container extraData;
    private WholeStyle layout;
    private StyleDefHolder background;

    LayoutContext2[] getPoints() {
	return points;
    }

    void setPoints(LayoutContext2[] points) {
	this.points = points;
    }

    Connection[] getConnections() {
	return connections;
    }

    void setConnections(Connection[] connections) {
	this.connections = connections;
    }

    /**
     * Returns the object stored by setExtraData; no separate root field exists.
     */
    Container getRoot() {
	return extraData;
    }

    void setExtraData(Container extraData) {
	this.extraData = extraData;
    }

    WholeStyle getLayout() {
	return layout;
    }

    void setLayout(WholeStyle layout) {
	this.layout = layout;
    }

    StyleDefHolder getBackground() {
	return background;
    }

    void setBackground(StyleDefHolder background) {
	this.background = background;
    }

    boolean isEnabled() {
	return enabled;
    }

    void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }
}
