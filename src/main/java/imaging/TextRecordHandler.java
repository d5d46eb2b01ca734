package imaging;

class TextRecordHandler extends MetafileRenderer {
    public TextRecordHandler(MetafileStream source, DefaultPaintSource paintSource) {
        super(source, paintSource);
    }

    @Override
    protected Descriptor renderContent(ObjectAttributes md) throws Exception {
        TextRenderer r = new TextRenderer(getReader(), context);
        return r.render(md.isDefaultState(), md.isEnabled());
    }
}
