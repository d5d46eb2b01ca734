package imaging;

/**
 * A composite with no drawing of its own: visiting it visits its children in order.
 */
public class BasicCompositeNode extends CompositeNode {
}
