package imaging;

/**
 * Group whose children are visited only when the visitor accepts the element.
 */
public class ConditionalElement extends CompositeNode {
    @Override
    public void accept(Visitor visitor) throws Exception {
        // A rejected element hides its whole subtree; the visitor sees none of its children.
        if (visitor.accept(this))
            super.accept(visitor);
    }
}
