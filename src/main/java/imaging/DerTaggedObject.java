package imaging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A context-specific tagged element in its distinguished (DER) form.
 */
public class DerTaggedObject extends TaggedObject
{
    public DerTaggedObject(boolean explicit, int tagNo, Renderable obj)
    {
        super(explicit, tagNo, obj);
    }

    /** The DER encoding of the element, its own tag and length included. */
    private byte[] encodeElement() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DerWriter out = new DerWriter(bytes);
        out.writeObject(obj);
        out.flush();
        return bytes.toByteArray();
    }

    /** Explicit: the whole element; implicit: the element's contents without its tag and length. */
    private byte[] contents() throws IOException
    {
        byte[] encoded = encodeElement();
        if (explicit)
        {
            return encoded;
        }
        int start = (encoded[1] & 0x80) == 0 ? 2 : 2 + (encoded[1] & 0x7F);
        byte[] body = new byte[encoded.length - start];
        System.arraycopy(encoded, start, body, 0, body.length);
        return body;
    }

    int readLength() throws IOException
    {
        return Encoder.encodedLength(contents().length);
    }

    void writeTo(Encoder out) throws IOException
    {
        out.writeEncoded(0x80 | (isNull() ? 0x20 : 0) | tagNo, contents()); // context-specific, constructed if needed
    }
}
