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
    private final ArrayList<Descriptor> elements = new ArrayList<Descriptor>();

    /**
     * @param size the chart width and height, packed by FloatPairBits
     */
    ChartContext(RenderContext3 drawing, long size) {
        this.drawing = drawing;
        this.size = size;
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

    void push(Descriptor element) {
        elements.add(element);
    }

    /**
     * Inserts an element at the given depth, counted from the bottom of the stack.
     */
    void pushAt(int index, Descriptor element) {
        elements.add(index, element);
    }

    Descriptor peekElement() {
        return elements.get(elements.size() - 1);
    }

    Descriptor pop() {
        return elements.remove(elements.size() - 1);
    }
}
