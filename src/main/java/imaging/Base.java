package imaging;

/**
 * Root of the encodable objects: each one has an element form (toElement) through which it is
 * encoded and compared.
 */
public abstract class Base implements Renderable
{
}
