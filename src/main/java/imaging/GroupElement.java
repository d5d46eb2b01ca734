package imaging;

/**
 * Plain group of child nodes; enter and exit bracket the visit of its children.
 */
public class GroupElement extends CompositeNode {
    @Override
    public void accept(Visitor visitor) throws Exception {
        // The visitor enters before the children and exits after them, so it sees them inside the
        // group.
        visitor.enter(this);
        super.accept(visitor);
        visitor.exit(this);
    }
}
