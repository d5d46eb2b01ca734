package imaging;

import java.util.ArrayList;

/**
 * A last-in, first-out stack of objects; the top is the last item of the backing list. pop and
 * peek on an empty stack throw.
 */
public class ReversedStack
{
    /**
     * A raw list takes items of any type, nulls included; callers cast what pop and peek return.
     */
    private final ArrayList items = new ArrayList();

    public void push(Object item)
    {
        items.add(item);
    }

    public Object pop()
    {
        // Peeking first makes an empty stack throw before anything is removed.
        Object top = peek();
        items.remove(items.size() - 1);
        return top;
    }

    public Object peek()
    {
        if (items.isEmpty())
            throw new IllegalStateException("Stack empty.");
        return items.get(items.size() - 1);
    }

    public int getCount()
    {
        return items.size();
    }

    public void clear()
    {
        items.clear();
    }
}
