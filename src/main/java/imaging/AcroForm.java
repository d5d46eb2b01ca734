package imaging;

/**
 * The document's interactive form dictionary, referenced from the catalog as /AcroForm.
 */
class AcroForm extends PdfDictionary
{
    AcroForm(Document3 doc)
    {
        super(doc);
    }

    @Override
    public void write(PdfSerializer writer) throws Exception
    {
        // The encryptor is set before any of the object is registered or written.
        writer.setEncryptor(this.createStructInfo());
        writer.registerObject(this);
        writer.beginDict();
        // No field is registered with the form, so the field array is empty.
        writer.writeNameValue("/Fields", "[]");
        writer.endDict();
        writer.endObject();
    }
}
