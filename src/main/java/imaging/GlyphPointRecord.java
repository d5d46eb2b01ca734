/*
 * Holds one point's x and y offsets and on-curve flag, which TableEntry.applyEntry fills from a
 * flag byte.
 */
package imaging;

class GlyphPointRecord {
    public short dx;
    public short dy;
    public boolean onCurve;

    public static GlyphPointRecord read(CodeReader input, byte flags)
            throws Exception {
        GlyphPointRecord record = new GlyphPointRecord();
        TableEntry.applyEntry(input, flags, record);
        return record;
    }
}
