package imaging;

/**
 * For dual metafiles, renders the EMF+ part first and falls back to the EMF part when needed.
 */
class DualMetafileRenderer extends MetafileRenderer
{
    /**
     * Initializes a new instance of the {@link DualMetafileRenderer} class.
     *
     * @param reader The reader.
     * @param context The context.
     */
    public DualMetafileRenderer(MetafileStream reader, DefaultPaintSource context)
    {
        super(reader, context);
    }

    /**
     * Renders the content in the stream and encodes the metafile.
     *
     * @param state The state.
     * @return The object descriptor.
     * @throws Exception Failed to render the content.
     */
    @Override
    protected Descriptor renderContent(ObjectAttributes state) throws Exception
    {
        if (state.hasSimpleMode())
        {
            EmfPlusRenderer rendererPlus = new EmfPlusRenderer(getReader(), this.context);
            Descriptor result = rendererPlus.render(state.isDefaultMode() || state.isDefaultState(), state.isEnabled());
            // Falls back to the EMF part only in default mode when the EMF+ pass met records it
            // could not render.
            if (!this.context.isEnabled() || !state.isDefaultMode())
            {
                return result;
            }

            warnFallback();
        }

        // Turns off the paint source before the EMF pass, so its state from the EMF+ pass does not
        // carry over.
        this.context.setEnabled(false);
        return new EmfRenderer(
            getReader(),
            this.context).render(state.isDefaultState(), state.isEnabled());
    }

    private void warnFallback() throws Exception
    {
        this.context.getPaint().report(
            2, 3,
            "EMF+ part of EMF+ dual metafile cannot be correctly rendered. Fallback to EMF part rendering will be performed.");
    }
}
