package imaging;

import java.util.ArrayList;

/**
 * The metafile's object handle table: each created pen, brush, font, region or palette takes the
 * lowest free slot, and a delete frees its slot again. A plain metafile's table holds as many
 * slots as its header declares; an EMF table grows as needed and puts each object at the index
 * its record gives (getIndex).
 */
class ObjectTable
{
    private final boolean growable;
    private final ArrayList slots = new ArrayList();

    public ObjectTable(boolean growable)
    {
        this.growable = growable;
    }

    /**
     * Leaves no slots, so a fixed table places nothing until loadFrom has sized it.
     */
    public void initialize()
    {
        slots.clear();
    }

    /**
     * Creates handleCount empty slots; a fixed table never grows past this count.
     */
    public void loadFrom(int handleCount)
    {
        slots.clear();
        for (int i = 0; i < handleCount; i++)
            slots.add(null);
    }

    /**
     * Returns the slot taken, or -1 when a fixed table is full and the object is dropped.
     */
    public int add(Indexed value)
    {
        // A fixed table takes the lowest empty slot. A growable table uses the record's index and
        // pads with empty slots up to it.
        int index = growable ? value.getIndex() : slots.indexOf(null);
        while (growable && index >= slots.size())
            slots.add(null);
        // On a growable table a negative record index skips this branch, and the object is
        // appended at the end instead.
        if (index >= 0)
        {
            slots.set(index, value);
            return index;
        }
        if (!growable)
            return -1;
        slots.add(value);
        return slots.size() - 1;
    }

    /**
     * The object in the slot, or null for an empty or unknown slot.
     */
    public Indexed get(int index)
    {
        return index >= 0 && index < slots.size() ? (Indexed)slots.get(index) : null;
    }

    public void delete(int index)
    {
        // Deleting only empties the slot, so the indexes of later slots stay the same; an
        // out-of-range index is ignored.
        if (index >= 0 && index < slots.size())
            slots.set(index, null);
    }
}
