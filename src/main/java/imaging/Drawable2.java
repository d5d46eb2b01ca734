package imaging;

/**
 * A parsed encoding that can hand over the element it stands for, read in full.
 */
public interface Drawable2 {

    /**
     * The whole element, already read, not a lazy view of it.
     */
    Element4 getElement();
}
