package imaging;

/**
 * The brush of an EMF+ fill record. Fill records open their data with a 4-byte brush field: an
 * ARGB colour when the header's S flag (bit 0) is set, else the id of a brush object in the object
 * table. reset reads that field for the record being parsed.
 */
class DrawState {
    private RecordContext context;
    private Drawable3 brush;

    DrawState(RecordContext context) {
        this.context = context;
    }

    /**
     * Consumes the 4-byte brush field, so this must run with the reader at the start of the
     * record's data.
     */
    void reset() throws Exception {
        if (context.getRecordHeader().getStream().isSet(0))
            brush = new ColorBrush(new ArgbColor(context.getReader().readInt()));
        else
            brush = Cast.as(context.getClipState().get(context.getReader().readInt()), Drawable3.class);
    }

    /**
     * Null when the brush id names no brush object.
     */
    Drawable3 getBrush() {
        return brush;
    }
}
