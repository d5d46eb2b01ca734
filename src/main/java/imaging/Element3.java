/*
 * Base for elements that accept a Visitor2; copy defaults to a field-by-field Object.clone, with
 * CloneNotSupportedException rethrown as IllegalStateException.
 */
package imaging;

public abstract class Element3
        implements Cloneable
{

    public Element3()
    {
    }

    public abstract void accept(Visitor2 visitor)
            throws Exception;

    public Element3 copy()
    {

        return (Element3)cloneObject();
    }

    protected Object cloneObject() {

        try {

            return clone();
        }
        catch(CloneNotSupportedException err) {

            throw new IllegalStateException(err);
        }
    }

}
