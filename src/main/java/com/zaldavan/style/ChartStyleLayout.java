/*
 * Builds a radial plot whose config comes from styles.find, given the context's chart height; the
 * static table has one all-null entry under key 1.
 */
package com.zaldavan.style;

class ChartStyleLayout extends RadialPlotBase {

    static StyleArray styles = new StyleArray();

    static {
        styles.put(1,
                new StyleEntry2(
                        null,
                        null, null));
    }

    ChartStyleLayout(ChartContext context) {
        super(context);

        setConfig(styles.find(context.getChartHeight()));
    }

}
