/*
 * Holds a chart element's position and link text; ChartExporter uses the position and href to
 * place and fill a title.
 */
package com.zaldavan.style;

class ChartPosition extends ModelBase {
    /**
     * NaN marks an unset coordinate, which ChartExporter checks before laying out a title.
     */
    private double x = Double.NaN;
    private double y = Double.NaN;
    private String title;
    private String href;

    public ChartPosition(StyleRegistry2 manager) {
        super(manager);
    }

    public double getX() {
        return x;
    }

    public void setX(double value) {
        x = value;
    }

    public double getY() {
        return y;
    }

    public void setY(double value) {
        y = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String value) {
        href = value;
    }
}
