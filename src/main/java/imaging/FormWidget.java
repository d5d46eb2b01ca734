/*
 * Writes a signature form field as a widget annotation. The constructor creates the signature
 * dictionary and an appearance form with empty resources. write emits the annotation, whose /V and
 * /AP /N entries are references, and then writes those two objects straight after it so both
 * references resolve.
 */
package imaging;

class FormWidget extends PdfDictionary implements PdfWritable
{
    private SignatureDictionary signatureDict;
    private Bounds rect = Bounds.EMPTY;
    private String pageRef;
    private FormXObject appearance;

    FormWidget(Document3 doc, Bounds rect, String pageReference) throws Exception
    {
        super(doc);
        this.rect = rect;
        this.signatureDict = new SignatureDictionary(doc);
        this.pageRef = pageReference;
        this.appearance = new FormXObject(doc);
        this.appearance.setResources(new ByteBuffer2());
    }

    SignatureDictionary getSignatureDict()
    {
        return signatureDict;
    }

    @Override
    public void write(PdfSerializer writer, WriteContext context) throws Exception
    {
        // The context is ignored; both overloads produce the same output.
        this.write(writer);
    }

    @Override
    public void write(PdfSerializer writer) throws Exception
    {
        writer.setEncryptor(this.createStructInfo());
        writer.registerObject(this);
        writer.beginDict();
        writer.writeNameValue("/Type", "/Annot");
        writer.writeNameValue("/Subtype", "/Widget");
        writer.writeNameValue("/FT", "/Sig");
        writer.writeNameValue("/DR", "<<>>");
        writer.writeNameInt("/F", 132);
        writer.writeNameBox("/Rect", rect);
        writer.writeNameValue("/V", signatureDict.getReference());
        writer.writeNameValue("/P", this.pageRef);
        writer.writeNameTextLine("/T", "ExampleDigitalSignature");
        writer.writeRaw("/AP");
        writer.beginDict();
        writer.writeRaw("/N");
        // /N is the only appearance entry, and its value is a reference to the form written last
        // in write.
        writer.writeRaw(this.appearance.getReference());
        writer.endDict();

        writer.endDict();
        writer.endObject();
        this.signatureDict.write(writer);
        this.appearance.write(writer);
    }
}
