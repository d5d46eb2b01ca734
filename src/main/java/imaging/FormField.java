package imaging;

/**
 * A field of the document's interactive form: a PDF dictionary that its page lists among its
 * annotations (/Annots) by reference. Each kind of field writes its own dictionary.
 */
abstract class FormField extends PdfDictionary
{
    FormField(Document3 doc)
    {
        // The field is tied to the document it will be written into.
        super(doc);
    }
}
