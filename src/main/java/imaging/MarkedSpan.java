package imaging;

/**
 * Marked content of the structure tree: the drawings of one tagged span, with the text it stands
 * for and the id by which a ContentRefNode refers to it.
 */
public class MarkedSpan extends CompositeNode {
    private String text;
    /**
     * Set in the constructor; ContentRefNode finds this span by it.
     */
    private int id;

    public MarkedSpan(String text, int id) {
        this.text = text;
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
