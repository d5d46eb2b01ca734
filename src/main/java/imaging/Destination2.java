/*
 * Writes a destination to a ContentWriter as a bracketed array: the text and the name PdfNames
 * gives for the kind, then the parameters that kind uses, then a closing bracket. Objects come
 * from the constructors or from create and createFromLong, which fix the kind at 0 and set left,
 * bottom and zoom.
 */
package imaging;

//
/// Destination with a fit type, written as a bracketed array.
//
class Destination2
{
    Destination2(final String text, final int kind) {
        this.text = text;
        this.kind = kind;
    }

    Destination2(final String text, final int kind, final float bottom) {
        this.text = text;
        this.kind = kind;
        this.bottom = bottom;
    }

    /**
     * The header must come first because writeParams supplies the closing bracket.
     */
    void write(final ContentWriter buffer) throws Exception {
        writeHeader(buffer);
        writeParams(buffer);
    }

    private String text;
    private int kind;
    private float zoom;
    private float left;
    private float top;
    private float right;
    private float bottom;

    /// Creates a destination being given a packed point.
    static Destination2 createFromLong(final String text, final long pointAndZoom)
    {
        // Only x and y come from the packed value; zoom is passed as 0.
        final float left = PackedPointF.getX(pointAndZoom);
        final float bottom = PackedPointF.getY(pointAndZoom);
        return create(text, left, bottom, 0);
    }

    /**
     *  Creates a destination being given a location and optional zoom.
     */
    static Destination2 create(final String text, final float left, final float bottom, final float zoom)
    {
        // A zoom of 0 passes; only negative values throw, and they throw before any object is
        // built.
        if (zoom < 0)
        {
            throw new IllegalArgumentException("ZoomFactor");
        }
        final Destination2 result = new Destination2(text, 0);
        result.left = left;
        result.bottom = bottom;
        result.zoom = zoom;
        return result;
    }

    private void writeHeader(final ContentWriter buffer) throws Exception {
        buffer.writeFormatted("[{0} {1}", text, PdfNames.getDestType(kind));
    }

    private void writeParams(final ContentWriter buffer) throws Exception {
        // The (int) cast truncates toward zero, so 10.7 is written as 10 and -3.9 as -3; only zoom
        // keeps its fraction.
        final String left = NumberFormat2.intToString((int) this.left);
        final String top = NumberFormat2.intToString((int) this.top);
        final String right = NumberFormat2.intToString((int) this.right);
        final String bottom = NumberFormat2.intToString((int) this.bottom);
        final String zoom = ContentWriter.formatFloat(this.zoom);

        // Kind 0 writes left, bottom and zoom; 1 and 5 write nothing; 2 and 6 write bottom; 3 and
        // 7 write left; and 4 writes all four edges.
        switch (kind)
        {
            case 0:
                buffer.writeFormatted(" {0} {1} {2}", left, bottom, zoom);
                break;
            case 1:
            case 5:
                break;
            case 2:
            case 6:
                buffer.writeFormatted(" {0}", bottom);
                break;
            case 3:
            case 7:
                buffer.writeFormatted(" {0}", left);
                break;
            case 4:
                buffer.writeFormatted(" {0} {1}", left, top);
                buffer.writeFormatted(" {0} {1}", right, bottom);
                break;
            // An unknown kind throws after writeHeader has already written to the buffer.
            default:
                throw new IllegalArgumentException("Parameter name: FitType");
        }
        buffer.writeRaw("]");
    }
}
