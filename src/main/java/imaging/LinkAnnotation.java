/*
 * Link annotation written as its own PDF object. It either points to a named destination, resolved
 * from the shared map just before writing, or carries an action built at construction from the
 * same string, which is then treated as a URI.
 */
package imaging;

class LinkAnnotation extends PdfDictionary implements AnnotationItem
{
    private Bounds rect = Bounds.EMPTY;
    /**
     * Selects the mode: true means /Dest, resolved from destName; false means /A, with an action.
     */
    private boolean usesDestination;
    private String destName;
    private Destination2 destination;
    private Action action;
    /**
     * Starts at -1, meaning no structure parent.
     */
    private int structParent = -1;

    LinkAnnotation(Document3 document, Bounds rect, String destName, boolean usesDestination)
    {
        super(document);
        this.rect = rect;
        this.destName = destName;
        this.usesDestination = usesDestination;
        // Builds the action only when no destination is used.
        createAction(destName, document);
    }

    @Override
    public void write(PdfSerializer writer) throws Exception
    {
        writer.setEncryptor(createStructInfo());

        writer.registerObject(this);
        writer.beginDict();
        writer.writeNameValue("/Type", "/Annot");
        writer.writeNameValue("/Subtype", "/Link");
        // The /F flags entry is written only in compressed mode.
        if (getDoc().isCompressed())
        {
            writer.writeNameInt("/F", 28);
        }

        writer.writeNameBox("/Rect", rect);
        // Unless streams are compressed, a zero-width border style is written.
        if (!getDoc().getWriter().isCompressStreams())
        {
            writer.writeNameValue("/BS", "<</Type/Border/S/S/W 0>>");
        }

        if (usesDestination)
        {
            // A name found in neither form of the map leaves destination null, and then no /Dest
            // entry is written.
            if (destination != null)
            {
                writer.writeRaw("/Dest");
                destination.write(writer);
            }
        }
        else
        {
            writer.writeRaw("/A");
            action.writeTo(writer);
        }

        // Only values above zero are written, so both the default -1 and 0 are left out.
        if (structParent > 0)
        {
            writer.writeNameInt("/StructParent", structParent);
        }

        writer.endDict();
        writer.endObject();
    }

    @Override
    public void writeWithDestinations(PdfSerializer writer, FontCache destinations) throws Exception
    {
        // The destination must be resolved first, because write reads it.
        resolveDestination(destinations);
        write(writer);
    }

    private void resolveDestination(FontCache destinations)
    {
        if (usesDestination)
        {
            destination = (Destination2)destinations.get(destName);
            if (null == destination)
            {
                // Falls back to the name with a leading '#'; for example, "intro" is also looked
                // up as "#intro".
                destination = (Destination2)destinations.get('#' + destName);
            }
        }
    }

    private void createAction(String uri, Document3 document)
    {
        if (!usesDestination)
        {
            // Linearized writers get a JavaScript launchURL action that opens a new window; other
            // writers get a plain URI action.
            action = document.getWriter().isLinearized()
                ? new AppLaunchAction(uri, true)
                : new UriAction(uri);
        }
    }

    public int getStructParent()
    {
        return structParent;
    }

    public void setStructParent(int structParent)
    {
        this.structParent = structParent;
    }
}
