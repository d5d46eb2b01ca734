/*
 * Base for objects whose object number is fixed at construction; each subclass writes its own
 * content.
 */
package imaging;

abstract class PdfObject
{
    private int objectNumber;

    protected PdfObject(int objectNumber)
    {
        this.objectNumber = objectNumber;
    }

    public abstract void write(PdfSerializer writer) throws Exception;

    public int getObjectNumber()
    {
        return objectNumber;
    }
}
