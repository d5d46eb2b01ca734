/*
 * A RadialPlotBase whose configuration is picked from a shared table of style entries keyed by
 * style number. The static initializer fills 18 of the 48 slots, the first three numbers of each
 * block of eight. The constructor takes the entry for the number returned by
 * context.getChartHeight(), and StyleArray.find falls back to the nearest lower filled slot.
 */
package com.zaldavan.style;

class StyleRegistry3 extends RadialPlotBase
{
    static StyleArray styles;

    StyleRegistry3(ChartContext context)
    {
        super(context);
        // A number of 8 resolves to the entry at 3 and 16 to the one at 11; a number outside 1 to
        // 48 makes find throw IllegalArgumentException, so construction fails.
        setConfig(styles.find(context.getChartHeight()));
    }

    static
    {
        styles = new StyleArray();

        // In each block the first two entries differ only in the fill percent, 85 versus 95,
        // except at 42, whose fill is null. The third entry uses the size array with a 25 percent
        // gradient. Blocks starting at 1 and 33 have no marker.
        styles.put(1, new StyleEntry2(new DataPointStyle(0, 12, null), new 
            DataPointStyle(0, 0, StyleDefaults.percentFill(85)), null));
        styles.put(2, new StyleEntry2(new DataPointStyle(0, 12, null), new 
            DataPointStyle(0, 0, StyleDefaults.percentFill(95)), null));
        styles.put(3, new StyleEntry2(new DataPointStyle(0, 12, null), new 
            DataPointStyle(0, StyleDefaults.pointSizes, StyleDefaults.percentGradient(25)), null));
        styles.put(9, new StyleEntry2(new DataPointStyle(0, 12, null), new 
            DataPointStyle(0, 0, StyleDefaults.percentFill(85)), new MarkerStyle(0, 
            0, null)));
        styles.put(10, new StyleEntry2(new DataPointStyle(0, 12, 
            null), new DataPointStyle(0, 0, StyleDefaults.percentFill(95)), 
            new MarkerStyle(0, 0, null)));
        styles.put(11, new StyleEntry2(new DataPointStyle(0, 12, 
                null), new DataPointStyle(0, StyleDefaults.pointSizes, StyleDefaults.percentGradient(25)), 
            new MarkerStyle(0, 0, null)));
        // Blocks 17, 25 and 41 have no frame and a fill alignment of 2; the marker's first
        // argument is 1 for block 17 and 2 for blocks 25 and 41.
        styles.put(17, new StyleEntry2(null, new DataPointStyle(2, 
            0, StyleDefaults.percentFill(85)), new MarkerStyle(1, 0, null)));
        styles.put(18, new StyleEntry2(null, new DataPointStyle(2, 
            0, StyleDefaults.percentFill(95)), new MarkerStyle(1, 0, null)));
        styles.put(19, new StyleEntry2(null, new DataPointStyle(2, 
            StyleDefaults.pointSizes, StyleDefaults.percentGradient(25)), new MarkerStyle(1, 0, null)));
        styles.put(25, new StyleEntry2(null, new DataPointStyle(2, 
            0, StyleDefaults.percentFill(85)), new MarkerStyle(2, 0, null)));
        styles.put(26, new StyleEntry2(null, new DataPointStyle(2, 
            0, StyleDefaults.percentFill(95)), new MarkerStyle(2, 0, null)));
        styles.put(27, new StyleEntry2(null, new DataPointStyle(2, 
            StyleDefaults.pointSizes, StyleDefaults.percentGradient(25)), new MarkerStyle(2, 0, null)));
        // Block 33 keeps a frame but gives it 0 where blocks 1 and 9 use 12; at 35 the frame also
        // takes the size array with a 25 percent fill.
        styles.put(33, new StyleEntry2(new DataPointStyle(0, 0, 
            null), new DataPointStyle(0, 0, StyleDefaults.percentFill(85)), null));
        styles.put(34, new StyleEntry2(new DataPointStyle(0, 0, 
            null), new DataPointStyle(0, 0, StyleDefaults.percentFill(95)), null));
        styles.put(35, new StyleEntry2(new DataPointStyle(0, StyleDefaults.pointSizes, StyleDefaults.percentFill(25)), 
            new DataPointStyle(0, StyleDefaults.pointSizes, StyleDefaults.percentGradient(25)), null));
        styles.put(41, new StyleEntry2(null, new DataPointStyle(2, 
            0, StyleDefaults.percentFill(85)), new MarkerStyle(2, 0, null)));
        styles.put(42, new StyleEntry2(null, new DataPointStyle(2, 
            0, null), new MarkerStyle(2, 0, null)));
        styles.put(43, new StyleEntry2(null, new DataPointStyle(2, 
            StyleDefaults.pointSizes, StyleDefaults.percentGradient(25)), new MarkerStyle(2, 0, null)));
    }
}
