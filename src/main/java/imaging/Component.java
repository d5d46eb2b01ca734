package imaging;

/**
 * The base of every XML schema object.
 */
public abstract class Component {
}
