package imaging;

import java.util.ArrayList;

/**
 * An ordered list of integer rectangles.
 */
public class RectList
{
    private final ArrayList<Rect> items;

    public RectList()
    {
        items = new ArrayList<Rect>();
    }

    public RectList(int capacity)
    {
        // capacity only presizes the list; it still starts with no items.
        items = new ArrayList<Rect>(capacity);
    }

    public int add(Rect item)
    {
        items.add(item);
        // The new item's index, which is always the last position.
        return items.size() - 1;
    }

    public Rect get(int index)
    {
        return items.get(index);
    }

    public void set(int index, Rect item)
    {
        items.set(index, item);
    }

    public int size()
    {
        return items.size();
    }
}
