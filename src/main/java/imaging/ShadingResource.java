package imaging;

/**
 * A pattern resource of a page: registered in the resources under a "P" name and painted as a fill.
 */
abstract class ShadingResource extends PdfDictionary
{
    protected ShadingResource(Document3 doc)
    {
        super(doc);
    }

    @Override
    int getResourceType()
    {
        // Every pattern resource shares resource type 2.
        return 2;
    }
}
