package imaging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * An ASN.1 SEQUENCE with a definite length whose elements are written as they encode themselves
 * (not re-encoded in DER).
 */
public class RawSequence extends Sequence
{
    public RawSequence()
    {
    }

    public RawSequence(Renderable obj)
    {
        super(obj);
    }

    private byte[] encodeContents() throws IOException
    {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        Encoder out = new Encoder(contents);
        for (Enumeration e = getElements(); e.hasMoreElements();)
        {
            out.writeObject((Renderable)e.nextElement());
        }
        out.flush();
        return contents.toByteArray();
    }

    int readLength() throws IOException
    {
        int length = encodeContents().length;
        return 1 + (length < 128 ? 1 : 1 + (32 - Integer.numberOfLeadingZeros(length) + 7) / 8) + length;
    }

    void writeTo(Encoder out) throws IOException
    {
        byte[] contents = encodeContents();
        out.write(0x30); // SEQUENCE | constructed
        if (contents.length < 128)
        {
            out.write(contents.length);
        }
        else
        {
            int count = (32 - Integer.numberOfLeadingZeros(contents.length) + 7) / 8;
            out.write(0x80 | count);
            for (int shift = (count - 1) * 8; shift >= 0; shift -= 8)
            {
                out.write(contents.length >> shift);
            }
        }
        out.write(contents);
    }
}
