/*
 * Pulls raw DIB bytes out of a WMF stream: processRecords runs the inherited record loop and
 * returns data, which stays null unless a StretchDIB record held more than its 22 fixed bytes.
 */
package imaging;

class DibReader extends MetafileParser
{
    private byte[] data;

    public DibReader(MetafileStream sourceStream)
    {
        super(sourceStream);
    }

    @Override
    protected boolean processRecord() throws Exception
    {
        switch (getRecordReader().getCount())
        {
        case GdiNames.WMR_SETWINDOWORG:
        case GdiNames.WMR_SETWINDOWEXT:
            return true;
        case GdiNames.WMR_STRETCHDIB:
            // skip the fixed record fields in front of the bitmap
            var recordNumberSize = 22;
            getStream().getStream().setPosition(getStream().getStream().getPosition() + recordNumberSize);

            // A record length of 100 leaves 100 - 22 = 78 bytes for readRawBits; a length of 22 or
            // less reads nothing.
            int bmpLen = getRecordReader().getLength() - recordNumberSize;
            if (bmpLen <= 0)
            {
                return false;
            }
            data = ImageFormats.readRawBits(getStream(), bmpLen);
            return false;
        default:
            return false;
        }
    }

    byte[] processRecords() throws Exception
    {
        readRecords(false);
        return data;
    }
}
