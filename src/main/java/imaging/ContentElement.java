package imaging;

/**
 * Leaf content node that a renderer draws as a whole; visitors receive it through
 * visit(ContentElement).
 */
public class ContentElement extends Drawable {
    @Override
    public void accept(Visitor visitor) throws Exception {
        visitor.visit(this);
    }
}
