/*
 * Describes one chart series for ChartExporter: its name, an index, the cell ranges it reads for
 * the name, values and labels, a symbol layout and per-point formats.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class SeriesSpec extends ModelBase {
    private String name;
    /**
     * ChartExporter uses this index as the template type for the series and to group series that
     * share it.
     */
    private int index;
    private String categoryRange;
    private String valueRange;
    private String labelRange;
    /**
     * Starts empty; ChartExporter reads its entries as ElementFormat objects whose index is a
     * repeat count.
     */
    private ArrayList points;
    private PlotLayout symbol;
    private ElementFormat defaultPoint;

    public SeriesSpec(StyleRegistry2 manager) {
        super(manager);
        points = new ArrayList();
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public String getCategoryRange() {
        return categoryRange;
    }

    public void setCategoryRange(String value) {
        categoryRange = value;
    }

    public String getValueRange() {
        return valueRange;
    }

    public void setValueRange(String value) {
        valueRange = value;
    }

    public String getLabelRange() {
        return labelRange;
    }

    public void setLabelRange(String value) {
        labelRange = value;
    }

    public PlotLayout getSymbol() {
        return symbol;
    }

    public void setSymbol(PlotLayout value) {
        symbol = value;
    }

    public ArrayList getPoints() {
        return points;
    }

    /**
     * Created on the first call with the series' style name and then reused, so every caller gets
     * the same instance.
     */
    public ElementFormat getDefaultPoint() {
        if (defaultPoint == null) {
            defaultPoint = new ElementFormat(document);
            defaultPoint.setStyleName(getStyleName());
        }
        return defaultPoint;
    }
}
