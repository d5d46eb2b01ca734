/*
 * Writes the document catalog object and then every object it references. write opens the catalog
 * dictionary, adds the required and optional entries (outlines, viewer preferences, page mode,
 * form, language, structure tree, output intents, open action) and closes the object. It then
 * writes the referenced objects. The form and viewer preferences are created lazily by their
 * getters, so they are written only if something asked for them.
 */
package imaging;

class DocumentCatalog extends PdfDictionary
{
    private ViewerPreferences viewerPreferences;
    /**
     * Stays 0 unless changed, and 0 means no /PageLayout entry is written.
     */
    private int pageLayout = 0;
    private PageTree pageTree;
    private OutlineTree outlines;
    private OutputIntent outputIntent;
    private XmpMetadata metadata;
    private AcroForm acroForm;
    private GoToAction openAction;
    /**
     * Empty by default; an empty language means no /Lang entry is written.
     */
    private String language = "";
    private StructTreeRoot structTree;

    DocumentCatalog(Document3 document) throws Exception
    {
        super(document);
        pageTree = new PageTree(document);
        outlines = new OutlineTree(document);
        // Compressed mode gets both an output intent profile and metadata, while structure depth 2
        // gets metadata only. writeOutputIntents and writeResources test the same conditions, so
        // metadata is never null where they use it.
        if (getDoc().isCompressed())
        {
            outputIntent = new OutputIntent(getDoc());
            metadata = new XmpMetadata(getDoc());
        }
        else if (getDoc().getWriter().getStructureDepth() == 2)
        {
            metadata = new XmpMetadata(getDoc());
        }
    }

    @Override
    public void write(PdfSerializer writer) throws Exception
    {
        // The order matters. The catalog's entries must be written between writeRoot and writeEnd,
        // and the referenced objects are written only after writeEnd closes the catalog object, so
        // their bodies do not land inside the catalog dictionary.
        writeRoot(writer);
        writeOptionalEntries(writer);
        writeStructTreeRoot(writer);
        writeOutputIntents(writer);
        writeOpenAction(writer);
        writeEnd(writer);
        writeResources(writer);
    }

    private void writeRoot(PdfSerializer writer) throws Exception
    {
        // The catalog's encryptor is set before the catalog itself is registered.
        writer.setEncryptor(createStructInfo());

        // Registering the catalog assigns its object number, and the dictionary that follows is
        // its body.
        writer.registerObject(this);
        writer.beginDict();
        writer.writeNameValue("/Type", "/Catalog");
        writer.writeNameValue("/Pages", pageTree.getReference());
    }

    private void writeOptionalEntries(PdfSerializer writer) throws Exception
    {
        if (!outlines.isEmpty())
        {
            // The outline tree is built before its reference is taken.
            outlines.build();
            writer.writeNameValue("/Outlines", outlines.getReference());
        }

        if (viewerPreferences != null)
        {
            writer.writeNameValue("/ViewerPreferences", viewerPreferences.getReference());
        }

        if (pageLayout != 0)
        {
            writer.writeNameValue("/PageLayout", PdfNames.getPageLayout(pageLayout));
        }

        writePageMode(writer);
        // True only if getAcroForm was called earlier, since that getter creates the form.
        if (hasAcroForm())
        {
            writer.writeNameValue("/AcroForm", getAcroForm().getReference());
        }

        if (Checks.hasText(language))
        {
            writer.writeNameString("/Lang", language, true);
        }
    }

    private void writeStructTreeRoot(PdfSerializer writer) throws Exception
    {
        // Untagged documents get neither /StructTreeRoot nor /MarkInfo. When the document is
        // tagged, setStructTree must have been called before write.
        if (!getDoc().isTagged())
        {
            return;
        }

        writer.writeNameValue("/StructTreeRoot", structTree.getReference());
        writer.writeTokenSpaced("/MarkInfo");
        writer.beginDict();
        writer.writeNameValue("/Marked", "true");
        writer.endDict();
    }

    private void writePageMode(PdfSerializer writer) throws Exception
    {
        int pageMode = getPageMode();
        if (pageMode != 0)
        {
            writer.writeNameValue("/PageMode", PdfNames.getPageMode(pageMode));
        }

        // Page mode 3 switches a flag on the existing viewer preferences. This runs before
        // writeResources writes those preferences, so the flag reaches their output.
        if (pageMode == 3 && viewerPreferences != null)
        {
            getViewerPreferences().setPageModeEnabled(true);
        }
    }

    private int getPageMode()
    {
        // Page mode 1 is dropped to 0, meaning no entry, when there are no outlines to show.
        if (getDoc().getWriter().getPageMode() == 1 && outlines.isEmpty())
        {
            return 0;
        }

        return getDoc().getWriter().getPageMode();
    }
    
    private void writeOutputIntents(PdfSerializer writer) throws Exception
    {
        if (getDoc().isCompressed())
        {
            writer.writeNameValue("/Metadata", metadata.getReference());
            // The value is a single space; the raw brackets that follow make /OutputIntents a
            // one-element array that holds one inline dictionary.
            writer.writeNameValue("/OutputIntents", " ");
            writer.writeRaw("[");
            writer.beginDict();
            writer.writeNameValue("/Type", "/OutputIntent");
            writer.writeNameString("/Info", "sRGB IEC61966-2.1", true);
            writer.writeNameValue("/S", "/GTS_PDFA1");
            writer.writeNameString("/OutputConditionIdentifier", "Custom", true);
            writer.writeNameValue("/DestOutputProfile", outputIntent.getReference());
            writer.endDict();
            writer.writeRaw("]");
        }
        else if (getDoc().getWriter().getStructureDepth() == 2)
        {
            writer.writeNameValue("/Metadata", metadata.getReference());
        }
    }

    private void writeOpenAction(PdfSerializer writer) throws Exception
    {
        if (getDoc().getWriter().isUseThumbnails())
        {
            writer.writeRaw("/OpenAction ");
            // An initial zoom of 0 builds the destination through Destination2.create with the
            // writer's scale. Any other zoom passes that zoom directly. Both use the first page
            // and the document's last value.
            Destination2 destination = getDoc().getWriter().getInitialZoom() == 0
                ? Destination2.create(pageTree.getFirstKid(),
                    0.0F,
                    getDoc().getLastValue(),
                    getDoc().getWriter().getScale())
                : new Destination2(pageTree.getFirstKid(),
                    getDoc().getWriter().getInitialZoom(),
                    getDoc().getLastValue());

            openAction = new GoToAction(destination);
            openAction.writeTo(writer);
        }
    }

    /**
     * Closes the catalog dictionary and then ends the catalog object.
     */
    private static void writeEnd(PdfSerializer writer) throws Exception
    {
        writer.endDict();
        writer.endObject();
    }

    private void writeResources(PdfSerializer writer) throws Exception
    {
        if (viewerPreferences != null)
        {
            viewerPreferences.write(writer);
        }

        if (hasAcroForm())
        {
            getAcroForm().write(writer);
        }

        pageTree.write(writer);
        if (!outlines.isEmpty())
        {
            outlines.write(writer);
        }

        if (getDoc().isCompressed())
        {
            outputIntent.write(writer);
            // The same metadata object is written in both modes, with Dublin Core included only in
            // compressed mode.
            metadata.setSkipDublinCore(false);
            metadata.write(writer);
        }
        else if (getDoc().getWriter().getStructureDepth() == 2)
        {
            metadata.setSkipDublinCore(true);
            metadata.write(writer);
        }

        if (getDoc().isTagged())
        {
            structTree.write(writer);
        }
    }

    PageTree getPageTree()
    {
        return pageTree;
    }

    OutlineTree getOutlines()
    {
        return outlines;
    }

    /**
     * Lazily creates the form on first call, which also makes hasAcroForm true from then on.
     */
    AcroForm getAcroForm()
    {
        if (acroForm == null)
        {
            acroForm = new AcroForm(getDoc());
        }

        return acroForm;
    }

    private boolean hasAcroForm()
    {
        return acroForm != null;
    }

    /**
     * Lazily creates the preferences, so calling this before write adds a /ViewerPreferences
     * entry.
     */
    ViewerPreferences getViewerPreferences()
    {
        if (viewerPreferences == null)
        {
            viewerPreferences = new ViewerPreferences(getDoc());
        }

        return viewerPreferences;
    }

    String getLanguage()
    {
        return language;
    }

    void setLanguage(String language)
    {
        this.language = language;
    }

    public void setStructTree(StructTreeRoot structTree)
    {
        this.structTree = structTree;
    }
}
