package imaging;

/**
 * Renders a metafile that holds EMF+ records only.
 */
class DrawStringHandler extends MetafileRenderer {
    DrawStringHandler(MetafileStream source, DefaultPaintSource paintSource) {
        super(source, paintSource);
    }

    @Override
    protected Descriptor renderContent(ObjectAttributes state) throws Exception {
        // The state's default flag is passed as stopOnUnsupported and its enabled flag as flipped.
        return new EmfPlusRenderer(getReader(), context).render(state.isDefaultState(), state.isEnabled());
    }
}
