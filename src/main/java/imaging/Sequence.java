package imaging;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * containing class for an ASN.1 SEQUENCE.
 */
public abstract class Sequence
    extends Element4
{
    protected Vector              elements = new Vector();

    /**
     * return an sequence from the given object.
     *
     * @param obj the object we want converted.
     * @exception IllegalArgumentException if the object cannot be converted.
     */
    public static Sequence getInstance(
        Object  obj)
    {
        // A null input returns null instead of throwing.
        if (obj == null || obj instanceof Sequence)
        {
            return (Sequence)obj;
        }
        else if (obj instanceof Paintable)
        {
            return getInstance(((Paintable)obj).getElement());
        }
        else if (obj instanceof byte[])
        {
            try
            {
                return getInstance(parse((byte[])obj));
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException("failed to construct sequence from byte[]: " + e.getMessage());
            }
        }
        else if (obj instanceof Renderable)
        {
            Element4  p = ((Renderable)obj).toElement();

            if (p instanceof Sequence)
            {
                return (Sequence)p;
            }
        }

        // Reached both for unknown types and for a Renderable whose element is not a Sequence.
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    /**
     * return an Sequence from a tagged object.
     *
     * @param obj the tagged object holding the object we want.
     * @param explicit true if the object is meant to be explicitly
     *              tagged false otherwise.
     * @exception IllegalArgumentException if the tagged object cannot
     *               be converted.
     */
    public static Sequence getInstanceExplicit(
        TaggedObject    obj,
        boolean         explicit)
    {
        // When explicit is false, an explicitly tagged object is wrapped as a new single-element
        // sequence; a DER tag gives a DER sequence.
        if (explicit)
        {
            if (!obj.isExplicit())
            {
                throw new IllegalArgumentException("object implicit - explicit expected.");
            }

            return getInstance(obj.getObject().toElement());
        }
        else
        {
            if (obj.isExplicit())
            {
                if (obj instanceof DerTaggedObject)
                {
                    return new DerSequence(obj.getObject());
                }
                else
                {
                    return new RawSequence(obj.getObject());
                }
            }

            if (obj.getObject() instanceof Sequence)
            {
                return (Sequence)obj.getObject();
            }
        }

        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    /**
     * create an empty sequence
     */
    protected Sequence()
    {
    }

    /**
     * create a sequence containing one object
     */
    protected Sequence(
        Renderable obj)
    {
        elements.addElement(obj);
    }

    /**
     * create a sequence containing a vector of objects.
     */
    protected Sequence(
        EncodableVector   v)
    {
        for (int i = 0; i != v.size(); i++)
        {
            elements.addElement(v.get(i));
        }
    }

    /**
     * create a sequence containing an array of objects.
     */
    protected Sequence(
        Renderable[]   a)
    {
        for (int i = 0; i != a.length; i++)
        {
            elements.addElement(a[i]);
        }
    }

    public Renderable[] toArray()
    {
        Renderable[]   values = new Renderable[this.size()];

        for (int i = 0; i != this.size(); i++)
        {
            values[i] = this.getAt(i);
        }

        return values;
    }

    public Enumeration getElements()
    {
        return elements.elements();
    }

    /**
     * return the object at the sequence position indicated by index.
     *
     * @param index the sequence number (starting at zero) of the object
     * @return the object at the sequence position indicated by index.
     */
    public Renderable getAt(
        int index)
    {
        return (Renderable)elements.elementAt(index);
    }

    /**
     * return the number of objects in this sequence.
     *
     * @return the number of objects in this sequence.
     */
    public int size()
    {
        return elements.size();
    }

    /**
     * Starts from the size and mixes in each element's hash in order, so element order affects the
     * hash.
     */
    public int hashCode()
    {
        Enumeration         e = this.getElements();
        int                 hashCode = this.size();

        while (e.hasMoreElements())
        {
            Object      o = nextAsn(e);

            hashCode *= 17;
            hashCode ^= o.hashCode();
        }

        return hashCode;
    }

    /**
     * Order-sensitive: elements are compared by their underlying elements in the same positions.
     */
    boolean isSame(Element4 other)
    {
        if (!(other instanceof Sequence))
        {
            return false;
        }

        Sequence  other_sequence = (Sequence)other;

        if (this.size() != other_sequence.size())
        {
            return false;
        }

        Enumeration s1 = this.getElements();
        Enumeration s2 = other_sequence.getElements();

        while (s1.hasMoreElements())
        {
            Renderable obj1 = nextAsn(s1);
            Renderable obj2 = nextAsn(s2);

            Element4 o1 = obj1.toElement();
            Element4 o2 = obj2.toElement();
            if (o1 == o2 || o1.equals(o2))
            {
                continue;
            }

            return false;
        }

        return true;
    }

    private Renderable nextAsn(
        Enumeration e)
    {
        return (Renderable)e.nextElement();
    }

    /**
     * The new sequence shares this one's element vector, so changes through either one are visible
     * in both.
     */
    Element4 asPrimitive()
    {
        Sequence o = new DerSequence();
        o.elements = elements;
        return o;
    }

    Element4 asValue()
    {
        Sequence o = new RawSequence();
        o.elements = elements;
        return o;
    }

    /**
     * Every sequence reports true here.
     */
    boolean isNull()
    {
        return true;
    }

    public String toString()
    {
        return elements.toString();
    }
}
