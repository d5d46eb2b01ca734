package imaging;

import java.util.ArrayList;

/**
 * An ordered list of float rectangles.
 */
public class RectangleList
{
    private final ArrayList<Bounds> items = new ArrayList<Bounds>();

    public int add(Bounds item)
    {
        items.add(item);
        // The index of the item just added; removeAt shifts every later index down by one.
        return items.size() - 1;
    }

    public Bounds get(int index)
    {
        return items.get(index);
    }

    public int size()
    {
        return items.size();
    }

    public void removeAt(int index)
    {
        items.remove(index);
    }

    public void clear()
    {
        items.clear();
    }
}
