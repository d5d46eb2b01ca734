/*
 * Holds one parsed color list: a cycle method (default 2), a hue direction (default 1) and its
 * FillSource colors, filled by ColorsDefReader and read by ColorsDefWriter.
 */
package com.zaldavan.style;

class ColorTransformInfo {
    private int hueDir = 1;
    private int method = 2;
    private FillSource[] colors;

    int getHueDir() {
	return hueDir;
    }

    void setHueDir(int hueDir) {
	this.hueDir = hueDir;
    }

    int getMethod() {
	return method;
    }

    void setMethod(int method) {
	this.method = method;
    }

    FillSource[] getColors() {
	return colors;
    }

    void setColors(FillSource[] colors) {
	this.colors = colors;
    }
}
