/*
 * Context for one document, passed to the writing objects. It exposes the parts of the owning
 * PdfDocument (page tree, annotations, outlines, resources, form, encryption) and the writer's
 * option flags. It also holds a shared graphics state, a running counter and a registry of form
 * field names.
 */
package imaging;

import java.util.HashMap;

public class Document3
{
    /**
     * nextCounter pre-increments this, so the first value it returns is 1.
     */
    private int counter;
    private PdfDocument document;
    private StringBlipRef indirectObjects;
    private PdfWriterOptions writer;
    /**
     * Only the keys are used, as a set of form field names already handed out; every value stored
     * is null.
     */
    private HashMap fieldNames;
    private StructTree destinations = new StructTree();
    /**
     * Starts at the lowest float value. DocumentCatalog reads it for the open action's
     * destination.
     */
    private float lastValue = -Float.MAX_VALUE;
    private PdfGraphicsState graphicsState = new PdfGraphicsState();

    public Document3(PdfDocument document, PdfWriterOptions writer)
    {
        this.document = document;
        this.indirectObjects = new StringBlipRef();
        this.writer = writer;
        fieldNames = new HashMap();
    }

    int nextCounter()
    {
        return ++counter;
    }

    String uniqueFieldName(String fieldName, int index)
    {
        // A null or empty name falls back to "AcroFormField".
        fieldName = Checks.hasText(fieldName) ? fieldName: "AcroFormField";
        // The first use of a name returns it unchanged and records it. A later use with index 3
        // returns "Name_3", and the suffixed form is not recorded.
        if (!fieldNames.containsKey(fieldName))
        {
            fieldNames.put(fieldName, null);
            return fieldName;
        }

        return StringUtils2.format("{0}_{1}", fieldName, index);
    }

    void putStringAt(int index, String value) throws Exception
    {
        writer.getStringStore().report(index, 6, value);
    }

    PdfGraphicsState getGraphicsState()
    {
        return graphicsState;
    }

    /** The text state, part of the graphics state. */
    PdfTextState getTextState()
    {
        return graphicsState.getTextState();
    }

    PdfWriterOptions getWriter()
    {
        return writer;
    }

    PdfResources2 getFontFactory()
    {
        return document.getResources();
    }

    PageTree getPageTree()
    {
        return document.getPageTree();
    }

    AnnotationList getLinkRegistry()
    {
        return document.getAnnotations();
    }

    OutlineTree getOutlineTree()
    {
        return document.getOutlines();
    }

    DocumentInfo getImages()
    {
        return document.getDocumentInfo();
    }

    AcroForm getAcroForm()
    {
        return document.getAcroForm();
    }

    StandardEncryption getInfo()
    {
        return document.getEncryption();
    }

    StringBlipRef getObjects()
    {
        return indirectObjects;
    }

    /**
     * Compressed mode here is the writer's isPdfA flag.
     */
    boolean isCompressed()
    {
        return writer.isPdfA();
    }

    /**
     * Tagged mode here is the writer's isOptimized flag.
     */
    boolean isTagged()
    {
        return writer.isOptimized();
    }

    String getLanguage()
    {
        return document.getLanguage();
    }

    StructTree getPageResources()
    {
        return destinations;
    }

    float getLastValue()
    {
        return lastValue;
    }

    void setLastValue(float lastValue)
    {
        this.lastValue = lastValue;
    }
}
