/*
 * Sparse array of StructElements keyed by integer position, written as a PDF array in which
 * missing positions become null. write emits the object number token and then every index from 0
 * through the last key, writing either that element's reference or null, separated by spaces.
 */
package imaging;

class PdfArray extends PdfObject
{
    private CharsetMap items = new CharsetMap();

    public PdfArray(int docId)
    {
        super(docId);
    }

    public void insertItem(int number, StructElement item)
    {
        items.put(number, item);
    }

    @Override
    public void write(PdfSerializer s) throws Exception
    {
        s.writeTokenSpaced(NumberFormat2.intToString(getObjectNumber()));
        s.writeRaw("[");
        // An empty map writes just "[]".
        if (items.size() > 0)
        {
            // The key at the last map position is used as the highest index. Keys {0, 2} therefore
            // produce "[ref0 null ref2]".
            int lastIndex = items.keyAt(items.size() - 1);
            for (int index = 0; index <= lastIndex; index++)
            {
                if (items.containsKey(index))
                {
                    s.writeRaw(((StructElement)items.get(index)).getReference());
                }else
                {
                    s.writeRaw("null");
                }
                if (index != lastIndex)
                {
                    s.writeSpace();
                }
            }
        }
        s.writeRaw("]");
    }

}
