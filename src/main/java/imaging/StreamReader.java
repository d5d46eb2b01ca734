/*
 * Collects an object record's bytes from the context reader, possibly over several calls. Once the
 * record is whole, it decodes it with RecordDecoder and stores the result in the context's clip
 * state under the slot from the record header. The buffer, item index, slot and expected length
 * live in fields between calls, so continuation chunks must arrive in order.
 */
package imaging;

class StreamReader
{

    public StreamReader(RecordContext context)
    {
        super();
        this.context = context;
    }
    
    public void readStream() throws Exception
    {
        // A clear top bit means the record ends in this chunk; bits 1 to 7 give the item index and
        // the low byte the slot. For example, flags 0x8305 give a continued record, index 3 and
        // slot 5.
        boolean isComplete = !getSettings().getStream().isSet(0);
        int objectId = getSettings().getStream().extractBits(1, 7);
        int slot = getSettings().getStream().extractBits(8, 15);

        if (this.compressed)
        {
            // Each continuation chunk repeats a four byte length that is skipped; the header's
            // table value counts it, hence the minus 4.
            getStream().readInt();
            byte[] rest = getStream().readBytes(getSettings().getTable() - 4);
            this.output.write(rest, 0, rest.length);
            
            if (isComplete || this.output.size() >= this.expectedLength)
            {
                decodeBlock();
            }
        }
        else
        {
            this.output = new ByteBuffer2();

            this.bitsPerItem = slot;
            this.itemIndex = objectId;
            
            if (!isComplete)
            {
                this.compressed = true;
                this.expectedLength = getStream().readInt();

                byte[] rest = getStream().readBytes(getSettings().getTable() - 4);
                this.output.write(rest, 0, rest.length);                
            }
            else
            {
                this.expectedLength = getSettings().getTable();
                byte[] rest = getStream().readBytes(getSettings().getTable());
                this.output.write(rest, 0, rest.length);
                
                decodeBlock();
            }
        }

    }
    
    private void decodeBlock() throws Exception
    {
        this.output.setPosition(0);
        
        Object data = new RecordDecoder(this.output, this.context).readRecord(this.itemIndex, this.output.size());
        // A null result returns before the reset, leaving the buffer open and the continuation
        // flag unchanged.
        if (data == null)
        {
            return;
        }
        this.context.getClipState().put(this.bitsPerItem, data);
        ByteStreamUtil.closeQuietly(this.output);
        this.output = null;
        this.compressed = false;
    }    

    private RecordHeader2 getSettings()
    {
        return this.context.getRecordHeader();
    }
    
    private BinaryRecordReader getStream()
    {
        return this.context.getReader();
    }

    private int bitsPerItem;
    private int itemIndex;
    private int expectedLength;
    private boolean compressed;
    private RecordContext context;
    private ByteBuffer2 output;
}
