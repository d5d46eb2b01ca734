package imaging;

import java.util.ArrayList;

/**
 * Splits a text into the runs of one bidirectional level, in logical order. Each run is a
 * ValueFlags whose label is the text and whose flags are the level, odd for right-to-left.
 */
public class TextSegmenter {
    private String text;
    private int level;
    private int[] embeddings;

    /**
     * @param level the level of the whole text, or -1 to resolve it from the characters
     * @param embeddings the open embedding marks around the text (as NameIndices takes them), or null
     */
    public TextSegmenter(String text, int level, int[] embeddings) {
        this.text = text;
        this.level = level;
        this.embeddings = embeddings;
    }

    /** The runs of the text, with a right-to-left base when rtl is set. */
    public ArrayList split(boolean rtl, boolean reverseOdd) {
        ArrayList runs = new ArrayList();
        // A known level skips the analysis: the whole text becomes one run, and rtl is ignored.
        if (level >= 0) {
            ListUtils.addAndGetIndex(runs, new ValueFlags(text, level));
            return runs;
        }
        // The whole text, with its embeddings, is one source.
        NameIndices[] source = { new NameIndices(text, embeddings) };
        // No reordering: the runs stay in the logical order of the text.
        for (ValueFlags run : BidiReorderer.reorder(source, rtl, reverseOdd, false))
            ListUtils.addAndGetIndex(runs, run);
        return runs;
    }
}
