package imaging;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

/**
 * The ICC profile stream of the PDF/A output intent (its DestOutputProfile): the sRGB
 * IEC61966-2.1 profile with its three colour components.
 */
class OutputIntent extends ContentStream
{
    OutputIntent(Document3 doc) throws Exception
    {
        super(doc);
        // The profile bytes come from Java's built-in sRGB colour space.
        writeBytes(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData());
    }

    @Override
    void writeEntries(PdfSerializer writer) throws Exception
    {
        // /N must match the three components of the RGB profile written above.
        writer.writeNameInt("/N", 3);
    }
}
