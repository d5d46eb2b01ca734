package imaging;

import java.io.IOException;

/**
 * Primitive object holding block.
 * 
 */
public abstract class Element4 extends Base 
{
    Element4()
    {
        // Only package access
    }

    /**
     * Builds the object from the given byte array
     * @param buffer byte array to parse.
     */
    public static Element4 parse(byte[] buffer) throws IOException
    {
        // A ClassCastException while decoding is reported as an IOException, so callers handle one
        // failure type.
        Decoder decoder = new Decoder(buffer);
        try
        {
            return decoder.readElement();
        }
        catch (ClassCastException ex)
        {
            throw new IOException("cannot recognise object in stream");
        }
    }
    
    /**
     * Any Renderable is compared through its element form. The method is final so subclasses keep
     * this rule and cannot break symmetry.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        return (obj instanceof Renderable) ? isSame(((Renderable)obj).toElement()) : false;
    }

    @Override
    public Element4 toElement()
    {
        return this;
    }
    
    Element4 asPrimitive()
    {
        return this;
    }

    Element4 asValue()
    {
        return this;
    }
    
    /**
     * Gets the hash code of object.	
     * @return Hash code of object.
     */
    @Override
    public abstract int hashCode();
    
    abstract boolean isNull();

    /**
     * Gets the required length of the object.
     * @return Length of the encoded object.
     * @exception IOException
     */ 
    abstract int readLength() throws IOException;
    abstract void writeTo(Encoder d) throws IOException;

    abstract boolean isSame(Element4 o);

}
