/*
 * Resource dictionary for a piece of content. Objects obtained from the document's shared factory
 * are recorded by resource name in four categories: fonts, XObjects, ExtGStates and images. write
 * emits one nested dictionary of name-to-reference entries for each category that has entries.
 */
package imaging;

class PdfResources
{
    private Document3 document;
    private PdfDict fonts = new PdfDict();
    private PdfDict xObjects = new PdfDict();
    private PdfDict shadings = new PdfDict();
    private PdfDict images = new PdfDict();

    public PdfResources(Document3 document)
    {
        this.document = document;
    }

    public BaseFont addFont(FontSettings fontSettings) throws Exception
    {
        return addFont(fontSettings, null);
    }

    public BaseFont addFont(FontSettings fontSettings, String text) throws Exception
    {
        BaseFont font = document.getFontFactory().getFont(fontSettings, text);
        // On Linux, if the chosen font's data is missing a glyph for the text, the fallback
        // settings are used instead. Null or empty text skips this check.
        if (OsFontConfig.isLinux() && Checks.hasText(text) && font.getDataSource().hasMissingGlyph(text))
        {
            font = document.getFontFactory().getFont(ImageCanvas.FALLBACK_SETTINGS, text);
        }
        fonts.put(font.getResourceName(), font);
        return font;
    }

    public ShadingResource addXObject(Drawable3 drawable, Bounds rect) throws Exception
    {
        ShadingResource xObject = document.getFontFactory().getShading(drawable, rect);
        // The factory may return null; in that case nothing is recorded and null is passed back to
        // the caller.
        if (xObject != null)
        {
            this.xObjects.put(xObject.getResourceName(), xObject);
        }
        return xObject;
    }

    public ExtGState addShading()
    {
        ExtGState extGState = document.getFontFactory().createExtGState();
        shadings.put(extGState.getResourceName(), extGState);
        return extGState;
    }

    public ImageObject2 addImage(byte[] imageData, TransformUtil transform) throws Exception
    {
        ImageObject2 image = document.getFontFactory().getImage(imageData, transform);
        images.put(image.getResourceName(), image);
        return image;
    }

    public void write(PdfSerializer writer) throws Exception
    {
        writer.beginDict();
        // The category numbers match getCategory: 1 fonts, 2 XObjects, 3 ExtGStates, 4 images.
        writeCategory(1, writer);
        writeCategory(2, writer);
        writeCategory(3, writer);
        writeCategory(4, writer);
        writer.endDict();
    }

    private void writeCategory(int category, PdfSerializer writer) throws Exception
    {
        PdfDict content = getCategory(category);
        // Empty categories are left out entirely instead of being written as empty dictionaries.
        if (content.size() == 0)
        {
            return;
        }

        writer.writeFormatted("/{0}", PdfResources2.getTypeName(category));
        writer.beginDict();
        for (PdfDictionary entry : (Iterable<PdfDictionary>) content.values())
        {
            // Each entry maps /ResourceName to that object's indirect reference.
            writer.writeNameValue(StringUtils2.format("/{0}", entry.getResourceName()), entry.getReference());
        }
        writer.endDict();
    }

    private PdfDict getCategory(int category)
    {
        switch (category)
        {
            case 1: return fonts;
            case 2: return xObjects;
            case 3: return shadings;
            case 4: return images;
            // Any category number outside 1 to 4 throws.
            default: throw new IllegalStateException("Unknown resource type.");
        }
    }

    public boolean hasResources()
    {
		return fonts.size()>0||xObjects.size()>0||shadings.size()>0||images.size()>0;
	}
}
