package imaging;

/**
 * An object that has an encodable element form; elements compare through it.
 */
public interface Renderable
{
    /**
     * Equality between renderables is decided on this element form.
     */
    Element4 toElement();
}
