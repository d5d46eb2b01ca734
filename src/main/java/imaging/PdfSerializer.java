package imaging;

/**
 * Class for serializing output pdf document.
 */
public class PdfSerializer extends ContentWriter {

    /**
     * Maps object numbers to byte offsets. Entry 0 is preset as the free-list head, so the count
     * includes it.
     */
    private CharsetMap xrefTable = new CharsetMap();

    public PdfSerializer(ByteSink stream) {
        super(stream);
        this.xrefTable.put(0, 0);
    }

    public int getObjectCount() {
        return this.xrefTable.size();
    }

    public void registerObject(PdfDictionary obj) throws Exception {
        this.xrefTable.put(obj.getObjectNumber(), (int)this.getStream().position());
        this.writeFormattedLine("{0} 0 obj", NumberFormat2.intToString(obj.getObjectNumber()));
    }

    public void endObject() throws Exception {
        this.writeNewline();
        this.writeTokenLine("endobj");
    }

    /**
     * Returns the offset where "xref" starts. Entry 0 is the fixed free entry, and the rest are
     * written by table position from 1, so the table must hold one entry per object number in
     * order.
     */
    public int writeXref() throws Exception {
        int xrefPos = (int)this.getStream().position();
        this.writeTokenLine("xref");
        this.writeFormattedLine("0 {0}", NumberFormat2.intToString(this.xrefTable.size()));
        this.writeTokenLine("0000000000 65535 f");
        int objectIndex = 1;
        while (objectIndex < this.xrefTable.size()) {
            this.writeFormattedLine("{0} 00000 n", NumberFormat2.formatIntSigned((Integer) this.xrefTable.valueAt(objectIndex)));
            ++objectIndex;
        }
        return xrefPos;
    }

}
