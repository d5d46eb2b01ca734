/*
 * Holds the shape properties, text properties and a list of ElementGroup series for a chart text
 * element, creating parts on first use. getSeries adds an empty ElementGroup when the list is
 * empty, and getValues and getMarkers both read through it, so calling either makes the list
 * non-empty and isEmpty false. copy replaces shapeProperties and textProperties with copies, while
 * the clone shares seriesList and defaultProperties with the original.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ListUtils;

class SeriesGroup implements Cloneable {

    private ChartProperties2 shapeProperties;
    private ChartProperties2 defaultProperties = new ChartProperties2();
    private ArrayList seriesList = new ArrayList();
    private ListStyles textProperties;

    void addSeries(ElementGroup series) {
        ListUtils.addAndGetIndex(this.seriesList, series);
    }

    SeriesGroup copy() {
        SeriesGroup copy = (SeriesGroup) cloneObject();
        if (this.shapeProperties != null) {
            copy.shapeProperties = this.shapeProperties.copy();
        }
        if (this.textProperties != null) {
            copy.textProperties = this.textProperties.copy();
        }
        return copy;
    }

    ChartProperties2 getProperties() {
        // Falls back to an instance made once per group, so edits made through this getter while
        // no properties are set land in defaultProperties.
        return (this.shapeProperties == null) ? this.defaultProperties : this.shapeProperties;
    }

    void setProperties(ChartProperties2 properties) {
        this.shapeProperties = properties;
    }

    ListStyles getTextProperties() {
        if (this.textProperties == null) {
            this.textProperties = new ListStyles();
        }
        return this.textProperties;
    }

    ChartValues getValues() {
        return getSeries().getShape3d().getDefaultRunProps();
    }

    /**
     * Whether the chart text sets no size of its own (an overlaid title then takes 18 pt).
     */
    boolean hasNoOwnSize() {
        return getValues().getRaw(17) == null;
    }

    /** The paragraph properties of the text, beside the run properties of getValues. */
    MarkerSettings getMarkers() {
        return getSeries().getShape3d();
    }

    ElementGroup getSeries() {
        if (this.seriesList.size() == 0) {
            addSeries(new ElementGroup());
        }
        return (ElementGroup) this.seriesList.get(0);
    }

    boolean isEmpty() {
        return (this.shapeProperties == null) && (this.seriesList.size() == 0);
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
