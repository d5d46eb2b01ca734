/*
 * Renders content by handing the shared reader and context to an EmfRenderer, together with two
 * flags taken from the attributes.
 */
package imaging;

class TextRecordHandler extends MetafileRenderer {
    public TextRecordHandler(MetafileStream source, DefaultPaintSource paintSource) {
        super(source, paintSource);
    }

    @Override
    protected Descriptor renderContent(ObjectAttributes md) throws Exception {
        EmfRenderer r = new EmfRenderer(getReader(), context);
        return r.render(md.isDefaultState(), md.isEnabled());
    }
}
