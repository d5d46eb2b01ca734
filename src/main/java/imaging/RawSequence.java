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
        // Flushed before toByteArray so that no buffered element bytes are left out.
        out.flush();
        return contents.toByteArray();
    }

    int readLength() throws IOException
    {
        // The contents are encoded in full only to learn their size, so each length query costs a
        // complete encoding.
        return Encoder.encodedLength(encodeContents().length);
    }

    void writeTo(Encoder out) throws IOException
    {
        // Definite-length form; the contents go out exactly as encodeContents produced them.
        out.writeEncoded(0x30, encodeContents()); // SEQUENCE | constructed
    }
}
