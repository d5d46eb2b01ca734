package imaging;

/**
 * Specifies line-end CAP style.
 */
public class LineEnds {
    private LineEnd start;
    private LineEnd end;
    private int count;
    private float ratio;

    /**
     * Initializes a new instance of {@link LineEnds} class.
     */
    public LineEnds() {
        // The defaults are one line with ratio 0.75 and fresh ends.
        this(new LineEnd(), new LineEnd(), 1, 0.75f);
    }

    /**
     * Initializes a new instance of {@link LineEnds} class.
     *
     * @param startEnd  Start line end.
     * @param endEnd    End line end.
     * @param lineCount Line count.
     * @param lineRatio Line ratio.
     */
    public LineEnds(LineEnd startEnd, LineEnd endEnd, int lineCount, float lineRatio) {
        start = startEnd;
        end = endEnd;
        count = lineCount;
        ratio = lineRatio;
    }

    public LineEnds copy() {
        // Both ends are copied, though their styles stay shared.
        return new LineEnds(getStart().copy(), getEnd().copy(), getCount(), getRatio());
    }

    /**
     * Start.
     */
    public LineEnd getStart() {
        return start;
    }
    /**
     * Start.
     */
    public void setStart(LineEnd value) {
        start = value;
    }

    /**
     * End.
     */
    public LineEnd getEnd() {
        return end;
    }
    /**
     * End.
     */
    public void setEnd(LineEnd value) {
        end = value;
    }

    /**
     * Count.
     */
    public int getCount() {
        return count;
    }
    /**
     * Count.
     */
    public void setCount(int value) {
        count = value;
    }

    /**
     * Ratio.
     */
    public float getRatio() {
        return ratio;
    }
    /**
     * Ratio.
     */
    public void setRatio(float value) {
        ratio = value;
    }
}
