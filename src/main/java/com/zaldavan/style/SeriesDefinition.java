/*
 * A plain holder for a named series definition's scene, shape, render settings and anchor context.
 * Every field starts null and has no lazy default and no copy method.
 */
package com.zaldavan.style;

class SeriesDefinition {

    private Scene3d series;
    private Shape3d axis;
    private RenderSettings title;
    private AnchorContext legend;
    private String name;

    String getName() {
        return name;
    }

    void setName(String v) {
        this.name = v;
    }

    Scene3d getSeries() {
        return series;
    }

    void setSeries(Scene3d v) {
        this.series = v;
    }

    Shape3d getAxis() {
        return axis;
    }

    void setAxis(Shape3d v) {
        this.axis = v;
    }

    AnchorContext getLegend() {
        return legend;
    }

    void setLegend(AnchorContext v) {
        this.legend = v;
    }

    RenderSettings getTitle() {
        return title;
    }

    void setTitle(RenderSettings v) {
        this.title = v;
    }
}
