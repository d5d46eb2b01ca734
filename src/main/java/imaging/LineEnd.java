/*
 * Holds the length, type, width and paint style of one line ending. The integer codes are turned
 * into names by toString through LineEndSize and LineEndType.
 */
package imaging;

/**
 * Represents description of one point of the line ending.
 */
public class LineEnd {
    private int length;
    private int type;
    private int width;
    private PaintLayer style;

    /**
     * Initializes a new instance of {@link LineEnd} class.
     */
    public LineEnd() {
        length = 0;
        type = 0;
        width = 0;
    }

    /**
     * Copies the three integer settings by value but shares the same PaintLayer reference, so a
     * change made to that style object shows in both the original and the copy.
     */
    public LineEnd copy() {
        LineEnd retval = new LineEnd();
        retval.setType(getType());
        retval.setLength(getLength());
        retval.setWidth(getWidth());
        retval.setStyle(getStyle());
        return retval;
    }

    public int getLength() {
        return length;
    }
    public void setLength(int length) {
        this.length = length;
    }

    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    public PaintLayer getStyle() {
        return style;
    }
    public void setStyle(PaintLayer style) {
        this.style = style;
    }

    @Override
    public String toString() {
        // Length and width are both named through LineEndSize. For example, type 1, length 2 and
        // width 0 pass the names ARROW, LARGE and SMALL to the format call.
        return StringUtils2.format("Type:{0} Length:{1} Width:{2}", new Object[]{LineEndType.nameOf(type), LineEndSize.nameOf(length), LineEndSize.nameOf(width)});
    }
}
