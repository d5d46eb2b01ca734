/*
 * Holds the bytes of a metafile found inside a record. When the lazy base first asks for content,
 * it renders them with a fresh paint source into a descriptor shifted by the metafile's left and
 * top bounds.
 */
package imaging;

class EmbeddedMetafile extends LazyImage
{
    /**
     * Initializes a new embedded metafile.
     *
     * @param data The data.
     * @param context The context.
     */
    public EmbeddedMetafile(byte[] data, RecordContext context)
    {
        super(data);
        this.context = context;
    }

    @Override
    protected Drawable loadContent() throws Exception
    {
        ObjectAttributes state = new ObjectAttributes();
        state.setState(1);
        state.setMode(1);
        state.setMode(this.context.getParser().getDpi());
        DefaultPaintSource paint = new DefaultPaintSource();

        MetafileRenderer renderer = MetafileRenderer.create(getData(), paint);
        Descriptor d = renderer.renderAt(renderer.getReader().getPackedSize(), state);
        // The paint source is still enabled after rendering when unsupported records were met;
        // only a message is sent, and the partial result is kept and returned.
        if (paint.isEnabled())
        {
            this.context.emitMessage("Embedded metafile contains not supported records.");
        }

        if (d.getTransform() == null)
        {
            d.setTransform(new Matrix());
        }

        d.getTransform().translate(
            renderer.getReader().getBounds().getLeft(),
            renderer.getReader().getBounds().getTop(),
            1);
        return d;
    }

    private RecordContext context;
}
