package imaging;

/**
 * The entries PaintFactory2.select chooses a paint instance for; with no entries the shared
 * default instance serves. Empty until its count is set.
 */
class Selector
{
    /**
     * Zero until set, which means the shared default instance serves.
     */
    private int count;

    int getCount()
    {
        return count;
    }

    void setCount(int count)
    {
        this.count = count;
    }
}
