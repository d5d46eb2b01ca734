/*
 * Holds a chart's list style, properties and series list, each created on first get. copy takes a
 * shallow clone through cloneState, then replaces each non-null part with its own copy so the two
 * models do not share those fields. Each copied series is attached to the new model, as addSeries
 * does for a newly added series.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class ChartModel implements Cloneable {

    private ListStyles style;
    private ChartProperties2 properties;
    private ArrayList series;

    ChartModel copy() {
        ChartModel m = (ChartModel) cloneState();
        if (style != null) {
            m.style = style.copy();
        }
        if (properties != null) {
            m.properties = properties.copy();
        }
        if (series != null) {
            ArrayList l = new ArrayList();
            Iterator iterator = series.iterator();
            while (iterator.hasNext()) {
                ElementGroup sd = ((ElementGroup) iterator.next()).copy();
                // Without this step the copied series would still point at the original model.
                sd.attach(m);
                ListUtils.addAndGetIndex(l, sd);
            }
            m.series = l;
        }
        return m;
    }

    void addSeries(ElementGroup sd) {
        sd.attach(this);
        ListUtils.addAndGetIndex(getSeries(), sd);
    }

    ListStyles getStyle() {
        if (style == null) {
            style = new ListStyles();
        }
        return style;
    }

    ChartProperties2 getProperties() {
        if (properties == null) {
            properties = new ChartProperties2();
        }
        return properties;
    }

    ArrayList<ElementGroup> getSeries() {
        if (series == null) {
            series = new ArrayList();
        }
        return series;
    }

    protected Object cloneState() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            // Cannot happen while the class implements Cloneable; it is rethrown unchecked so
            // callers need no throws clause.
            throw new IllegalStateException(ex);
        }
    }
}
