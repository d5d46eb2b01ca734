/*
 * Stream that holds a bitmap with one bit per CID. A bit is set for each CID that appears as a
 * value in the encoder's code map.
 */
package imaging;

class CidSetStream extends ContentStream
{
    private FontEncoder encoder;

    public CidSetStream(Document3 document, FontEncoder encoder) throws Exception
    {
        super(document);
        this.encoder = encoder;
    }

    public void buildCidSet() throws Exception
    {
        CharsetMap codes = encoder.getCodeMap();
        CharsetMap set = new CharsetMap(codes.size());
        for (int i = 0; i < codes.size(); i++)
        {
            set.put((Integer)codes.valueAt(i), 0);
        }

        // The code takes the final key as the highest CID, and the bitmap needs last+1 bits; for
        // example, a last key of 9 gives 10 bits and rounds up to 2 bytes.
        int last = set.keyAt(set.size() - 1);
        byte[] bytes = new byte[Checks.divideRoundUp(last + 1, 8)];
        BitPacker packer = new BitPacker(bytes);
        // Every index from 0 to last moves the packer on by one bit, and only CIDs in the set mark
        // their bit.
        for (int i = 0; i <= last; i++)
        {
            if (set.containsKey(i))
            {
                packer.accumulate();
            }

            packer.nextBit();
        }

        packer.flushPending();
        super.writeBytes(bytes);
    }
}
