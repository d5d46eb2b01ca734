/*
 * Seeds the descendant walk with a one-node iterator, so the start node comes first.
 */
package imaging;

public class DescendantOrSelfIterator extends DescendantIterator
{
    
    public DescendantOrSelfIterator(Object node, Navigator navigator) {
        super(navigator, new SingletonIterator(node)); 
    }
}
