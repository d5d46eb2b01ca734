/*
 * Walks the ancestor axis by consuming the start node in the constructor.
 */
package imaging;

public class AncestorIterator extends AncestorOrSelfIterator
{
    
    public AncestorIterator(Object node, Navigator navigator) {
        super(node, navigator);
        next();
    }
}
