package com.zaldavan.style;

import imaging.Descriptor;
import java.util.ArrayList;

/**
 * The state a chart is laid out and drawn with: the drawing it renders into, its size, and the
 * stack of descriptors that drawn items are added to (the top one takes them).
 */
class ChartContext {

    private final RenderContext3 drawing;
    private final long size;
    private final int style;
    /**
     * The last element is the top. ChartBuilder pushes one before building, so peekElement has a
     * target.
     */
    private final ArrayList<Descriptor> elements = new ArrayList<Descriptor>();
    private RendererCache layout;
    private int maxIndex;

    /**
     * @param size the chart width and height, packed by FloatPairBits
     * @param style the chart style number (1 to 48) that the default formats are looked up by
     */
    ChartContext(RenderContext3 drawing, long size, int style) {
        this.drawing = drawing;
        this.size = size;
        this.style = style;
    }

    RenderContext3 getDrawing() {
        return drawing;
    }

    /**
     * The chart width and height, packed by FloatPairBits.
     */
    long getSize() {
        return size;
    }

    /**
     * The chart style number; the style tables (StyleTables, the StyleArray lookups) are keyed by it.
     */
    int getChartHeight() {
        return style;
    }

    /**
     * The style groups of this chart's style, created on first use.
     */
    RendererCache getLayout() {
        // Made once per context; later calls return the same cache.
        if (layout == null)
            layout = new RendererCache(this);
        return layout;
    }

    /**
     * The highest series index of the chart; palettes with fewer colours shade the series past them.
     */
    int getMaxIndex() {
        return maxIndex;
    }

    void setMaxIndex(int value) {
        maxIndex = value;
    }

    void push(Descriptor element) {
        elements.add(element);
    }

    /**
     * Inserts an element at the given depth, counted from the bottom of the stack.
     */
    void pushAt(int index, Descriptor element) {
        // Index 0 is the bottom. An index of size() appends, as push does.
        elements.add(index, element);
    }

    Descriptor peekElement() {
        // Throws on an empty stack. Every pop during drawing must follow a matching push.
        return elements.get(elements.size() - 1);
    }

    Descriptor pop() {
        return elements.remove(elements.size() - 1);
    }
}
