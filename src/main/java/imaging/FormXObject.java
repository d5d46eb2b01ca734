package imaging;

import java.nio.charset.StandardCharsets;

/**
 * A form XObject, such as the appearance of a form field widget: a content stream with its own
 * resource dictionary. The resources are the dictionary entries gathered in a
 * buffer; an empty buffer gives an empty dictionary.
 */
class FormXObject extends ContentStream {
    /**
     * Starts empty, so a form written without resources gets "<<>>".
     */
    private ByteBuffer2 resources = new ByteBuffer2();

    FormXObject(Document3 doc) throws Exception {
        super(doc);
    }

    void setResources(ByteBuffer2 resources) {
        this.resources = resources;
    }

    @Override
    void writeEntries(PdfSerializer out) throws Exception {
        out.writeNameValue("/Type", "/XObject");
        out.writeNameValue("/Subtype", "/Form");
        // Nothing is drawn in it, so its box is empty.
        out.writeNameBox("/BBox", Bounds.EMPTY);
        out.writeNameValue("/Resources",
            "<<" + new String(resources.toArray(), StandardCharsets.ISO_8859_1) + ">>");
    }
}
