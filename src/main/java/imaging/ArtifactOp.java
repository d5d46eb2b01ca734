/*
 * Composite node holding two ints and a FigureNode fixed at construction, whose visit wraps the
 * inherited traversal between visitor enter and exit calls.
 */
package imaging;

public class ArtifactOp extends CompositeNode
{
    private int index;
    private FigureNode source;
    private int sequence;

    public ArtifactOp(final int index, final FigureNode source, final int sequence)
    {
        this.index = index;
        this.source = source;
        this.sequence = sequence;
    }

    @Override
    public void accept(final Visitor visitor) throws Exception {
        // Enter runs before super.accept and exit after it, so the visitor sees this node bracket
        // its subtree.
        visitor.enter(this);
        super.accept(visitor);
        visitor.exit(this);
    }

    public int getArtifactType() {
        return index;
    }

    public FigureNode getBoundingBox() {
        return source;
    }

    public int getAttachedSides() {
        return sequence;
    }
}
