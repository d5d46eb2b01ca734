/*
 * Collects PDF objects in a CharsetMap keyed by their object number and writes them as a
 * dictionary holding a single /Nums array. write registers this object, writes each stored object
 * in map position order with a space after each, then closes the object. The count field is set
 * and read separately and is not derived from the stored entries.
 */
package imaging;

class NumberTree extends PdfDictionary
{

    private CharsetMap objects = new CharsetMap();
    private int count;

    public NumberTree(Document3 doc)
    {
        super(doc);
    }

    public void addEntry(PdfObject obj)
    {
        objects.put(obj.getObjectNumber(), obj);
    }

    @Override
    public void write(PdfSerializer s) throws Exception
    {
        s.registerObject(this);
        s.writeRaw("<</Nums [");
        // Objects are written in the map's index order through valueAt.
        for (int index = 0; index < objects.size(); index++)
        {
            ((PdfObject) objects.valueAt(index)).write(s);
            if (index != objects.size())
                s.writeSpace();
        }
        s.writeRaw("]>>");
        s.endObject();
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
