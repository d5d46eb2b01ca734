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
        int length = contents().length;
        return 1 + lengthOfLength(length) + length;
    }

    void writeTo(Encoder out) throws IOException
    {
        byte[] body = contents();
        out.write(0x80 | (isNull() ? 0x20 : 0) | tagNo); // context-specific, constructed if needed
        int count = lengthOfLength(body.length) - 1;
        if (count == 0)
        {
            out.write(body.length);
        }
        else
        {
            out.write(0x80 | count);
            for (int shift = (count - 1) * 8; shift >= 0; shift -= 8)
            {
                out.write(body.length >> shift);
            }
        }
        out.write(body);
    }

    private static int lengthOfLength(int length)
    {
        int size = 1;
        if (length >= 128)
        {
            for (int v = length; v != 0; v >>>= 8)
            {
                size++;
            }
        }
        return size;
    }
}
