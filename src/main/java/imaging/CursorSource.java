package imaging;

/**
 * A cursor over the characters of a text, with what is known about the spot it stands on and
 * splitters that cut the text at that spot.
 */
public interface CursorSource {

    /**
     * The splitter for the start of a tag at the cursor; tagEnd gives the one for its end.
     */
    Supplier tagStart();

    Supplier tagEnd();

    boolean moveNext();

    char current();

    /** True inside a shape whose image an image tag can set. */
    boolean isInImageContainer();

    boolean isInChartTitle();

    /** The name of the chart whose title holds the cursor. */
    String titleChart();

    boolean isInSeriesName();

    /** Whether the series whose name holds the cursor is a bubble series. */
    boolean seriesChart();

    /** Whether the series whose name holds the cursor is a scatter series. */
    boolean seriesRange();

    int seriesIndex();

    /** The number of series of the chart that holds the cursor, or -1 outside a chart. */
    int titleRange();
}
