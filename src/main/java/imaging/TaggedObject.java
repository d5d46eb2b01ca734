package imaging;

/**
 * An ASN.1 element under a context-specific tag: the tag number, whether the tag is explicit
 * (wraps the element) or implicit (replaces the element's own tag), and the element.
 */
public abstract class TaggedObject extends Element4
{
    final int tagNo;
    final boolean explicit;
    final Element4 obj;

    TaggedObject(boolean explicit, int tagNo, Renderable obj)
    {
        this.explicit = explicit;
        this.tagNo = tagNo;
        // The element is converted once here, and every later call uses the converted form.
        this.obj = obj.toElement();
    }

    public int getTagNo()
    {
        return tagNo;
    }

    public boolean isExplicit()
    {
        return explicit;
    }

    public Element4 getObject()
    {
        return obj;
    }

    public int hashCode()
    {
        // Uses the same three fields as isSame, so equal tagged objects hash alike.
        return tagNo ^ (explicit ? 0x0F : 0xF0) ^ obj.hashCode();
    }

    boolean isSame(Element4 o)
    {
        if (!(o instanceof TaggedObject))
        {
            return false;
        }
        TaggedObject other = (TaggedObject)o;
        return tagNo == other.tagNo && explicit == other.explicit && obj.equals(other.obj);
    }

    /** An explicit tag is always constructed; an implicit one takes the form of its element. */
    boolean isNull()
    {
        return explicit || obj.isNull();
    }

    public String toString()
    {
        // Prints the tag number in brackets before the element, as "[3]" followed by the element's
        // text.
        return "[" + tagNo + "]" + obj;
    }
}
