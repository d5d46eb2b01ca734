/*
 * Stores fixed-width records as a flat run of long values in one PointList, with each subclass
 * setting the record width through getElementSize. Field j of element i sits at position i * width
 * + j, so setAt and getAt turn an element and field pair into a single buffer position. The static
 * helpers let other code swap in or read out the backing PointList directly.
 */
package imaging;

public abstract class ElementArray {

    private PointList buffer;

    protected ElementArray()
    {
        this.buffer = new PointList();
    }

    protected ElementArray(int initialEntryCount)
    {
        // getElementSize is called here before the subclass constructor body runs, so an override
        // must not depend on subclass fields.
        this.buffer = new PointList(initialEntryCount * this.getElementSize());
    }

    public void clear()
    {
        this.buffer.clear();
    }

    protected void append(long value)
    {
        if (this.buffer.getCapacity() == 0)
        {
            // A buffer with zero capacity first reserves room for four elements, so a width of 3
            // reserves 12 values before the first add.
            this.buffer.setCapacity(4 * this.getElementSize());
        }

        this.buffer.add(value);
    }

    protected void setAt(int index, int subIndex, long value)
    {
        int elementOffset = index * this.getElementSize();
        this.buffer.set(elementOffset + subIndex, value);
    }

    protected long getAt(int index, int subIndex)
    {
        int elementOffset = index * this.getElementSize();
        return this.buffer.get(elementOffset + subIndex);
    }

    protected static void setBuffer(ElementArray elementArray, PointList packedPoints)
    {
        elementArray.buffer = packedPoints;
    }

    protected static PointList getBuffer(ElementArray elementArray)
    {
        return elementArray.buffer;
    }

    protected static int elementSizeOf(ElementArray elementArray)
    {
        return elementArray.getElementSize();
    }

    protected abstract int getElementSize();

    public int size()
    {
        // Integer division drops a trailing partial record, so 7 stored values at width 2 give 3
        // elements.
        return buffer.size() / this.getElementSize();
    }
}
